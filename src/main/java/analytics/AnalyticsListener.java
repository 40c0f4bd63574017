package analytics;

/** Receives analytics events. */
public interface AnalyticsListener {
    /**
     * Called once per event, in the order listeners were added, on the sender's thread.
     */
    void onEvent(EventTime eventTime, int flag, Object event);
}
