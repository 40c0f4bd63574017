/*
 * An IOException for RTSP protocol failures, built from a message or a cause.
 */
package dispatch;

import java.io.IOException;

public class RtspProtocolException extends IOException {
    public RtspProtocolException(String message) {
        super(message);
    }

    public RtspProtocolException(Throwable cause) {
        super(cause);
    }
}
