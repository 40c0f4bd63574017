package source;

/** Told when a stream's state changes. */
public interface StreamStateListener {
    /**
     * Gets the start, the live flag and the duration in microseconds.
     */
    void onStateChanged(long startPosition, boolean isLive, long durationUs);
}
