package player;

/** Receives the player's events. */
public interface PlayerListener {
    /**
     * The type of event depends on flag, for example long[] for 11.
     */
    void onEvent(int flag, Object event);
}
