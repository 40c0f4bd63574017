/*
 * Queues audio-track releases on one single-thread executor, created on first use and shared by
 * every caller; the lock makes creating the executor and counting pending releases one step.
 */
package audio;

import android.media.AudioTrack;

import dispatch.MessageRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.ReleaseCallback;

/** Releases audio tracks on one shared thread, kept while releases are pending. */
public final class AudioReleaseManager {
    public static final Object releaseExecutorLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    public static void release(AudioTrack audioTrack, ReleaseCallback callback) {
        synchronized (releaseExecutorLock) {
            // Without the lock, two racing first calls could each create an executor.
            if (releaseExecutor == null) {
                releaseExecutor = Executors.newSingleThreadExecutor();
            }
            pendingReleaseCount++;
            // Type 18 selects the action inside MessageRunnable, which receives the track and the
            // callback.
            releaseExecutor.execute(new MessageRunnable(audioTrack, callback, 18));
        }
    }
}
