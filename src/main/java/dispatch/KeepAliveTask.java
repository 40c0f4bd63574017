/*
 * Keeps an RTSP session alive: each run sends a method-4 request with the client's session id and
 * reposts itself on the main looper for 30 seconds later, until it is removed from the handler.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

import collect.RtspUri;

public class KeepAliveTask implements Runnable {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean scheduled;
    private final RtspClient client;

    public KeepAliveTask(RtspClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        RtspResponse sender = client.messageSender;
        sender.send(sender.createRequest(4, client.sessionId, RtspUri.EMPTY, client.requestUri));
        handler.postDelayed(this, 30000L);
    }
}
