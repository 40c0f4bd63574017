/*
 * Copies each child's periods into its own map in argument order; a repeated uid takes the later
 * child's position.
 */
package player;

/** The concatenation of its child timelines. */
public class WindowListTimeline extends Timeline {
    public final Timeline[] timelines;

    public WindowListTimeline(Timeline... timelines) {
        this.timelines = timelines;
        for (Timeline timeline : timelines) {
            periods.putAll(timeline.periods);
        }
    }
}
