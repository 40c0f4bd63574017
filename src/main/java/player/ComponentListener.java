package player;

/** Links a component to its player. */
public class ComponentListener {
    /**
     * The player whose video surface a surface swap sets.
     */
    public PlayerImpl impl;
}
