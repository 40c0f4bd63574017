package source;

/** A media source's period id. */
public class SourcePeriodId extends MediaPeriodId {
}
