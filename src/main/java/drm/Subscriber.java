package drm;

/** Pre-acquires a session for its key. */
public class Subscriber {
    public SessionManager manager;
    public boolean released;
    /**
     * Null until a session has been acquired for this subscriber.
     */
    public DrmSession handle;
    public Object key;
}
