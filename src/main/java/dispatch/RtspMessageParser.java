package dispatch;

import java.util.List;

/** Reads the body and session id of an RTSP message. */
public class RtspMessageParser {
    public String sessionId;

    public RtspMessageParser(String version) {
    }

    public String parseBody(List lines) {
        // Joins with CRLF, adding none after the last line.
        return String.join("\r\n", lines);
    }
}
