package audio;

import player.ComponentListener;

/** Holds the player of a media session. */
public class MediaSessionHolder {
    /**
     * Public field, left null until a caller assigns it.
     */
    public ComponentListener player;
}
