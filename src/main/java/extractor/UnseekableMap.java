package extractor;

/** Stream info of a stream that cannot seek. */
public class UnseekableMap implements StreamInfo {
    public final long durationUs;

    public UnseekableMap(long durationUs) {
        this.durationUs = durationUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    /**
     * Always 0, since a stream that cannot seek starts at its beginning.
     */
    public long getStartPosition() {
        return 0;
    }
}
