package player;

/** An error that stops playback. */
public class PlaybackException extends Exception {
    /**
     * Carries only a message, with no cause or error code.
     */
    public PlaybackException(String message) {
        super(message);
    }
}
