package util;

/** Time unit conversions. */
public final class Units {
    public static long toUs(long ms) {
        // For example 1500 ms gives 1500000 us. Values above Long.MAX_VALUE / 1000 overflow
        // silently.
        return ms * 1000;
    }
}
