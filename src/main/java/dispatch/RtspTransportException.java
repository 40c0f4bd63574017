/*
 * An RtspProtocolException subtype that only passes its message up to the parent.
 */
package dispatch;

public class RtspTransportException extends RtspProtocolException {
    public RtspTransportException(String message) {
        super(message);
    }
}
