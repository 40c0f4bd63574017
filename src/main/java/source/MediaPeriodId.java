package source;

/** Identifies a period, and an ad group in it (-1 for none). */
public class MediaPeriodId {
    public Object periodUid;
    public int adGroupIndex = -1;

    public boolean isAd() {
        return adGroupIndex != -1;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both the ad group index and the period uid match.
        return o instanceof MediaPeriodId && ((MediaPeriodId) o).adGroupIndex == adGroupIndex
                && java.util.Objects.equals(((MediaPeriodId) o).periodUid, periodUid);
    }
}
