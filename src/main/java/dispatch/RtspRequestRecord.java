/*
 * One sent request: its method code, header reader and target URI, stored by CSeq to match
 * replies.
 */
package dispatch;

import android.net.Uri;

public class RtspRequestRecord {
    public final int method;
    public final RtspHeaderReader headers;
    public final Uri uri;

    public RtspRequestRecord(int method, RtspHeaderReader headers, Uri uri) {
        this.method = method;
        this.headers = headers;
        this.uri = uri;
    }
}
