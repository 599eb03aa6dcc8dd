package unnamed;

/**
 * Small system helpers: freeing memory, the clock, sleeping and logging.
 */
public final class ResourceReset {

    public static void reset() {
        System.gc();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public static void log(String text) {
        System.out.println(text);
    }
}
