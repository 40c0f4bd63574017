/*
 * Builds and sends RTSP requests for the client held in payload. createRequest numbers each
 * request with the next CSeq and adds user agent, session, extra headers and, once a challenge is
 * known, Authorization. send records the request by CSeq and hands its text lines to the client's
 * listener, and retryWithAuth resends the last request with a fresh CSeq and credentials.
 */
package dispatch;

import android.net.Uri;

import collect.HeaderMultimap;
import collect.LineWriter;
import collect.RtspUri;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

/** An RTSP reply; as a sender: payload the client, statusCode the next CSeq, headers the last request. */
public class RtspResponse {
    public int statusCode;
    public Object headers;
    public final Object payload;

    public RtspResponse(int statusCode, Object headers, Object payload) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.payload = payload;
    }

    public RtspRequestRecord createRequest(int method, String sessionId, RtspUri extraHeaders, Uri uri) {
        RtspClient client = (RtspClient) payload;
        // Post-increment gives this request the current number and the next request one more; a
        // new client starts at 0.
        RtspHeaders requestHeaders = new RtspHeaders(statusCode++, client.userAgent, sessionId);
        // putAll replaces whole value lists, so an extra header with the same name overrides the
        // one built above.
        requestHeaders.headers.map.putAll(extraHeaders.map);
        // Authorization is added only once a challenge is stored and credentials exist.
        if (client.auth != null && client.credentials != null) {
            requestHeaders.add("Authorization", authorization(client, method, uri));
        }
        return new RtspRequestRecord(method, new RtspHeaderReader(requestHeaders), uri);
    }

    public void send(RtspRequestRecord request) {
        RtspClient client = (RtspClient) payload;
        // A repeated CSeq would replace the older pending entry.
        client.pendingRequests.put(Integer.parseInt(request.headers.getHeader("CSeq")), request);
        // Kept as the last request so retryWithAuth can rebuild it.
        headers = request;
        LineWriter writer = new LineWriter();
        writer.add(RtspUtil.methodName(request.method) + " " + request.uri + " " + RtspUtil.RTSP_VERSION);
        HeaderMultimap requestHeaders = request.headers.headers;
        for (Object name : requestHeaders.map.keySet()) {
            for (Object value : requestHeaders.getValues((String) name)) {
                writer.add(name + ": " + value);
            }
        }
        // Empty lines end the message after the headers.
        writer.add("");
        writer.add("");
        client.listener.onResponse(writer.build());
    }

    public void retryWithAuth() {
        RtspRequestRecord last = (RtspRequestRecord) headers;
        RtspUri extraHeaders = new RtspUri();
        extraHeaders.map.putAll(last.headers.headers.map);
        // These are dropped so createRequest writes them anew: the next CSeq, the current session
        // and an Authorization built from the stored challenge.
        extraHeaders.map.keySet().removeAll(Arrays.asList("CSeq", "User-Agent", "Session", "Authorization"));
        send(createRequest(last.method, ((RtspClient) payload).sessionId, extraHeaders, last.uri));
    }

    private static String authorization(RtspClient client, int method, Uri uri) {
        RtspAuthInfo auth = client.auth;
        // Any scheme other than 2 falls back to Basic, the base64 of the whole user:password text.
        if (auth.scheme != 2) {
            return "Basic " + Base64.getEncoder().encodeToString(client.credentials.getBytes());
        }
        // Split at the first colon only, so a password may itself contain colons.
        String[] user = client.credentials.split(":", 2);
        // Digest without qop: the response is MD5(MD5(user:realm:password):nonce:MD5(method:uri)),
        // each hash in lowercase hex.
        String response = md5(md5(user[0] + ":" + auth.realm + ":" + user[1]) + ":" + auth.nonce + ":"
                + md5(RtspUtil.methodName(method) + ":" + uri));
        // The opaque field is echoed only when the challenge had one.
        return String.format("Digest username=\"%s\", realm=\"%s\", nonce=\"%s\", uri=\"%s\", response=\"%s\"%s", user[0],
                auth.realm, auth.nonce, uri, response, auth.opaque == null ? "" : ", opaque=\"" + auth.opaque + "\"");
    }

    private static String md5(String text) {
        try {
            // BigInteger drops leading zeros, so %032x pads back to the full 32 hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
