package drm;

/** A DRM session, counted per acquire. */
public class DrmSession {
    /**
     * Goes up by one on each SessionManager.acquire for this session's key.
     */
    public int referenceCount;
}
