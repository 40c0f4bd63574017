package analytics;

import source.MediaPeriodId;

/** The periods the player is at. */
public class PeriodTracker {
    /**
     * Public and mutable; null until a reading period is assigned.
     */
    public MediaPeriodId readingPeriod;
}
