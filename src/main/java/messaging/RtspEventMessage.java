/*
 * Holds an untyped target, payload and type for an RTSP client. enqueue reads the a=control lines
 * of a response body to choose a request URI, then sends a request carrying an interleaved TCP
 * Transport header through the client's sender.
 */
package messaging;

import android.net.Uri;

import collect.RtspUri;

import dispatch.RtspBody;
import dispatch.RtspClient;

/** A message to an RTSP client's receiver; client is the RtspClient. */
public class RtspEventMessage {
    public final Object client;
    public final Object payload;
    public final int type;

    public RtspEventMessage(Object client, Object payload, int type) {
        this.client = client;
        this.payload = payload;
        this.type = type;
    }

    public void enqueue(RtspEventMessage describeResponse) {
        // client must be an RtspClient, or this cast throws ClassCastException.
        RtspClient rtspClient = (RtspClient) client;
        Uri uri = rtspClient.requestUri;
        for (String line : ((RtspBody) describeResponse.payload).text.split("\r\n")) {
            // The last a=control line wins; each relative value is appended to requestUri itself,
            // e.g. trackID=1 gives .../trackID=1.
            if (line.startsWith("a=control:")) {
                String control = line.substring(10);
                uri = control.contains("://") ? Uri.parse(control)
                        : rtspClient.requestUri.buildUpon().appendEncodedPath(control).build();
            }
        }
        RtspUri transport = new RtspUri();
        // Asks for RTP carried over the RTSP connection on interleaved channels 0 and 1.
        transport.add("Transport", "RTP/AVP/TCP;unicast;interleaved=0-1");
        // 10 is the index of SETUP in RtspUtil's method table.
        rtspClient.messageSender.send(rtspClient.messageSender.createRequest(10, rtspClient.sessionId, transport, uri));
    }

    public void onTeardown() {
        ((RtspClient) client).state = 1;
    }
}
