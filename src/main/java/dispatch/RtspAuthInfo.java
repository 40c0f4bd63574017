package dispatch;

/** A WWW-Authenticate challenge: scheme 1 Basic, 2 Digest. */
public class RtspAuthInfo {
    /**
     * Any value other than 2 is answered with Basic credentials.
     */
    public int scheme;
    public String realm;
    public String nonce;
    public String opaque;
}
