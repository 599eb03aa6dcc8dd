/*
 * JUnit tests drive the main menu with simulated key presses and check the cursor, the option that
 * is open, the sound switch, the progress reset, saving and loading, text scrolling and exit. Each
 * test starts from a new canvas and menu built by the Game helpers. Progress, gold, the sound flag
 * and the music player are static fields of GameCanvas, so tests set them directly and read them
 * back. The records table and scroll position are read from the canvas instance.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

    /**
     * Both fields are replaced before every test, so no test sees another test's canvas or menu.
     */
    private GameCanvas canvas;
    private MenuScreen menu;

    @Before
    public void openMenu() throws Exception {
        canvas = Game.canvas();
        menu = Game.toMenu(canvas);
    }

    /**
     * Presses DOWN until the cursor equals item, then presses fire and advances the canvas 15
     * steps before any assertion reads state. The loop ends only because the cursor wraps from 5
     * to 0. An item outside 0..5 would never be reached. For example, open(2) from the first item
     * presses DOWN twice.
     */
    private void open(int item) throws Exception {
        while ((Integer) Game.get(menu, "cursor") != item) {
            Game.press(canvas, Game.DOWN);
        }
        Game.press(canvas, Game.FIRE);
        Game.step(canvas, 15);
    }

    /** The cursor wraps at both ends; fire opens an item, back closes it. */
    @Test
    public void cursorWrapsAndItemsOpenAndClose() throws Exception {
        // UP from item 0 wraps to 5 and DOWN from 5 wraps back to 0, which shows the menu has six
        // items.
        Game.press(canvas, Game.UP);
        assertEquals(5, Game.get(menu, "cursor"));
        Game.press(canvas, Game.DOWN);
        assertEquals(0, Game.get(menu, "cursor"));
        // The open option does not equal the cursor index: item 2 opens option 1 and, further
        // down, item 5 opens option 4. An option of -1 means nothing is open.
        open(2);
        assertEquals(1, Game.get(menu, "option"));
        Game.press(canvas, Game.BACK);
        assertEquals(-1, Game.get(menu, "option"));
        open(3);
        // OK is pressed inside item 3 first; the assertion after it only checks that back still
        // closes the item.
        Game.press(canvas, Game.OK);
        Game.press(canvas, Game.BACK);
        assertEquals(-1, Game.get(menu, "option"));
    }

    /** Sound off stops the music and keeps it off; sound on plays the menu track again. */
    @Test
    public void soundSwitchStopsAndPlaysTheMusic() throws Exception {
        // At start the menu plays track 0.
        assertEquals(0, GameCanvas.musicPlayer.currentTrack);
        open(1);
        // On item 1's page with the cursor on its first row, OK switches sound off and stops the
        // track (-1).
        Game.press(canvas, Game.OK);
        assertFalse(GameCanvas.soundOn);
        assertEquals(-1, GameCanvas.musicPlayer.currentTrack);
        // While sound is off, a request to play track 3 is ignored and the current track stays -1.
        GameCanvas.musicPlayer.play(3, -1);
        assertEquals(-1, GameCanvas.musicPlayer.currentTrack);
        // Fire switches sound back on and restarts whatever track musicId names.
        Game.press(canvas, Game.FIRE);
        assertTrue(GameCanvas.soundOn);
        assertEquals(GameCanvas.musicId, GameCanvas.musicPlayer.currentTrack);
    }

    /** Reset asks first, then zeroes and saves progress and the table, shows the message. */
    @Test
    public void resetProgressAsksThenZeroesAndSaves() throws Exception {
        // The progress values are non-zero so that the reset visibly zeroes them. records[3] is
        // the score of the first table row, since each row holds four ints.
        GameCanvas.level = 7;
        GameCanvas.levelIndex = 6;
        GameCanvas.gold = 900;
        canvas.records[3] = 500;
        open(1);
        // DOWN moves to the reset row. The first OK only opens a confirmation, and back cancels it
        // without touching level.
        Game.press(canvas, Game.DOWN);
        Game.press(canvas, Game.OK);
        assertTrue((Boolean) Game.get(menu, "inSubMenu"));
        Game.press(canvas, Game.BACK);
        assertEquals(7, GameCanvas.level);
        // The second OK confirms the reset: a message is shown and the map index returns to 0.
        Game.press(canvas, Game.OK);
        Game.press(canvas, Game.OK);
        assertTrue((Boolean) Game.get(menu, "showingMessage"));
        assertEquals("the map starts again at level 1", 0, GameCanvas.levelIndex);
        // While the message is shown, back leaves option at 0, and only OK closes the message.
        Game.press(canvas, Game.BACK);
        assertEquals("back does not leave the message", 0, Game.get(menu, "option"));
        Game.press(canvas, Game.OK);
        assertFalse((Boolean) Game.get(menu, "showingMessage"));
        // The in-memory values are overwritten again, so the values a new GameCanvas loads (level
        // 1, gold 0, a table of 24 zeros, six rows of four) must come from what the reset saved.
        GameCanvas.level = 7;
        GameCanvas.gold = 900;
        new GameCanvas(canvas.app);
        assertEquals(1, GameCanvas.level);
        assertEquals(0, GameCanvas.gold);
        assertArrayEquals(new int[24], canvas.records);
    }

    /** The table, level and gold written to "caidan" come back on the next start. */
    @Test
    public void progressAndRecordsSurviveARestart() throws Exception {
        // The 700 row is added second but is read back first, because the table keeps rows highest
        // score first.
        canvas.resetRecords();
        canvas.addRecord(new int[] {1, 2, 3, 400});
        canvas.addRecord(new int[] {4, 5, 6, 700});
        GameCanvas.level = 6;
        GameCanvas.gold = 1234;
        // Level and gold are then set to other values, so the 6 and 1234 seen after the restart
        // must come from the "caidan" store.
        GameCanvas.writeRecordStore("caidan", canvas.serializeRecords());
        GameCanvas.level = 1;
        GameCanvas.gold = 0;
        GameCanvas restarted = new GameCanvas(canvas.app);
        assertEquals(6, GameCanvas.level);
        assertEquals(1234, GameCanvas.gold);
        assertArrayEquals(new int[] {4, 5, 6, 700, 1, 2, 3, 400}, java.util.Arrays.copyOf(restarted.records, 8));
        // open still drives the first canvas and menu. The check is that the help option opens and
        // its sprite loops.
        open(2);
        assertEquals(1, Game.get(menu, "option"));
        assertTrue(canvas.helpSprite.isLooped());
    }

    /** The help and about text scroll with up/down and stay inside the box. */
    @Test
    public void helpAndAboutScrollInsideTheirBox() throws Exception {
        // Items 3 and 4 each show text in a box from y 105 to y 295. Holding DOWN for 100 steps
        // stops when the text's bottom reaches 295, and holding UP stops when its top is back at
        // 105.
        for (int item = 3; item <= 4; item++) {
            open(item);
            assertEquals(105, canvas.scrollY);
            canvas.keyPressed(Game.DOWN);
            Game.step(canvas, 100);
            canvas.keyReleased(Game.DOWN);
            assertEquals(295, canvas.scrollY + canvas.textHeight);
            canvas.keyPressed(Game.UP);
            Game.step(canvas, 100);
            canvas.keyReleased(Game.UP);
            assertEquals(105, canvas.scrollY);
            Game.press(canvas, Game.BACK);
        }
    }

    /** Exit asks; back returns to the menu, OK ends the game and the MIDlet. */
    @Test
    public void exitAsksThenEndsTheGame() throws Exception {
        // Exit opens option 4. Back closes it and the MIDlet is still current. OK clears running
        // and makes some other MIDlet current than the canvas's app.
        open(5);
        assertEquals(4, Game.get(menu, "option"));
        Game.press(canvas, Game.BACK);
        assertEquals(-1, Game.get(menu, "option"));
        assertNotNull(org.microemu.MIDletBridge.getCurrentMIDlet());
        open(5);
        Game.press(canvas, Game.OK);
        assertFalse(GameCanvas.running);
        assertTrue(org.microemu.MIDletBridge.getCurrentMIDlet() != canvas.app);
    }
}
