package unnamed;

/**
 * Loading screen made of a progress bar and a row of hatching egg animations.
 */
public final class LoadingScreen{

    // ------------------------------------------------------------------------
    // Private Fields
    // ------------------------------------------------------------------------

    // Assets for the loading progress bar.
    private AdLoader loadingBackground = null;
    private AnimView loadingBar = null;

    // Assets for the egg hatching animations.
    private AdLoader[] eggBackgrounds = null;
    private AnimView[] eggBars = null;
    private SpriteImage[] eggImages = null;

    // The egg whose hatching animation is currently playing.
    private int currentEgg = 0;

    // ------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------

    /**
     * Initializes a new instance of the LoadingScreen class.
     *
     * @param game A reference to the currently running game canvas.
     */
    public LoadingScreen(GameCanvas game) {
        this.currentEgg = 0;

        // Load the progress bar.
        this.loadingBackground = new AdLoader();
        this.loadingBackground.load("/loading.ad", null);
        this.loadingBar = new AnimView(this.loadingBackground);
        this.loadingBar.setAnimation(0, true, false, false);

        // Load the egg hatching animations, one image per egg.
        this.eggBackgrounds = new AdLoader[8];
        this.eggBars = new AnimView[8];
        this.eggImages = new SpriteImage[8];
        // Each egg gets its own image and its own loader, so each animation keeps its own frame
        // state.
        for(int i = 0; i < 8; i++) {
            // The image files run from /le0.png to /le7.png, one per egg.
            this.eggImages[i] = new SpriteImage("/le" + i + ".png");
            this.eggBackgrounds[i] = new AdLoader();
            this.eggBackgrounds[i].load("/loadingegg.ad", new SpriteImage[]{this.eggImages[i]});
            this.eggBars[i] = new AnimView(this.eggBackgrounds[i]);
            this.eggBars[i].setAnimation(0, true, false, false);
        }
    }

    /**
     * Renders the progress bar and the egg animations.
     *
     * @param graphics An open Graphics2 object to render onto.
     * @param loadingStep The caller's loading step thus far; every 25
     * steps advance the progress bar by one frame, up to frame 8.
     */
    public final void render(Graphics2 graphics, int loadingStep) {
        // Any exception while drawing is printed and swallowed, so one bad frame does not stop the
        // caller's loading loop.
        try {
            // Draw the progress bar frame matching the completion.
            int frameNumber = loadingStep / 25;
            if(frameNumber > 8) {
                frameNumber = 8;
            }
            this.loadingBar.renderFrame(graphics, 180, 180, 0, frameNumber, false, false);

            // Render the egg hatching animations in a row.
            for(int i = 0; i < 8; i++) {
                // Eggs are spaced 22 pixels apart: egg 0 is at x 103 and egg 7 is at x 257.
                this.eggBars[i].draw(graphics, 92 + 11 + (i * 22), 175, false, false);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the loading screen to its original state.
     */
    public final void reset() {
        this.currentEgg = 0;
        this.loadingBar.setAnimation(0, true, false, false);
        for(int i = 0; i < 8; i++) {
            this.eggBars[i].setAnimation(0, true, false, false);
        }
    }

    /**
     * Advances the current egg animation; when it finishes, it is reset and
     * the next egg starts.
     * 
     * @param elapsedTime The number of milliseconds elapsed since the previous
     * frame. 
     */
    public final void update(int elapsedTime) {
        // Only the current egg advances. The others stay on the first frame because each is reset
        // once it finishes.
        this.eggBars[this.currentEgg].update(elapsedTime);
        if(!this.eggBars[this.currentEgg].playing) {
            this.eggBars[this.currentEgg].setAnimation(0, true, false, false);
            this.currentEgg += 1;
            // Wraps back to the first egg after the eighth, so the row animates in an endless
            // cycle.
            if(this.currentEgg > 7) {
                this.currentEgg = 0;
            }
        }
    }
}
