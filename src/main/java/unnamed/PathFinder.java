package unnamed;

/**
 * Finds the shortest way for an egg through the empty cells of the board, in up, down, left and
 * right steps.
 */
public final class PathFinder {

    private EggMatchScreen board;
    private int rows;
    private int cols;

    public void init(EggMatchScreen board, int rows, int cols) {
        this.board = board;
        this.rows = rows;
        this.cols = cols;
    }

    /**
     * Returns the {col, row} cells from the first step to the target, or null when no way leads
     * there. The starting cell itself may hold the egg that moves.
     */
    public int[][] findPath(int fromCol, int fromRow, int toCol, int toRow) {
        int[] previous = new int[rows * cols];
        for (int i = 0; i < previous.length; i++) {
            previous[i] = -2;
        }
        int[] queue = new int[rows * cols];
        int head = 0;
        int tail = 0;
        int start = fromRow * cols + fromCol;
        int target = toRow * cols + toCol;
        previous[start] = -1;
        queue[tail++] = start;
        int[][] steps = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
        while (head < tail && previous[target] == -2) {
            int cell = queue[head++];
            for (int i = 0; i < 4; i++) {
                int col = cell % cols + steps[i][0];
                int row = cell / cols + steps[i][1];
                if (col < 0 || col >= cols || row < 0 || row >= rows) {
                    continue;
                }
                int next = row * cols + col;
                if (previous[next] == -2 && board.eggGrid[col][row] == null) {
                    previous[next] = cell;
                    queue[tail++] = next;
                }
            }
        }
        if (previous[target] == -2 || target == start) {
            return null;
        }
        int length = 0;
        for (int cell = target; cell != start; cell = previous[cell]) {
            length++;
        }
        int[][] path = new int[length][];
        for (int cell = target; cell != start; cell = previous[cell]) {
            path[--length] = new int[] {cell % cols, cell / cols};
        }
        return path;
    }
}
