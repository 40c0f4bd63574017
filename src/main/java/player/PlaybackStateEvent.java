package player;

import media.TracksInfo;

/** Tells listeners the tracks changed. */
public class PlaybackStateEvent {
    public final TracksInfo tracksInfo;

    /**
     * Sent to player listeners when a new TracksInfo arrives.
     */
    public PlaybackStateEvent(TracksInfo tracksInfo) {
        this.tracksInfo = tracksInfo;
    }
}
