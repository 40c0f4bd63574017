package collect;

import java.util.Collection;
import java.util.Collections;

/** Lines of an RTSP message or entries of a header. */
public class RtspPayload extends ImmutableList {
    /**
     * Shared empty instance; its contents cannot change.
     */
    public static final RtspPayload EMPTY = new RtspPayload(Collections.emptyList());

    public RtspPayload(Collection items) {
        super(items);
    }
}
