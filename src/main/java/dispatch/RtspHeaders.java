/*
 * Builds a request header multimap under canonical names; null values are dropped, so optional
 * headers can be passed without checks.
 */
package dispatch;

import android.util.Log;

import collect.HeaderMultimap;

import java.util.List;

/** Builds a header list; as a client's error listener it logs warnings. */
public class RtspHeaders {
    public final HeaderMultimap headers = new HeaderMultimap();

    public RtspHeaders(int type) {
    }

    public RtspHeaders(int cSeq, String userAgent, String sessionId) {
        add("CSeq", String.valueOf(cSeq));
        add("User-Agent", userAgent);
        // Without a session id the Session header is left out.
        add("Session", sessionId);
    }

    public void add(String name, String value) {
        if (value != null) {
            headers.add(RtspHeaderReader.normalize(name), value);
        }
    }

    public void addLines(List lines) {
        for (Object line : lines) {
            // Splits at the first colon only, so values holding colons, such as times or URIs,
            // stay whole; lines without a colon are skipped.
            String[] parts = ((String) line).split(":", 2);
            if (parts.length == 2) {
                add(parts[0].trim(), parts[1].trim());
            }
        }
    }

    public void warn(String message, Throwable error) {
        Log.w("RtspClient", message, error);
    }
}
