package player;

/** A period of a timeline. */
public class Period {
    /**
     * Microseconds, filled in by Timeline.getPeriodByUid.
     */
    public long positionInWindowUs;
}
