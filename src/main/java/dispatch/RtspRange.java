package dispatch;

import util.Assertions;

/** An "npt=start-end" Range header; startUs holds the start in ms. */
public class RtspRange {
    public static final RtspRange UNSET = new RtspRange(0);
    public final long startUs;

    private RtspRange(long startUs) {
        this.startUs = startUs;
    }

    public static RtspRange parse(String range) {
        Assertions.checkArgument(range.startsWith("npt="));
        // Start only, in ms: "npt=12.5-20" gives 12500, and "npt=5-" gives 5000.
        return new RtspRange(Math.round(Double.parseDouble(range.substring(4).split("-")[0]) * 1000));
    }
}
