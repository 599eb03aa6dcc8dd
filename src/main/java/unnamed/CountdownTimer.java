package unnamed;

/**
 * A class which represents a timer which can count up or down.
 */
public final class CountdownTimer{

    // ------------------------------------------------------------------------
    // Fields
    // ------------------------------------------------------------------------

    /**
     * The current timer value in milliseconds.
     */
    private int millis = 0;

    /**
     * The hours part of the current timer value.
     */
    public int hours = 0;

    /**
     * The minutes part of the current timer value.
     */
    public int minutes = 0;

    /**
     * A flag which determines if the timer counts up, or down. The default
     * value is 'true'.
     */
    private boolean countUp = true;

    /**
     * A flag which determines if the timer is paused. A new timer starts paused.
     */
    private boolean paused = false;

    /**
     * A flag which determines if the countdown timer has finished counting.
     */
    public boolean finished = false;

    /**
     * The total countdown time in seconds.
     */
    public int totalSeconds = 0;

    // ------------------------------------------------------------------------
    // Public Methods
    // ------------------------------------------------------------------------

    /**
     * Initializes a new instance of the CountdownTimer class.
     * 
     * @param timeInSeconds The total countdown time for the timer in seconds.
     * @param forwards Determines if the timer counts up (true) or down (false).
     * @param extraFlag Not used by the timer.
     * @param otherFlag Not used by the timer.
     */
    public CountdownTimer(int timeInSeconds, boolean forwards, boolean extraFlag, boolean otherFlag) {
        // Only a countdown fills hours and minutes here. A count-up timer leaves both at 0 until
        // the first tick.
        this.countUp = forwards;
        this.totalSeconds = timeInSeconds;
        if(this.countUp) {
            this.millis = 0;
        }
        else {
            this.millis = this.totalSeconds * 1000;
            // Worked example: 3725 seconds gives hours 1 and minutes 2.
            int elapsedSeconds = this.millis / 1000;
            this.hours = elapsedSeconds / 3600;
            this.minutes = (elapsedSeconds % 3600) / 60;
        }
        // The timer starts paused, so tick has no effect until resume is called.
        this.paused = true;
        this.finished = false;
    }

    /**
     * Starts or resumes the timer so that tick() updates it.
     */
    public final void resume() {
        this.paused = false;
    }

    /**
     * Pauses the timer. Paused timers do not update the countdown until
     * the resume() method is called.
     */
    public final void pause() {
        this.paused = true;
    }

    /**
     * Calculates the new value for the countdown timer.
     *
     * @param elapsedTime The number of milliseconds elapsed since the timer
     * was last updated.
     */
    public final void tick(int elapsedTime) {
        // Once finished, tick never changes the value again. Nothing in this class clears the
        // finished flag.
        if(!this.paused && !this.finished) {
            // Apply the elapsed time since last frame.
            if(this.countUp) {
                this.millis += elapsedTime;
            }
            else {
                this.millis -= elapsedTime;
            }

            // Extract the hours and minutes.
            int elapsedSeconds = this.millis / 1000;
            this.hours = elapsedSeconds/3600;
            this.minutes = (elapsedSeconds % 3600) / 60;

            // Check if the timer has finished.
            if(this.countUp) {
                // A large elapsedTime can overshoot the total. Clamping the value to the total
                // keeps remainingSeconds from going negative.
                if(elapsedSeconds >= this.totalSeconds) {
                    this.finished = true;
                    this.millis = this.totalSeconds * 1000;
                    this.hours = this.totalSeconds / 3600;
                    this.minutes = (this.totalSeconds % 3600) / 60;
                }
            }
            else {
                // The less-than-or-equal check also catches a negative value after an overshoot,
                // which is then clamped back to 0.
                if(this.millis <= 0) {
                    this.finished = true;
                    this.millis = 0;
                }
            }

        }
    }

    /**
     * Retrieves the remaining time on the timer.
     * 
     * @return An integer value representing the current remaining seconds.
     */
    public final int remainingSeconds() {
        if(this.countUp) {
            // Counting up, the remaining time is the total minus the whole seconds elapsed, so
            // partial seconds still count as remaining.
            return this.totalSeconds - (this.millis / 1000);
        }
        else {
            return this.millis / 1000;
        }
    }

    /**
     * Retrieves the elapsed time on the timer.
     * 
     * @return An integer value representing the current elapsed seconds.
     */
    public final int elapsedSeconds() {
        if(this.countUp) {
            return this.millis / 1000;
        }
        else {
            return this.totalSeconds - (this.millis / 1000);
        }
    }
}
