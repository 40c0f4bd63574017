/*
 * Drives an RtspClient through scripted server replies under Robolectric and checks what it sends,
 * its state, its timeline values and its log entries. The listener stores the last outgoing lines
 * and the timeline in fields. receive() feeds lines in as if they came from the server, request()
 * sends one request, and lastLog() reads the newest entry under the "RtspClient" tag. CSeq values
 * count up from 0 within each test.
 */
package dispatch;

import static org.junit.Assert.*;

import android.net.Uri;

import collect.ImmutableList;
import collect.RtspUri;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import messaging.RtspEventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RtspClientTest {
    private List<String> lastSent;
    private long startUs;
    private ImmutableList timings;
    /**
     * The URI carries credentials "u:p". The expected request lines drop them, and the digest test
     * uses the user name "u".
     */
    private final RtspClient client = new RtspClient(new RtspClientListener() {
        public void onResponse(List<String> lines) {
            lastSent = lines;
        }

        public void onTimelineReady(long start, ImmutableList rtpInfos) {
            startUs = start;
            timings = rtpInfos;
        }
    }, "ua", Uri.parse("rtsp://u:p@example.com/s"));

    private void receive(String... lines) {
        // Runs the message synchronously, so the client has already reacted when receive()
        // returns.
        new MessageRunnable(new RtspEventMessage(client, null, 0), new ImmutableList(List.of(lines)), 0).run();
    }

    private void request(int method, String transport) {
        RtspUri headers = new RtspUri();
        if (transport != null) {
            headers.add("Transport", transport);
        }
        // Uses the client's current sessionId and requestUri, so requests sent after a redirect or
        // SETUP go to the updated target.
        client.messageSender.send(client.messageSender.createRequest(method, client.sessionId, headers, client.requestUri));
    }

    private ShadowLog.LogItem lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RtspClient");
        // Throws if nothing has been logged under the tag yet.
        return logs.get(logs.size() - 1);
    }

    @Test
    public void playsThroughOptionsDescribeSetupPlayAndPause() {
        client.state = 0;
        request(4, null);
        receive("RTSP/1.0 200", "CSeq: 0", "Public: DESCRIBE", "");
        // The SDP body's "a=control:trackID=1" is appended to the request URI to form the SETUP
        // target.
        receive("RTSP/1.0 200", "CSeq: 1", "", "a=control:trackID=1");
        assertEquals("SETUP rtsp://example.com/s/trackID=1 RTSP/1.0", lastSent.get(0));
        assertEquals("Transport: RTP/AVP/TCP;unicast;interleaved=0-1", lastSent.get(3));
        // The Session value "abc;timeout=60" is reduced to "abc" in the PLAY that follows.
        receive("RTSP/1.0 200", "CSeq: 2", "Session: abc;timeout=60", "Transport: RTP/AVP/TCP", "");
        assertEquals(List.of("PLAY rtsp://example.com/s RTSP/1.0", "CSeq: 3", "User-Agent: ua", "Session: abc", "", ""), lastSent);
        // "npt=1.5-" gives 1.5 s, or 1,500,000 µs. The RTP-Info url is resolved against the
        // request URI, seq becomes an Integer and rtptime a Long.
        receive("RTSP/1.0 200", "CSeq: 3", "Range: npt=1.5-", "RTP-Info: url=trackID=1;seq=5;rtptime=900", "");
        assertEquals(2, client.state);
        assertEquals(1_500_000L, startUs);
        assertEquals(Map.of("url", Uri.parse("rtsp://example.com/s/trackID=1"), "seq", 5, "rtptime", 900L), timings.get(0));
        client.onSessionReady();
        receive("RTSP/1.0 200", "CSeq: 4", "");
        // Advancing the looper 30 s lets a scheduled request go out. The reply with CSeq 5 shows
        // it is the OPTIONS checked next.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        receive("RTSP/1.0 200", "CSeq: 5", "Public: DESCRIBE", "");
        assertEquals(List.of("OPTIONS rtsp://example.com/s RTSP/1.0", "CSeq: 5"), lastSent.subList(0, 2));
        request(5, null);
        receive("RTSP/1.0 200", "CSeq: 6", "");
        assertEquals(1, client.state);
    }

    @Test
    public void retriesOnceWithDigestAuthorization() {
        request(2, null);
        // Of the two challenges, Digest is the one used for the retry.
        receive("RTSP/1.0 401", "CSeq: 0", "WWW-Authenticate: Basic realm=\"r\"", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "");
        assertEquals("Authorization: Digest username=\"u\", realm=\"r\", nonce=\"n\", uri=\"rtsp://example.com/s\", "
                + "response=\"663cb4d9ee9d551a28d1fd40496c685a\"", lastSent.get(3));
        // A second 401 is not retried again. It is logged as the method name plus the status.
        receive("RTSP/1.0 401", "CSeq: 1", "");
        assertEquals("DESCRIBE 401", lastLog().msg);
    }

    @Test
    public void followsRedirectAndWarnsWithoutLocation() {
        client.state = 1;
        request(2, null);
        // A redirect takes its credentials from the Location user info, resets state to 0 and
        // re-sends to the URI without those credentials.
        receive("RTSP/1.0 302", "CSeq: 0", "Location: rtsp://u2:p2@other.example.com/s2", "");
        assertEquals(0, client.state);
        assertEquals("u2:p2", client.credentials);
        assertEquals("DESCRIBE rtsp://other.example.com/s2 RTSP/1.0", lastSent.get(0));
        receive("RTSP/1.0 301", "CSeq: 1", "");
        assertEquals("Redirection without new location.", lastLog().msg);
    }

    @Test
    public void reportsErrorResponses() {
        // A 461 for a non-TCP transport gives an RtspTransportException. The same 461 for a TCP
        // transport gives exactly RtspProtocolException.
        request(10, "RTP/AVP");
        receive("RTSP/1.0 461", "CSeq: 0", "");
        assertTrue(lastLog().throwable instanceof RtspTransportException);
        request(10, "RTP/AVP/TCP");
        receive("RTSP/1.0 461", "CSeq: 1", "");
        assertEquals(RtspProtocolException.class, lastLog().throwable.getClass());
        request(2, null);
        receive("RTSP/1.0 404", "CSeq: 2", "");
        assertEquals("DESCRIBE 404", lastLog().msg);
    }

    @Test
    public void answersServerRequestsWith405() {
        client.sessionId = "abc";
        receive("GET_PARAMETER rtsp://example.com/s RTSP/1.0", "CSeq: 7", "");
        // The 405 echoes the server's CSeq of 7, and afterwards statusCode reads 8.
        assertEquals(List.of("RTSP/1.0 405 Method Not Allowed", "CSeq: 7", "User-Agent: ua", "Session: abc", "", ""), lastSent);
        assertEquals(8, client.messageSender.statusCode);
    }
}
