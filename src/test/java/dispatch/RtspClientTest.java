package dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import collect.ImmutableList;
import collect.RtspUri;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import messaging.RtspEventMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RtspClientTest {
    private final List<List<String>> sent = new ArrayList<>();
    private long startUs;
    private ImmutableList timings;
    private final RtspClient client = new RtspClient(new RtspClientListener() {
        public void onResponse(List<String> lines) {
            sent.add(lines);
        }

        public void onTimelineReady(long start, ImmutableList rtpInfos) {
            startUs = start;
            timings = rtpInfos;
        }
    }, "ua", Uri.parse("rtsp://u:p@example.com/s"));

    private void receive(String... lines) {
        new MessageRunnable(new RtspEventMessage(client, null, 0), ImmutableList.copyOf(Arrays.asList(lines)), 0).run();
    }

    private void request(int method, String transport) {
        RtspUri headers = new RtspUri();
        if (transport != null) {
            headers.add("Transport", transport);
        }
        client.apply.send(client.apply.createRequest(method, client.sessionId, headers, client.requestUri));
    }

    private List<String> last() {
        return sent.get(sent.size() - 1);
    }

    private ShadowLog.LogItem lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RtspClient");
        return logs.get(logs.size() - 1);
    }

    @Test
    public void playsThroughOptionsDescribeSetupPlayAndPause() {
        client.state = 0;
        request(4, null);
        assertEquals(Arrays.asList("OPTIONS rtsp://example.com/s RTSP/1.0", "CSeq: 0", "User-Agent: ua", "", ""), last());
        receive("RTSP/1.0 200 OK", "cseq: 0", "Public: OPTIONS, DESCRIBE, SETUP, PLAY", "");
        assertEquals("DESCRIBE rtsp://example.com/s RTSP/1.0", last().get(0));
        receive("RTSP/1.0 200 OK", "CSeq: 1", "", "v=0", "a=control:*", "a=control:trackID=1");
        assertEquals("SETUP rtsp://example.com/s/trackID=1 RTSP/1.0", last().get(0));
        assertEquals("Transport: RTP/AVP/TCP;unicast;interleaved=0-1", last().get(3));
        receive("RTSP/1.0 200 OK", "CSeq: 2", "Session: abc;timeout=60", "Transport: RTP/AVP/TCP", "");
        assertEquals(1, client.state);
        assertEquals(Arrays.asList("PLAY rtsp://example.com/s RTSP/1.0", "CSeq: 3", "User-Agent: ua", "Session: abc", "", ""), last());
        receive("RTSP/1.0 200 OK", "CSeq: 3", "Range: npt=1.5-", "RTP-Info: url=trackID=1;seq=5;rtptime=900", "");
        assertEquals(2, client.state);
        assertEquals(1_500_000L, startUs);
        Map info = (Map) timings.get(0);
        assertEquals(Arrays.asList(Uri.parse("rtsp://example.com/s/trackID=1"), 5, 900L),
                Arrays.asList(info.get("url"), info.get("seq"), info.get("rtptime")));
        client.onSessionReady();
        receive("RTSP/1.0 200 OK", "CSeq: 4", "RTP-Info: url=trackID=1;seq=x", "");
        assertEquals(0, timings.size());
        int count = sent.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(count + 1, sent.size());
        assertEquals(Arrays.asList("OPTIONS rtsp://example.com/s RTSP/1.0", "CSeq: 5"), last().subList(0, 2));
        receive("RTSP/1.0 200 OK", "CSeq: 5", "Public: DESCRIBE", "");
        assertEquals(count + 1, sent.size());
        request(5, null);
        receive("RTSP/1.0 200 OK", "CSeq: 6", "");
        assertEquals(1, client.state);
    }

    @Test
    public void retriesOnceWithDigestAuthorization() {
        request(2, null);
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 0", "WWW-Authenticate: Basic realm=\"r\"",
                "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "");
        assertEquals(Arrays.asList("DESCRIBE rtsp://example.com/s RTSP/1.0", "CSeq: 1", "User-Agent: ua", "Authorization: Digest "
                + "username=\"u\", realm=\"r\", nonce=\"n\", uri=\"rtsp://example.com/s\", response=\"663cb4d9ee9d551a28d1fd40496c685a\""),
                last().subList(0, 4));
        receive("RTSP/1.0 401 Unauthorized", "CSeq: 1", "WWW-Authenticate: Digest realm=\"r\", nonce=\"n\"", "");
        assertEquals(2, sent.size());
        assertEquals("DESCRIBE 401", lastLog().msg);
    }

    @Test
    public void followsRedirectAndWarnsWithoutLocation() {
        client.state = 1;
        request(2, null);
        receive("RTSP/1.0 302 Move Temporarily", "CSeq: 0", "Location: rtsp://u2:p2@other.example.com/s2", "");
        assertEquals(0, client.state);
        assertEquals("u2:p2", client.credentials);
        assertEquals("DESCRIBE rtsp://other.example.com/s2 RTSP/1.0", last().get(0));
        receive("RTSP/1.0 301 Move Permanently", "CSeq: 1", "");
        assertEquals(2, sent.size());
        assertEquals("Redirection without new location.", lastLog().msg);
    }

    @Test
    public void reportsErrorResponses() {
        request(10, "RTP/AVP;unicast");
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 0", "");
        assertTrue(lastLog().throwable instanceof RtspTransportException);
        request(10, "RTP/AVP/TCP");
        receive("RTSP/1.0 461 Unsupported Transport", "CSeq: 1", "");
        assertEquals(RtspProtocolException.class, lastLog().throwable.getClass());
        request(2, null);
        receive("RTSP/1.0 404 Not Found", "CSeq: 2", "");
        assertEquals("DESCRIBE 404", lastLog().msg);
        request(6, null);
        receive("RTSP/1.0 200 OK", "CSeq: 3", "Range: clock=19961108T143720Z-", "");
        assertTrue(lastLog().throwable.getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void answersServerRequestsWith405() {
        client.sessionId = "abc";
        client.apply.statusCode = 3;
        receive("GET_PARAMETER rtsp://example.com/s RTSP/1.0", "CSeq: 7", "");
        assertEquals(Arrays.asList("RTSP/1.0 405 Method Not Allowed", "CSeq: 7", "User-Agent: ua", "Session: abc", "", ""), last());
        assertEquals(8, client.apply.statusCode);
        assertThrows(IllegalArgumentException.class, () -> receive("OPTIONS * RTSP/2.0", "CSeq: 8", ""));
    }
}
