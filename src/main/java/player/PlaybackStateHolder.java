package player;

/** The playback a session is acquired for. */
public class PlaybackStateHolder {
}
