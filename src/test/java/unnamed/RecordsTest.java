/*
 * Tests the canvas's high-score table: 24 ints forming six rows of four, with the score as each
 * row's fourth value. addRecord keeps the rows sorted highest first and drops the lowest, and
 * isNewHighScore compares against the lowest row.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecordsTest {

    /**
     * Picks each row's score at index i * 4 + 3; row 2, for example, is records[11].
     */
    private static int[] scores(GameCanvas canvas) {
        int[] s = new int[6];
        for (int i = 0; i < 6; i++) {
            s[i] = canvas.records[i * 4 + 3];
        }
        return s;
    }

    @Test
    public void addRecordKeepsSixRowsHighestFirstAndDropsTheLowest() throws Exception {
        GameCanvas canvas = Game.canvas();
        canvas.resetRecords();
        // Scores added out of order come back sorted highest first.
        int[] added = {300, 100, 600, 200, 500, 400};
        for (int i = 0; i < added.length; i++) {
            canvas.addRecord(new int[] {i, i, i, added[i]});
        }
        assertArrayEquals(new int[] {600, 500, 400, 300, 200, 100}, scores(canvas));
        // 450 lands in row 2, entries 8 to 11, with its other values kept, and 100 falls off the
        // end.
        canvas.addRecord(new int[] {25, 0, 7, 450});
        assertArrayEquals(new int[] {600, 500, 450, 400, 300, 200}, scores(canvas));
        assertArrayEquals(new int[] {25, 0, 7, 450}, java.util.Arrays.copyOfRange(canvas.records, 8, 12));
        // A score below every row leaves the table unchanged.
        canvas.addRecord(new int[] {1, 1, 1, 50});
        assertArrayEquals(new int[] {600, 500, 450, 400, 300, 200}, scores(canvas));
    }

    @Test
    public void aHighScoreMustBeatSomeRow() throws Exception {
        GameCanvas canvas = Game.canvas();
        canvas.resetRecords();
        for (int i = 0; i < 6; i++) {
            canvas.addRecord(new int[] {0, 0, 0, 100 + i * 100});
        }
        // Only a score strictly above the lowest row counts: 101 beats 100, but 100 itself does
        // not.
        assertTrue(canvas.isNewHighScore(101));
        assertFalse(canvas.isNewHighScore(100));
        assertFalse(canvas.isNewHighScore(0));
    }
}
