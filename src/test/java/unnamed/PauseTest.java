package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PauseTest {

    private GameCanvas canvas;
    private EggMatchScreen s;

    @Before
    public void playLevelTwo() throws Exception {
        canvas = Game.canvas();
        Game.toMenu(canvas);
        s = Game.play(canvas, 1, 2);
        Game.step(canvas, 50);
    }

    private int elapsedMillis() throws Exception {
        Object timer = Game.get(s, "levelTimer");
        return (Integer) Game.get(timer, "millis");
    }

    /** Opens the pause menu with back and picks an item once the bars have slid in. */
    private void pick(int item) throws Exception {
        Game.press(canvas, Game.BACK);
        Game.step(canvas, 8);
        for (int i = 0; i < item; i++) {
            Game.press(canvas, Game.DOWN);
        }
        Game.press(canvas, Game.OK);
        Game.step(canvas, 10);
    }

    /** Back pauses: the clock and music stop, the bars slide in; resume goes on. */
    @Test
    public void backPausesTheClockAndMusicAndResumeGoesOn() throws Exception {
        assertTrue(GameCanvas.musicPlayer.currentTrack > 0);
        Game.press(canvas, Game.BACK);
        assertEquals(3, s.state);
        int paused = elapsedMillis();
        Game.step(canvas, 8);
        assertEquals(0, Game.get(s, "spinAngle"));
        Game.step(canvas, 100);
        assertEquals(paused, elapsedMillis());
        Game.press(canvas, Game.FIRE);
        assertEquals(2, s.state);
        Game.step(canvas, 10);
        assertTrue(elapsedMillis() > paused);
        assertTrue(GameCanvas.musicPlayer.currentTrack > 0);
    }

    /** The phone hiding the game pauses it; showing it again only clears the keys. */
    @Test
    public void hidingTheGamePausesItAndShowingItOnlyClearsKeys() throws Exception {
        canvas.hideNotify();
        assertEquals(3, s.state);
        canvas.fireKey = true;
        canvas.showNotify();
        assertFalse(canvas.fireKey);
        assertEquals(3, s.state);
    }

    /** Restart asks, then loads the same level anew. */
    @Test
    public void restartAsksThenReloadsTheSameLevel() throws Exception {
        pick(1);
        assertEquals(1, Game.get(s, "menuChoice"));
        Game.press(canvas, Game.BACK);
        assertEquals(0, Game.get(s, "menuChoice"));
        Game.press(canvas, Game.OK);
        Game.step(canvas, 10);
        Game.press(canvas, Game.OK);
        assertNotSame(s, canvas.currentState);
        assertEquals(0, canvas.currentState.state);
        assertEquals(1, GameCanvas.levelIndex);
    }

    /** The sound page switches sound with left and right. */
    @Test
    public void soundPageSwitchesWithLeftAndRight() throws Exception {
        pick(2);
        Game.press(canvas, Game.LEFT);
        assertFalse(GameCanvas.soundOn);
        Game.press(canvas, Game.RIGHT);
        assertTrue(GameCanvas.soundOn);
        Game.press(canvas, Game.BACK);
        assertEquals(0, Game.get(s, "menuChoice"));
    }

    /** The help page scrolls inside its box like the main menu's. */
    @Test
    public void helpPageScrollsInsideItsBox() throws Exception {
        canvas.scrollY = 0;
        pick(3);
        assertEquals(105, canvas.scrollY);
        canvas.keyPressed(Game.DOWN);
        Game.step(canvas, 100);
        canvas.keyReleased(Game.DOWN);
        assertEquals(295, canvas.scrollY + canvas.textHeight);
    }

    /** Back to the main menu asks, then loads the menu. */
    @Test
    public void mainMenuAsksThenLeavesTheLevel() throws Exception {
        pick(4);
        assertEquals(4, Game.get(s, "menuChoice"));
        Game.press(canvas, Game.OK);
        assertTrue(canvas.currentState instanceof MenuScreen);
        assertEquals(1, canvas.currentState.state);
    }
}
