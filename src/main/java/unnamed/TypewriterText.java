package unnamed;

/**
 * A text panel that prints its text character by character.
 */
public final class TypewriterText {

    // ------------------------------------------------------------------------
    // Private Fields
    // ------------------------------------------------------------------------

    /**
     * The elapsed milliseconds since the last character was printed.
     */
    private int charTimer = 0;

    /**
     * The speed the text panel scrolls at.
     */
    private int scrollSpeed = 0;

    /**
     * The horizontal scroll offset of the text panel. Values less than zero
     * place the panel partly or completely off the screen.
     */
    private int scrollOffset = 0;

    /**
     * The vertical position of the panel.
     */
    public int panelY = 0;

    /**
     * The horizontal position in pixels for all text.
     */
    private int textX = 0;

    /**
     * The vertical position in pixels for all text.
     */
    private int textY = 0;

    /**
     * The width of the text area in pixels used for line breaking.
     */
    private int panelWidth = 0;

    /**
     * The height of the visible panel in pixels.
     */
    private int panelHeight = 0;

    /**
     * The number of characters currently visible, i.e, the index of the
     * text being printed.
     */
    private int charIndex = 0;

    /**
     * The maximum number of characters that can occupy one line, calculated
     * using the width of the text panel and the width of one character.
     */
    private int charsPerLine = 0;
    
    /**
     * A reference to the game canvas.
     */
    private GameCanvas game = null;

    /**
     * The text to display in the panel.
     */
    private String[] lines = null;

    /**
     * The total number of characters in the set string.
     */
    private int textLength = 0;

    /**
     * Current waiting status of the text panel, i.e, has the user paused
     * the text.
     */
    private boolean waitingForInput = false;

    /**
     * Indicates if the textbox has finished printing and is done.
     */
    public boolean finished = false;

    // ------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------

    /**
     * Initializes a new instance of the TypewriterText class.
     * 
     * @param g A reference to the game canvas.
     */
    public TypewriterText(GameCanvas g) {
        this.game = g;
        // The panel slides 90 pixels per update, so it takes 4 updates to arrive from -360.
        this.scrollSpeed = 6 * 15;
        // Two text lines, plus a 5-pixel border at top and bottom, plus 8 pixels of padding.
        this.panelHeight = this.game.textRenderer.lineHeight() * 2 + 5 * 2 + 8;
        this.textX = 4 + 5;
        // Text sits 5 pixels of border plus 4 pixels of margin below the panel top, which is
        // anchored to the bottom of a 360-pixel screen.
        this.textY = 360 - this.panelHeight + 5 + 4;
        this.panelWidth = 360 - (9 + 9);
        this.scrollOffset = -360;
        this.panelY = 360 - this.panelHeight;
        // Line breaking uses the width of one full-width character, so every character is treated
        // as that wide. A zero width would make setText divide by zero.
        this.charsPerLine = this.panelWidth / this.game.textRenderer.charWidth('我');
    }

    /**
     * Sets the given string to be printed out in the box when the Render
     * method is called. Calling this method also resets the typewriter box
     * status to that of being in the middle of printing.
     *
     * @param s The string to print out; it replaces any previous text.
     * @param scrollPanel Determines if the text panel should scroll in to view
     * again. Set to true if you want the text panel to scroll in to view.
     */
    public final void setText(String s, boolean scrollPanel) {
        // Reset the status of the typewriter box.
        this.waitingForInput = false;

        // Initialize the typewriter box scrolling.
        if(scrollPanel) {
            this.scrollOffset = -360;
        }

        // Reset timer.
        this.charTimer = 0;

        // Start the new text. This clears the old text.
        this.textLength = s.length();
        int totalLines = 0;

        // Ceiling division: 40 characters at 19 per line gives 3 lines. An empty string gives 0
        // lines, and the final assignment then indexes -1, so s must not be empty.
        if(this.textLength % this.charsPerLine == 0) {
            totalLines = this.textLength / this.charsPerLine;
        }
        else {
            totalLines = this.textLength / this.charsPerLine + 1;
        }
        this.charIndex = 0;
        this.lines = new String[totalLines];

        // Every line except the last is exactly charsPerLine long. The last line takes whatever
        // remains.
        for(int i = 0; i < totalLines - 1; i++) {
            this.lines[i] = s.substring(this.charsPerLine * i, this.charsPerLine * (i + 1));
        }
        this.lines[totalLines-1] = s.substring(this.charsPerLine * (totalLines - 1), s.length());

        this.finished = false;
    }

    /**
     * Updates the typewriter text box control, including the text animations.
     */
    public final void update(int elapsedTime) {
        // Scroll the text panel in to view.
        if(this.scrollOffset < 0) {
            // While sliding in, update returns early, so no arrow animation, input or printing
            // happens until the panel arrives.
            this.scrollOffset += this.scrollSpeed;
            if(this.scrollOffset >= 0) {
                this.scrollOffset = 0;
            }
            return;
        }

        // Update the flashing players arrow.
        this.game.arrowDown.update(elapsedTime);
        
        // Do not update the text if the text panel is scrolling.
        if(this.scrollOffset != 0) {
            return;
        }

        // Update the typewriter text.
        this.advance();

        // No need to print more characters if the user is reading the text.
        if(!this.waitingForInput) {
            // Track how much time has elapsed since last print.
            this.charTimer += elapsedTime;

            // Print another character when enough time has elapsed.
            if(this.charTimer >= 100) {
                // Increase the index to which characters are displayed.
                if(this.charIndex < this.textLength) {
                    // At most one character is printed per 100 ms, however large elapsedTime is,
                    // because the timer resets to 0 afterwards.
                    this.charIndex += 1;
                }

                // Pause the printing when the end of a string is reached.
                if(this.charIndex >= this.textLength) {
                    this.waitingForInput = true;
                }
                else {
                    // Pause the printing when the end of a line is reached.
                    if(this.charIndex > this.charsPerLine) {
                        // With 19 per line, printing pauses at index 37, 56 and so on. The first
                        // line flows into the second without a pause.
                        if(this.charIndex % this.charsPerLine == this.charsPerLine - 1) {
                            this.waitingForInput = true;
                        }
                    }
                }

                // Reset the frame timer.
                this.charTimer = 0;
            }
        }
    }

    /**
     * Renders the text box and all text to the screen, with animation.
     *
     * @param g An open Graphics2 object linked to the back buffer.
     */
    public final void render(Graphics2 g) {
        // A finished panel draws nothing, not even its background.
        if(this.finished) {
            return;
        }

        // Draw the panel border and background.
        g.fillRect(0x99FF, this.scrollOffset, this.panelY, 360, this.panelHeight);
        g.fillRect(0xD9F1FF, this.scrollOffset + 5, this.panelY + 5, 360 - (5 * 2), this.panelHeight - 10);

        // Don't render the text if it is currently sliding in to view from off screen.
        if(this.scrollOffset != 0) {
            return;
        }

        // Render the text.
        if(this.charIndex > this.charsPerLine) {
            // Display the previous, finished line.
            int currentLine = this.charIndex / this.charsPerLine;
            int currentChar = this.charIndex % this.charsPerLine;
            this.game.textRenderer.drawString(g, this.lines[currentLine - 1], this.textX,
                    this.textY, 0x14, 0, -1);
            // Display the character by character text for the current line.
            if(currentChar >= this.lines[currentLine].length()) {
                this.game.textRenderer.drawString(g, this.lines[currentLine].substring(0,
                        this.lines[currentLine].length()), this.textX,
                        this.textY + this.game.textRenderer.lineHeight(), 0x14, 0, -1);
            }
            else {
                // Draws one more character than the remainder, so the line ends on the character
                // at currentChar.
                this.game.textRenderer.drawString(g, this.lines[currentLine].substring(0,
                        currentChar + 1), this.textX,
                        this.textY + this.game.textRenderer.lineHeight(), 0x14, 0, -1);
            }
        }
        else if(this.charIndex > this.lines[0].length()) {
            // Clamp to the length of the first line.
            this.game.textRenderer.drawString(g, this.lines[0].substring(0,
                    this.lines[0].length()), this.textX, this.textY, 0x14, 0, -1);
        }
        else {
            this.game.textRenderer.drawString(g, this.lines[0].substring(0, this.charIndex),
                    this.textX, this.textY, 0x14, 0, -1);
        }

        // Display the flashing players arrow.
        this.game.arrowDown.draw(g, 360 - (9 + 2), 345, false, false);
    }

    // ------------------------------------------------------------------------
    // Private Methods
    // ------------------------------------------------------------------------

    /**
     * Checks if the text has finished, and if the user is requesting to skip
     * to the end of a line or of the text altogether.
     */
    private void advance() {
        if(this.finished) {
            return;
        }

        if(this.waitingForInput) {
            if(this.game.fireKey) {
                // A fire press while waiting resumes printing if characters remain, or otherwise
                // finishes the panel.
                if(this.charIndex < this.textLength - 1) {
                    this.waitingForInput = false;
                }
                else {
                    this.finished = true;
                }
                // Clearing the keys consumes the press, so one press cannot both resume and skip.
                this.game.resetKeys();
            }
        }
        else {
            if(this.game.fireKey) {
                // Skip jumps to the last character of the current line. With 19 per line, index 5
                // becomes 18 and index 25 becomes 37.
                this.charIndex = this.charsPerLine * (this.charIndex / this.charsPerLine + 1) - 1;
                if(this.charIndex > this.charsPerLine) {
                    this.waitingForInput = true;
                }
                this.game.resetKeys();
            }
        }
    }
}
