/*
 * Receives outgoing request lines and the timeline start with its timings.
 */
package dispatch;

import collect.ImmutableList;

import java.util.List;

public interface RtspClientListener {
    void onResponse(List<String> lines);

    void onTimelineReady(long startUs, ImmutableList timings);
}
