/*
 * Holds the player's state in public fields that other classes read and set directly;
 * updatePlaybackInfo stores new playback info and tells listeners about a position discontinuity.
 */
package player;

import analytics.AnalyticsCollector;

import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import media.TracksInfo;

/** The player's state; a discontinuity reaches its listeners as event 11, {reason, positionUs}. */
public class PlayerImpl {
    /**
     * Counts operations not yet acknowledged; EngineJobsTest expects playback updates to wait
     * until this count reaches zero.
     */
    public int pendingOperationAcks;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public int pendingPlayWhenReadyChangeReason;
    public PlaybackInfo playbackInfo;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public final List mediaSourceHolderSnapshots = new ArrayList();
    public final Period period = new Period();
    public TracksInfo tracksInfo;
    public Surface videoSurface;
    public final ListenerList listeners = new ListenerList();
    public final AnalyticsCollector analyticsCollector = new AnalyticsCollector();

    public void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason,
            boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs,
            int mediaItemTransitionReason, boolean repeatCurrentMediaItem) {
        // Stored before the event fires so that a listener reading playbackInfo sees the new info.
        this.playbackInfo = playbackInfo;
        if (positionDiscontinuity) {
            // The reason is widened to long so it can share one array with the position, e.g.
            // reason 3 at 7000000 us gives [3, 7000000].
            listeners.queueEvent(11, new long[] {discontinuityReason, discontinuityPositionUs});
        }
    }

    public void setVideoSurface(Surface surface) {
        videoSurface = surface;
    }
}
