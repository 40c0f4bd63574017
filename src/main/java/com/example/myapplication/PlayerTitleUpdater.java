package com.example.myapplication;

/** Target of type 8: the player whose title it updates. */
public final class PlayerTitleUpdater {
    /**
     * Must have finished onCreate, since its title view is set there.
     */
    public final Player2 player;

    public PlayerTitleUpdater(Player2 player) {
        this.player = player;
    }
}
