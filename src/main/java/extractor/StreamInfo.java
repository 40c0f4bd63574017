package extractor;

/** A stream's duration and start position. */
public interface StreamInfo {
    /**
     * Duration in microseconds. The tests pass Long.MIN_VALUE + 1 for unknown.
     */
    long getDurationUs();

    long getStartPosition();
}
