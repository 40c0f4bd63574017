/*
 * Gathers lines in order; build snapshots them into an RtspPayload, and the writer stays usable.
 */
package collect;

import java.util.ArrayList;

public class LineWriter {
    private final ArrayList lines = new ArrayList();

    public void add(String line) {
        lines.add(line);
    }

    public RtspPayload build() {
        return new RtspPayload(lines);
    }
}
