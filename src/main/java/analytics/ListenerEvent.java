package analytics;

/** An analytics event of one type. */
public class ListenerEvent {
    /**
     * Fixed at construction; the type code is all the event holds.
     */
    public final int type;

    public ListenerEvent(int type) {
        this.type = type;
    }
}
