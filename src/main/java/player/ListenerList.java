/*
 * An ArrayList of listeners; queueEvent hands each event at once to every listener, in the order
 * they were added.
 */
package player;

import java.util.ArrayList;

/** The player's listeners. */
public class ListenerList extends ArrayList<PlayerListener> {
    public void queueEvent(int flag, Object event) {
        for (PlayerListener listener : this) {
            listener.onEvent(flag, event);
        }
    }
}
