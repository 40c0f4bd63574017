package analytics;

import source.SourcePeriodId;

/** When an event happened, and in which period. */
public class EventTime {
    /**
     * Set from SystemClock.elapsedRealtime by AnalyticsCollector, so it is not wall clock time.
     */
    public final long realtimeMs;
    public final SourcePeriodId periodId;

    public EventTime(long realtimeMs, SourcePeriodId periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
