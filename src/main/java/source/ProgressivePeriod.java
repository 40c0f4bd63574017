/*
 * Holds a progressive stream's state in public fields; initialize only sets initialized, and
 * subclasses may override it.
 */
package source;

import extractor.StreamInfo;

/** A progressive stream's period. */
public class ProgressivePeriod {
    public StreamInfo streamInfo;
    public Throwable pendingError;
    public long durationUs;
    public boolean isLive;
    public boolean playWhenReady;
    public int state;
    public StreamStateListener stateListener;
    public boolean initialized;

    public void initialize() {
        initialized = true;
    }
}
