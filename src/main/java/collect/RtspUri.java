/*
 * Extra request headers as a multimap; EMPTY adds none when merged.
 */
package collect;

public class RtspUri extends HeaderMultimap {
    public static final RtspUri EMPTY = new RtspUri();
}
