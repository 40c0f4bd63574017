/*
 * Dispatches a card click by type: 5 opens Player2 for the clicked entry of the target activity's
 * recommended list, and 6 maps the clicked position to a series name and shows that series on the
 * Series screen. Any other type does nothing.
 */
package dispatch;

import com.example.myapplication.MovieItem;
import com.example.myapplication.MovieRowAdapter;
import com.example.myapplication.PeliSeriesVertical;
import com.example.myapplication.Player2;
import com.example.myapplication.Series;

import java.util.List;

/** Click listener and event whose type picks the action, like MessageRunnable. */
public final class EventCallback implements MovieRowAdapter.OnItemClickListener {
    public final Object target;
    public final Object payload;
    public final int type;

    /**
     * Leaves the payload null, so it suits only types that do not read it, such as 5.
     */
    public EventCallback(Object target, int type) {
        this(target, null, type);
    }

    public EventCallback(Object target, Object payload, int type) {
        this.target = target;
        this.payload = payload;
        this.type = type;
    }

    @Override
    public void onItemClick(int position) {
        switch (type) {
            case 5: {
                PeliSeriesVertical activity = (PeliSeriesVertical) target;
                Player2.start(activity, activity.recommended.get(position));
                return;
            }
            case 6: {
                Series series = (Series) target;
                // The payload must be the list the adapter shows, so that positions line up.
                List<MovieItem> items = (List<MovieItem>) payload;
                series.showDetails(series.seriesByName.get(items.get(position).getName()));
                return;
            }
        }
    }
}
