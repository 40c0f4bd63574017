/*
 * Keeps one DrmSession per key and counts acquisitions on it: the first acquire of a key creates
 * the session, and later ones return the same object.
 */
package drm;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import player.PlaybackStateHolder;

/** Hands out one DRM session per key. */
public class SessionManager {
    public int activeCount;
    public Looper looper;
    public final List<Subscriber> subscribers = new ArrayList<>();
    private final Map<Object, DrmSession> sessions = new HashMap<>();

    public DrmSession acquire(Looper looper, Object key, PlaybackStateHolder holder, boolean playbackLooper) {
        // Two acquires with the same key leave that session's referenceCount at 2.
        DrmSession session = sessions.computeIfAbsent(key, k -> new DrmSession());
        session.referenceCount++;
        return session;
    }
}
