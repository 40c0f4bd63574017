/*
 * Reads single headers from a header multimap, matching names case-insensitively against a fixed
 * list of RTSP header spellings.
 */
package dispatch;

import collect.HeaderMultimap;
import collect.ImmutableList;

import java.util.Arrays;

public class RtspHeaderReader {
    private static final String[] NAMES =
            "Authorization CSeq Location Public Range RTP-Info Session Transport User-Agent WWW-Authenticate".split(" ");
    public final HeaderMultimap headers;

    public RtspHeaderReader(RtspHeaders headers) {
        this.headers = headers.headers;
    }

    public static String normalize(String name) {
        // A known name in any case maps to its canonical spelling, so "cseq" becomes "CSeq";
        // unknown names pass through unchanged.
        return Arrays.stream(NAMES).filter(name::equalsIgnoreCase).findFirst().orElse(name);
    }

    public String getHeader(String name) {
        ImmutableList values = headers.getValues(normalize(name));
        // Returns the first value, or null when the header is absent.
        return values.isEmpty() ? null : (String) values.get(0);
    }
}
