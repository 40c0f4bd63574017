package player;

/** A new PlaybackInfo with the acks and reasons that came with it. */
public class PlaybackInfoUpdate {
    public PlaybackInfo playbackInfo;
    /**
     * How many pending operations this update acknowledges.
     */
    public int operationAcks;
    public boolean positionDiscontinuity;
    public int discontinuityReason;
    public boolean hasPlayWhenReadyChangeReason;
    public int playWhenReadyChangeReason;
}
