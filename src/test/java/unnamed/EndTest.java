/*
 * Drives the end of a level through the headless emulator: winning and tallying the bonus,
 * unlocking and saving the next level, losing, and entering a name in the score table. Each test
 * starts from the menu with a fresh table, plays a level through the Game helpers, then checks
 * screen states, GameCanvas statics and the saved records.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EndTest {

    private GameCanvas canvas;
    private EggMatchScreen s;

    @Before
    public void newCanvas() throws Exception {
        canvas = Game.canvas();
        Game.toMenu(canvas);
        canvas.resetRecords();
        for (int i = 0; i < 6; i++) {
            // Each row holds four ints, three name letters then the score, so index i*4+3 is row
            // i's score: 600, 500 and so on down to 100.
            canvas.records[i * 4 + 3] = 600 - i * 100;
        }
    }

    private void play(int index, int unlocked, int gold) {
        s = Game.play(canvas, index, unlocked);
        // Gold is set only after loading and ready-go have run.
        GameCanvas.gold = gold;
    }

    private void win() {
        // With one egg left, scoring four cleared eggs finishes the level, and OK then leads to
        // the tally, state 6.
        GameCanvas.remainingCount = 1;
        s.scoreClearedEggs(4);
        Game.step(canvas, 20);
        Game.press(canvas, Game.OK);
        Game.step(canvas, 20);
    }

    private void lose() {
        // Lets the level run out: state 2 gets one-second updates and state 9 is answered with
        // FIRE, until neither state holds or 2000 rounds pass.
        for (int i = 0; i < 2000 && (s.state == 2 || s.state == 9); i++) {
            s.update(s.state == 2 ? 1000 : 20);
            Game.press(canvas, s.state == 9 ? Game.FIRE : 0);
        }
        Game.step(canvas, 20);
        Game.press(canvas, Game.OK);
    }

    private int remaining() throws Exception {
        // The remaining seconds are read from the private levelTimer by reflection.
        return ((CountdownTimer) Game.get(s, "levelTimer")).remainingSeconds();
    }

    /** The tally counts up, OK keeps it as gold, unlocks the next level, saves, loads it. */
    @Test
    public void aWonLevelTalliesUnlocksSavesAndLoadsTheNext() throws Exception {
        play(1, 2, 100);
        win();
        assertEquals(6, s.state);
        int gold = GameCanvas.gold;
        // 300 frames of 20 ms is six seconds, long enough for the count-up to reach phase 3.
        Game.step(canvas, 300);
        assertEquals(3, Game.get(s, "bonusPhase"));
        assertEquals(100, Game.get(s, "levelBonus"));
        assertEquals(remaining() * 10, Game.get(s, "timeBonus"));
        assertEquals(gold + 100 + remaining() * 10, Game.get(s, "totalScore"));
        int total = (Integer) Game.get(s, "totalScore");
        Game.press(canvas, Game.OK);
        assertEquals(total, GameCanvas.gold);
        assertEquals(3, GameCanvas.level);
        assertEquals(2, GameCanvas.levelIndex);
        assertNotSame(s, canvas.currentState);
        assertTrue(canvas.currentState instanceof EggMatchScreen);
        // Clearing the statics and building a new canvas shows that level and gold come back from
        // the record store.
        GameCanvas.level = 1;
        GameCanvas.gold = 0;
        new GameCanvas(canvas.app);
        assertEquals(3, GameCanvas.level);
        assertEquals(total, GameCanvas.gold);
    }

    /** OK during the count-up skips to the final numbers; an older level unlocks nothing. */
    @Test
    public void okSkipsTheCountUpAndReplayingAnOldLevelUnlocksNothing() throws Exception {
        // Level 5 is already unlocked, so winning index 1 leaves the level at 5.
        play(1, 5, 0);
        win();
        Game.step(canvas, 12);
        Game.press(canvas, Game.OK);
        assertEquals(3, Game.get(s, "bonusPhase"));
        assertEquals(100 + remaining() * 10 + 80, Game.get(s, "totalScore"));
        Game.press(canvas, Game.OK);
        assertEquals(5, GameCanvas.level);
        assertEquals(2, GameCanvas.levelIndex);
    }

    /** After level 20, a score that beats no row returns to the menu. */
    @Test
    public void afterTheLastLevelALowScoreGoesToTheMenu() throws Exception {
        // Every row scores a million, so the final score beats none of them.
        canvas.records[23] = 1000000;
        for (int i = 0; i < 6; i++) {
            canvas.records[i * 4 + 3] = 1000000;
        }
        // Index 19 is level 20, since the index is the level minus one.
        play(19, 20, 0);
        win();
        Game.press(canvas, Game.OK);
        Game.press(canvas, Game.OK);
        assertTrue(canvas.currentState instanceof MenuScreen);
        assertEquals(19, GameCanvas.levelIndex);
        assertEquals(20, GameCanvas.level);
    }

    /** After level 20 a high score takes a name; the finished run keeps its progress. */
    @Test
    public void afterTheLastLevelAHighScoreTakesANameAndKeepsProgress() throws Exception {
        // 5000 gold beats every row of the table, whose best is 600.
        play(19, 20, 5000);
        win();
        Game.press(canvas, Game.OK);
        Game.press(canvas, Game.OK);
        assertEquals(7, s.state);
        Game.step(canvas, 20);
        Game.press(canvas, Game.OK);
        assertEquals(8, s.state);
        Game.step(canvas, 20);
        Game.press(canvas, Game.BACK);
        assertEquals(19, GameCanvas.levelIndex);
        assertEquals(20, GameCanvas.level);
        assertTrue(GameCanvas.gold > 5000);
        assertTrue(canvas.currentState instanceof MenuScreen);
    }

    /** A lost level with a high score takes three letters, saves the row, back wipes the run. */
    @Test
    public void aLostLevelWithAHighScoreTakesANameThenWipesTheRun() throws Exception {
        play(2, 3, 350);
        lose();
        assertEquals(7, s.state);
        Game.step(canvas, 20);
        Game.press(canvas, Game.UP);
        Game.press(canvas, Game.RIGHT);
        Game.press(canvas, Game.DOWN);
        Game.press(canvas, Game.DOWN);
        Game.press(canvas, Game.LEFT);
        Game.press(canvas, Game.LEFT);
        Game.press(canvas, Game.UP);
        // If the letters start at 0 in the first slot, UP steps a letter back with 0 wrapping to
        // 25, DOWN steps forward, and LEFT from the first slot wraps to the third.
        assertArrayEquals(new int[] {25, 2, 25}, (int[]) Game.get(s, "nameLetters"));
        Game.press(canvas, Game.OK);
        assertEquals(8, s.state);
        // 350 beats the 300 row, so it takes row 3 (ints 12 to 15) and the old 300 moves down to
        // row 4, whose score sits at 19.
        assertArrayEquals(new int[] {25, 2, 25, 350}, java.util.Arrays.copyOfRange(canvas.records, 12, 16));
        assertEquals(300, canvas.records[19]);
        Game.step(canvas, 20);
        Game.press(canvas, Game.BACK);
        assertTrue(canvas.currentState instanceof MenuScreen);
        // BACK after naming wipes the run: level 1, index 0, gold 0.
        assertEquals(1, GameCanvas.level);
        assertEquals("the map starts again at level 1", 0, GameCanvas.levelIndex);
        assertEquals(0, GameCanvas.gold);
        GameCanvas.level = 9;
        // The new canvas reads level 1 and the saved row back from the record store.
        GameCanvas restarted = new GameCanvas(canvas.app);
        assertEquals(1, GameCanvas.level);
        assertEquals(350, restarted.records[15]);
    }

    /** A lost level whose score beats no row goes straight to the menu. */
    @Test
    public void aLostLevelWithALowScoreGoesToTheMenu() throws Exception {
        // 50 gold stays below the lowest row, 100.
        play(2, 3, 50);
        lose();
        assertTrue(canvas.currentState instanceof MenuScreen);
        assertEquals(3, GameCanvas.level);
    }
}
