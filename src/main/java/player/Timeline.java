package player;

import java.util.LinkedHashMap;
import java.util.Map;

/** Periods by uid, each with its position in its window in us. */
public class Timeline {
    /**
     * Keeps insertion order.
     */
    public final Map<Object, Long> periods = new LinkedHashMap<>();

    public boolean isEmpty() {
        return periods.isEmpty();
    }

    public Period getPeriodByUid(Object uid, Period period) {
        // An unknown uid throws NullPointerException, because the null Long is unboxed.
        period.positionInWindowUs = periods.get(uid);
        return period;
    }
}
