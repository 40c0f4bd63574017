/*
 * Wraps a message body's text; instances come only from of.
 */
package dispatch;

public class RtspBody {
    public final String text;

    private RtspBody(String text) {
        this.text = text;
    }

    public static RtspBody of(String text) {
        return new RtspBody(text);
    }
}
