/*
 * Static helpers for RTSP text: patterns for status and request lines, a table that maps method
 * numbers to names, parsers for authenticate, comma-separated method and session headers, and
 * handling of credentials in URIs. Method numbers are positions in one table, so parseMethods and
 * methodName agree.
 */
package dispatch;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import player.ParserException;

import util.Assertions;

public final class RtspUtil {
    /**
     * Group 1 is the status code and group 2 is the rest with its leading space, e.g. "RTSP/1.0
     * 200 OK" gives 200 and " OK".
     */
    public static final Pattern RESPONSE_PATTERN = Pattern.compile("RTSP/\\d\\.\\d (\\d+)( .*)?");
    /**
     * The lookahead captures the last token as group 1 before group 2 takes the URI, e.g. "OPTIONS
     * * RTSP/1.0" gives RTSP/1.0 and *.
     */
    public static final Pattern REQUEST_PATTERN = Pattern.compile("[A-Z_]+ (?=\\S+ (\\S+)$)(\\S+) \\S+");
    public static final String RTSP_VERSION = "RTSP/1.0";
    /**
     * Index 0 is an empty placeholder so real methods are numbered from 1, e.g. OPTIONS is 4 and
     * SETUP is 10.
     */
    private static final List<String> METHODS = Arrays.asList("", "ANNOUNCE", "DESCRIBE", "GET_PARAMETER",
            "OPTIONS", "PAUSE", "PLAY", "PLAY_NOTIFY", "RECORD", "REDIRECT", "SETUP", "SET_PARAMETER", "TEARDOWN");

    public static Uri stripCredentials(Uri uri) {
        String info = uri.getEncodedUserInfo();
        // The +1 also drops the '@' after the user info, e.g. authority a:b@host:554 becomes
        // host:554.
        return info == null ? uri
                : uri.buildUpon().encodedAuthority(uri.getEncodedAuthority().substring(info.length() + 1)).build();
    }

    public static String getCredentials(Uri uri) {
        return uri.getUserInfo();
    }

    public static String methodName(int method) {
        // Throws IndexOutOfBoundsException outside 0 to 12; 0 gives the placeholder.
        return METHODS.get(method);
    }

    public static RtspAuthInfo parseAuthenticate(String value) throws ParserException {
        RtspAuthInfo auth = new RtspAuthInfo();
        // The prefixes are case-sensitive and need the trailing space; Digest maps to 2, Basic to
        // 1, and anything else to 0, which is rejected.
        auth.scheme = value.startsWith("Digest ") ? 2 : value.startsWith("Basic ") ? 1 : 0;
        if (auth.scheme == 0) {
            throw ParserException.create("Invalid WWW-Authenticate header " + value, null);
        }
        auth.realm = param(value, "realm");
        auth.nonce = param(value, "nonce");
        auth.opaque = param(value, "opaque");
        return auth;
    }

    private static String param(String value, String name) {
        // Only double-quoted values are found; an unquoted or absent parameter yields null.
        Matcher matcher = Pattern.compile(name + "=\"([^\"]*)\"").matcher(value);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static List parseMethods(String header) {
        ArrayList methods = new ArrayList();
        for (String name : header == null ? new String[0] : header.split(",")) {
            int method = METHODS.indexOf(name.trim());
            // Names not in the table give -1 from indexOf and are skipped; index 0 is never added.
            if (method > 0) {
                methods.add(method);
            }
        }
        return methods;
    }

    public static RtspMessageParser parseSessionHeader(String header) {
        RtspMessageParser parser = new RtspMessageParser(RTSP_VERSION);
        // Keeps the text before the first ';', e.g. 12345678;timeout=60 gives 12345678.
        parser.sessionId = header.split(";")[0].trim();
        return parser;
    }

    public static void validateVersion(String version) {
        // Any other version, null included, throws IllegalArgumentException.
        Assertions.checkArgument(RTSP_VERSION.equals(version));
    }
}
