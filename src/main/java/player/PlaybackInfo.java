package player;

import source.MediaPeriodId;

/** What is playing and where. */
public class PlaybackInfo {
    public Timeline timeline;
    public MediaPeriodId periodId;
    /**
     * The position asked for, in microseconds. positionUs is where playback is.
     */
    public long requestedContentPositionUs;
    public long positionUs;
}
