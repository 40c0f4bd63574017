/*
 * Turns an RTP-Info header into an RtspPayload that holds one map per comma-separated entry, in
 * header order. Each entry must fully match the pattern after trimming, so a single bad entry
 * throws ParserException and nothing is returned.
 */
package dispatch;

import android.net.Uri;

import collect.RtspPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import player.ParserException;

/** Reads RTP-Info entries as maps of "url" (Uri), "seq" (Integer) and "rtptime" (Long). */
public final class RtspRtpInfoParser {
    /**
     * Matches one whole entry with no spaces around the semicolons; seq and rtptime accept any run
     * of digits.
     */
    private static final Pattern ENTRY = Pattern.compile("url=([^;]+);seq=(\\d+);rtptime=(\\d+)");

    public static RtspPayload parse(Uri base, String header) throws ParserException {
        ArrayList entries = new ArrayList();
        for (String entry : header.split(",")) {
            Matcher matcher = ENTRY.matcher(entry.trim());
            if (!matcher.matches()) {
                throw ParserException.create("Invalid RTP-Info entry " + entry, null);
            }
            String url = matcher.group(1);
            HashMap info = new HashMap();
            // A url containing "://" is used as it is; otherwise it is appended to base, e.g. base
            // .../movie and url track1 give .../movie/track1.
            info.put("url", url.contains("://") ? Uri.parse(url) : base.buildUpon().appendEncodedPath(url).build());
            // Digits beyond int range make parseInt throw NumberFormatException rather than
            // ParserException.
            info.put("seq", Integer.parseInt(matcher.group(2)));
            info.put("rtptime", Long.parseLong(matcher.group(3)));
            entries.add(info);
        }
        return new RtspPayload(entries);
    }
}
