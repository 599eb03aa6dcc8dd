package unnamed;

/**
 * One screen of the game. GameCanvas calls enter when it switches to the screen, update and
 * render every frame, pause and resume when the phone hides and shows the game, and exit when it
 * leaves the screen.
 */
public abstract class BaseScreen {

    public GameCanvas canvas;
    public int state = 0;
    public int nextState;
    /** The screen's loading step. */
    public int tickCount = 0;

    public BaseScreen(GameCanvas canvas, int nextState) {
        this.canvas = canvas;
        this.nextState = nextState;
    }

    public abstract void enter();

    public abstract void exit();

    public abstract void pause();

    public abstract void resume();

    public abstract void render(Graphics2 g);

    public abstract void update(int dt);
}
