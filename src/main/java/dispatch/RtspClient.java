/*
 * Holds one RTSP session: the request URI and credentials taken from the given URI, the session
 * id, the auth challenge, the pending requests by CSeq, and a sender that builds and writes
 * requests. Errors are logged as warnings.
 */
package dispatch;

import android.net.Uri;
import android.util.SparseArray;

import collect.RtspUri;

public class RtspClient {
    public final RtspResponse messageSender = new RtspResponse(0, null, this);
    public final SparseArray<RtspRequestRecord> pendingRequests = new SparseArray<>();
    public final RtspHeaders errorListener = new RtspHeaders(0);
    public final RtspClientListener listener;
    public final RtspClientListener timelineListener;
    public final String userAgent;
    public int state = -1;
    public Uri requestUri;
    public String credentials;
    public boolean authRetried;
    public RtspAuthInfo auth;
    public KeepAliveTask keepAliveTask;
    public long seekTimeUs;
    public String sessionId;

    public RtspClient(RtspClientListener listener, String userAgent, Uri uri) {
        this.listener = listener;
        this.timelineListener = listener;
        this.userAgent = userAgent;
        requestUri = RtspUtil.stripCredentials(uri);
        credentials = RtspUtil.getCredentials(uri);
    }

    public static void handleError(RtspClient client, RtspProtocolException error) {
        client.errorListener.warn(error.getMessage(), error);
    }

    public void onSessionReady() {
        // Sends method 6 for the current session with no extra headers.
        messageSender.send(messageSender.createRequest(6, sessionId, RtspUri.EMPTY, requestUri));
    }
}
