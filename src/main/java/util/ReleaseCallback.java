package util;

/** Told when a released resource is gone. */
public interface ReleaseCallback {
    /**
     * Called once the release has finished.
     */
    void onReleased();
}
