package unnamed;

import java.util.Random;

/**
 * Random numbers, big-endian int packing and the sorts the score table uses.
 */
public final class RandomUtil {

    private static final Random random = new Random();

    /** A random int from min to max, both included. */
    public static int nextInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isEven(int i) {
        return i % 2 == 0;
    }

    public static int readInt(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xff) << 24) | ((bytes[offset + 1] & 0xff) << 16)
                | ((bytes[offset + 2] & 0xff) << 8) | (bytes[offset + 3] & 0xff);
    }

    public static byte[] toBytes(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** Sorts ascending. */
    public static void sortRecord(int[] values) {
        for (int i = 1; i < values.length; i++) {
            int v = values[i];
            int j = i - 1;
            while (j >= 0 && values[j] > v) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = v;
        }
    }

    /** Sorts the rows ascending by one column, keeping rows with equal values in order. */
    public static void sortByColumn(int[][] rows, int col) {
        for (int i = 1; i < rows.length; i++) {
            int[] row = rows[i];
            int j = i - 1;
            while (j >= 0 && rows[j][col] > row[col]) {
                rows[j + 1] = rows[j];
                j--;
            }
            rows[j + 1] = row;
        }
    }
}
