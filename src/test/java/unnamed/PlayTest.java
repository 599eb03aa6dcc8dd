/*
 * JUnit tests cover level play: choosing a level on the map, the egg grid and cursor, selecting
 * and moving eggs, clearing runs, winning and losing, the guide's lines, the path finder, match
 * collection and the countdown timer. The grid is indexed eggGrid[col][row], with 9 columns and 8
 * rows, 72 cells in all. The cursor index is row * 9 + col. Tests write static GameCanvas and
 * Progress fields to set up each case and read the screen's private values through Game.get.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {

    private GameCanvas canvas;

    /**
     * Every test starts from a new canvas at the main menu.
     */
    @Before
    public void newCanvas() throws Exception {
        canvas = Game.canvas();
        Game.toMenu(canvas);
    }

    /**
     * play(0, 1) starts with the guide showing (state 9), while play(0, 2) starts straight in play
     * (state 2), as the tests below show.
     */
    private EggMatchScreen play(int index, int unlocked) {
        return Game.play(canvas, index, unlocked);
    }

    /**
     * Presses RIGHT until the cursor index equals row * 9 + col. For example, (4, 1) is index 13.
     * The loop ends only because RIGHT keeps stepping through the indices and wraps. A cell
     * outside the grid would never be reached.
     */
    private void cursorTo(EggMatchScreen s, int col, int row) throws Exception {
        while ((Integer) Game.get(s, "cursorIndex") != row * 9 + col) {
            Game.press(canvas, Game.RIGHT);
        }
    }

    /**
     * Forty steps are enough for a move and any clear it causes to finish before assertions run.
     */
    private void settle() {
        Game.step(canvas, 40);
    }

    /** The map lets left/right choose among unlocked levels; back returns, OK starts one. */
    @Test
    public void levelSelectChoosesAmongUnlockedLevels() throws Exception {
        // A sent count of 2 lets Start through to the map, and level 3 unlocks map indices 0 to 2.
        Progress.sentCount = 2;
        GameCanvas.level = 3;
        GameCanvas.levelIndex = 0;
        MenuScreen menu = (MenuScreen) canvas.currentState;
        Game.press(canvas, Game.FIRE);
        assertEquals(2, menu.state);
        // LEFT from index 0 wraps to the last unlocked index, 2. RIGHT wraps back to 0 and also
        // moves the map's scroll.
        Game.press(canvas, Game.LEFT);
        assertEquals(2, GameCanvas.levelIndex);
        int scrollX = (Integer) Game.get(menu, "scrollX");
        Game.press(canvas, Game.RIGHT);
        assertEquals(0, GameCanvas.levelIndex);
        assertTrue(scrollX != (Integer) Game.get(menu, "scrollX"));
        // RIGHT goes to index 1. Back returns to the menu (state 3), and fire then OK start level
        // index 1.
        Game.press(canvas, Game.RIGHT);
        Game.press(canvas, Game.BACK);
        assertEquals(3, menu.state);
        Game.press(canvas, Game.FIRE);
        Game.press(canvas, Game.OK);
        assertTrue(canvas.currentState instanceof EggMatchScreen);
        assertEquals(1, GameCanvas.levelIndex);
    }

    /** The level's eggs, cursor, selecting, switching, moving, a clear and spawning. */
    @Test
    public void playingALevelMovesAndClearsEggs() throws Exception {
        EggMatchScreen s = play(0, 2);
        assertEquals(2, s.state);
        // Level 0 begins with egg type 0 at (1,0), type 1 at (7,2) and an empty (0,0).
        assertEquals(0, s.eggGrid[1][0].type);
        assertEquals(1, s.eggGrid[7][2].type);
        assertNull(s.eggGrid[0][0]);
        // LEFT from index 0 wraps to 71, the cell (8,7). DOWN adds 9 with wraparound, so (71 + 9)
        // mod 72 gives 8, the cell (8,0).
        Game.press(canvas, Game.LEFT);
        assertEquals(71, Game.get(s, "cursorIndex"));
        Game.press(canvas, Game.DOWN);
        assertEquals(8, Game.get(s, "cursorIndex"));
        cursorTo(s, 1, 5);
        // Fire on an egg puts it in state 2. Fire on a second egg moves the selection there, and
        // the first egg returns to state 1.
        Game.press(canvas, Game.FIRE);
        assertEquals(2, s.eggGrid[1][5].state);
        cursorTo(s, 4, 1);
        Game.press(canvas, Game.FIRE);
        assertEquals(1, s.eggGrid[1][5].state);
        assertEquals(4, s.selectedCol);
        assertEquals(1, s.selectedRow);
        // Fire on the empty (4,0) moves the selected egg from (4,1), which leaves (4,1) null. The
        // moved egg is in state 4 and is still in state 4 after one step.
        cursorTo(s, 4, 0);
        Game.press(canvas, Game.FIRE);
        assertNull(s.eggGrid[4][1]);
        assertEquals(4, s.eggGrid[4][0].state);
        Game.step(canvas, 1);
        assertEquals("a cell takes two steps", 4, s.eggGrid[4][0].state);
        settle();
        // The move completes a row of four from (1,0) to (4,0), and the whole run is cleared.
        for (int col = 1; col <= 4; col++) {
            assertNull("row 0 cleared", s.eggGrid[col][0]);
        }
        // Gold is 80 after four eggs here and 100 after five in the scoring test below, and the
        // remaining count is 6.
        assertEquals(80, GameCanvas.gold);
        assertEquals(6, GameCanvas.remainingCount);
        assertTrue(((CountdownTimer) Game.get(s, "levelTimer")).elapsedSeconds() > 0);
        // eggs is the number of filled cells. Two more are filled after another 360 steps.
        int eggs = 72 - count(s, true);
        Game.step(canvas, 360);
        assertEquals(eggs + 2, 72 - count(s, true));
    }

    /**
     * Counts empty cells when empty is true and filled cells otherwise, reading cell i at column i
     * % 9 and row i / 9.
     */
    private static int count(EggMatchScreen s, boolean empty) {
        int n = 0;
        for (int i = 0; i < 72; i++) {
            n += (s.eggGrid[i % 9][i / 9] == null) == empty ? 1 : 0;
        }
        return n;
    }

    /** Fire on an empty cell that no path reaches does nothing. */
    @Test
    public void aWalledInCellTakesNoEgg() throws Exception {
        EggMatchScreen s = play(0, 2);
        // Moving the egg from (1,5) to (0,1) surrounds (0,0) with (1,0) and (0,1), so no path can
        // reach it.
        s.eggGrid[0][1] = s.eggGrid[1][5];
        s.eggGrid[1][5] = null;
        cursorTo(s, 5, 3);
        Game.press(canvas, Game.FIRE);
        cursorTo(s, 0, 0);
        // Fire on the unreachable cell moves nothing, and the selection state stays 1.
        Game.press(canvas, Game.FIRE);
        assertNull(s.eggGrid[0][0]);
        assertNotNull(s.eggGrid[5][3]);
        assertEquals(1, Game.get(s, "selectState"));
    }

    /** The remaining count reaching zero wins; time out and a full board lose. */
    @Test
    public void aLevelIsWonAtZeroAndLostByTimeOrAFullBoard() throws Exception {
        EggMatchScreen s = play(0, 2);
        // Scoring five eggs against a remaining count of 2 leaves the count at 0, not below, and
        // the screen goes to state 4, the win.
        GameCanvas.remainingCount = 2;
        s.scoreClearedEggs(5);
        assertEquals(4, s.state);
        assertEquals(0, GameCanvas.remainingCount);
        assertEquals(100, GameCanvas.gold);

        s = play(0, 2);
        // Up to 110 updates of one second each. The loop stops as soon as the state leaves 2, and
        // the result is state 5, the loss by time.
        for (int i = 0; i < 110 && s.state == 2; i++) {
            s.update(1000);
        }
        assertEquals(5, s.state);

        s = play(0, 2);
        EggSprite egg = s.eggGrid[1][0];
        // The same egg object fills all 72 cells. One update of 7000 then finds the board full and
        // also gives state 5.
        for (int i = 0; i < 72; i++) {
            s.eggGrid[i % 9][i / 9] = egg;
        }
        s.update(7000);
        assertEquals(5, s.state);
    }

    /** The guide's lines chain through the first selection and move; late, the hurry line. */
    @Test
    public void tutorialChainsOnTheFirstLevelAndTheHurryLineComesLate() throws Exception {
        EggMatchScreen s = play(0, 1);
        assertEquals(9, s.state);
        StringBuffer chain = new StringBuffer();
        talk(s, chain);
        assertEquals(2, s.state);
        cursorTo(s, 4, 1);
        Game.press(canvas, Game.FIRE);
        talk(s, chain);
        cursorTo(s, 4, 0);
        Game.press(canvas, Game.FIRE);
        talk(s, chain);
        assertEquals("01" + "2" + "346", chain.toString());
        assertEquals(2, s.state);

        ((CountdownTimer) Game.get(s, "levelTimer")).tick(90000);
        Game.step(canvas, 1);
        assertEquals(9, s.state);
        assertEquals(7, Game.get(s, "soundIndex"));
        talk(s, chain);
        assertEquals(2, s.state);
    }

    /** Presses fire through the guide's lines, noting each line shown. */
    private void talk(EggMatchScreen s, StringBuffer chain) throws Exception {
        // Presses fire at most 500 times while the guide is showing. A line index is appended only
        // when chain does not already end with it, so repeated presses on one line record it once.
        for (int i = 0; i < 500 && s.state == 9; i++) {
            String line = "" + Game.get(s, "soundIndex");
            if (!chain.toString().endsWith(line)) {
                chain.append(line);
            }
            Game.press(canvas, Game.FIRE);
        }
    }

    @Test
    public void pathFinderGoesRoundAWallAndGivesNullWhenWalledIn() throws Exception {
        EggMatchScreen s = play(0, 2);
        EggSprite egg = s.eggGrid[1][0];
        // The new empty grid has a wall in column 4 on rows 0 to 6, which leaves row 7 as the only
        // way past. Only the start cell (2,0) holds an egg.
        s.eggGrid = new EggSprite[9][8];
        for (int row = 0; row < 7; row++) {
            s.eggGrid[4][row] = egg;
        }
        s.eggGrid[2][0] = egg;
        int[][] path = s.pathFinder.findPath(2, 0, 6, 0);
        // Going round the wall takes 7 steps down, 4 right and 7 up, 18 cells in all. The start
        // cell is not counted. Each cell is next to the one before it and empty, and the last cell
        // is the target.
        assertEquals(18, path.length);
        int col = 2, row = 0;
        for (int i = 0; i < path.length; i++) {
            assertEquals(1, Math.abs(path[i][0] - col) + Math.abs(path[i][1] - row));
            col = path[i][0];
            row = path[i][1];
            assertNull(s.eggGrid[col][row]);
        }
        assertEquals(6, col);
        assertEquals(0, row);
        // With (1,0) and (0,1) filled, (0,0) is walled in and findPath gives null.
        s.eggGrid[1][0] = egg;
        s.eggGrid[0][1] = egg;
        assertNull(s.pathFinder.findPath(2, 0, 0, 0));
    }

    @Test
    public void matchesAreRunsOfFourInEachDirectionThatAGapOrColourBreaks() throws Exception {
        EggMatchScreen s = play(0, 2);
        EggSprite red = s.eggGrid[1][0];
        EggSprite blue = s.eggGrid[7][0];
        // Each row of the table is start column, start row, column step, row step and run length.
        int[][] lines = {
                {0, 3, 1, 0, 4}, // row: (0..3, 3)
                {4, 1, 0, 1, 5}, // column: (4, 1..5)
                {1, 1, 1, 1, 4}, // down-right diagonal from (1,1)
                {1, 6, 1, -1, 4}, // up-right diagonal from (1,6)
        };
        for (int d = 0; d < 4; d++) {
            s.eggGrid = new EggSprite[9][8];
            int[] l = lines[d];
            for (int i = 0; i < l[4]; i++) {
                s.eggGrid[l[0] + i * l[2]][l[1] + i * l[3]] = red;
            }
            // Searching from the run's second cell puts all four eggs in the list for that
            // direction and none in the other three.
            s.collectMatches(l[0] + l[2], l[1] + l[3]);
            // found holds the vector objects themselves. The later checks on found[d] see new
            // results only because collectMatches fills those same objects.
            java.util.Vector[] found = {s.horizontalMatches, s.verticalMatches, s.diagonalMatches, s.antiDiagonalMatches};
            for (int k = 0; k < 4; k++) {
                assertEquals("direction " + d + " list " + k, k == d ? l[4] : 0, found[k].size());
            }
            // A blue egg or an empty cell as the run's third cell breaks the run of four, and no
            // match is found.
            s.eggGrid[l[0] + 2 * l[2]][l[1] + 2 * l[3]] = blue;
            s.collectMatches(l[0], l[1]);
            assertEquals(0, found[d].size());
            s.eggGrid[l[0] + 2 * l[2]][l[1] + 2 * l[3]] = null;
            s.collectMatches(l[0], l[1]);
            assertEquals(0, found[d].size());
        }
        s.eggGrid = new EggSprite[9][8];
        // Row 2 is full except column 4, which leaves two runs of four. Searching from (0,2)
        // collects both runs, eight eggs.
        for (int col = 0; col < 9; col++) {
            s.eggGrid[col][2] = col == 4 ? null : red;
        }
        s.collectMatches(0, 2);
        assertEquals(8, s.horizontalMatches.size());
        assertSame(red, s.horizontalMatches.elementAt(7));
    }

    /**
     * In the constructor, the second argument selects counting up (true) or down. A tick before
     * resume changes nothing.
     */
    @Test
    public void countdownTimerCountsUpAndDownOnlyWhileRunning() {
        CountdownTimer up = new CountdownTimer(10, true, false, false);
        up.tick(5000);
        assertEquals(10, up.remainingSeconds());
        up.resume();
        // After resume, 4000 ms counts 4 seconds elapsed and 6 remaining. A further 7000 ms
        // finishes the timer, and remaining stops at 0.
        up.tick(4000);
        assertEquals(4, up.elapsedSeconds());
        assertEquals(6, up.remainingSeconds());
        up.tick(7000);
        assertTrue(up.finished);
        assertEquals(0, up.remainingSeconds());

        // A 7-second timer: 3000 ms leaves 4, and a tick while paused is ignored. Another 5000 ms
        // finishes it with 0 remaining and elapsed capped at 7, not 8.
        CountdownTimer down = new CountdownTimer(7, false, false, false);
        down.resume();
        down.tick(3000);
        assertEquals(4, down.remainingSeconds());
        down.pause();
        down.tick(3000);
        assertEquals(4, down.remainingSeconds());
        down.resume();
        down.tick(5000);
        assertTrue(down.finished);
        assertEquals(0, down.remainingSeconds());
        assertEquals(7, down.elapsedSeconds());

        CountdownTimer second = new CountdownTimer(1, false, false, false);
        second.resume();
        // One millisecond of a one-second timer leaves 999 ms, so the timer is not finished.
        second.tick(1);
        assertFalse("999 ms are left", second.finished);
    }
}
