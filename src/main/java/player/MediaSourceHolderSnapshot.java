package player;

/** A media source's current timeline. */
public class MediaSourceHolderSnapshot {
    /**
     * Stays null until the player's pending operation acks have all arrived.
     */
    public Timeline timeline;
}
