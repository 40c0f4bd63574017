/*
 * Reads a playlist's lines on a background thread; scheduleLoad posts a MessageRunnable to the
 * main looper after the given delay.
 */
package playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import dispatch.MessageRunnable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

/** Loads a playlist's lines again after a delay. */
public class PlaylistLoader {
    public boolean loadPending;
    /**
     * Volatile so that other threads see the list written by the loader thread.
     */
    public volatile List<String> lines;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void scheduleLoad(Uri uri, long delayMs) {
        loadPending = true;
        handler.postDelayed(new MessageRunnable(this, uri, -1), delayMs);
    }

    public void loadPlaylist(Uri uri) {
        new Thread(() -> {
            // The URI goes through java.net for openStream, which also covers file URIs. The list
            // from toList is unmodifiable, and an IOException is only logged, leaving lines
            // unchanged.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(URI.create(uri.toString()).toURL().openStream()))) {
                lines = reader.lines().toList();
            } catch (IOException e) {
                Log.w("PlaylistLoader", e);
            }
        }).start();
    }
}
