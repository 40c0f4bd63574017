/*
 * Stamps each event with the elapsed-realtime clock and a period id, then passes it with its flag
 * to every registered listener in list order.
 */
package analytics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import source.SourcePeriodId;

/** Stamps events and sends them to its listeners. */
public class AnalyticsCollector {
    public final PeriodTracker periodTracker = new PeriodTracker();
    public final List<AnalyticsListener> listeners = new ArrayList<>();

    public EventTime generateEventTime(SourcePeriodId periodId) {
        // elapsedRealtime counts from boot and keeps running in deep sleep, so wall-clock changes
        // do not move the stamps.
        return new EventTime(SystemClock.elapsedRealtime(), periodId);
    }

    public void sendEvent(EventTime eventTime, int flag, Object event) {
        for (AnalyticsListener listener : listeners) {
            listener.onEvent(eventTime, flag, event);
        }
    }
}
