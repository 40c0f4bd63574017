/*
 * Shows the series screen: onCreate reads series.json on a background thread into a SeriesRoot and
 * passes it to MessageRunnable type 10 on the UI thread, while a read or parse failure is only
 * logged. createRow builds one horizontal row per category from the series names, and a card click
 * goes through EventCallback type 6, which looks the name up in seriesByName and shows that series
 * in the details text.
 */
package com.example.myapplication;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import dispatch.EventCallback;
import dispatch.MessageRunnable;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

/** Series screen: the chosen series' details over one row per category. */
public class Series extends Activity {
    public LinearLayout container;
    public final ArrayList<SeriesCategory> categories = new ArrayList<>();
    /**
     * Keyed by series name, the only link from a clicked card back to its series.
     */
    public final HashMap<String, SeriesItem> seriesByName = new HashMap<>();
    TextView details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);
        details = findViewById(R.id.seriesName);
        container = findViewById(R.id.container);
        new Thread(() -> {
            try (Reader reader = new InputStreamReader(getAssets().open("series.json"), "UTF-8")) {
                // Parsing happens on the background thread; only the handoff runs on the UI
                // thread.
                runOnUiThread(new MessageRunnable(this, new Gson().fromJson(reader, SeriesRoot.class), 10));
            } catch (Exception e) {
                // On failure no rows are added and the screen stays empty.
                Log.e("Series", "No se pudo leer series.json", e);
            }
        }).start();
    }

    public void showDetails(SeriesItem item) {
        details.setText(item.getNombre());
    }

    public View createRow(SeriesCategory category) {
        View row = getLayoutInflater().inflate(R.layout.section_category_vertical, container, false);
        ((TextView) row.findViewById(R.id.categoryName)).setText(category.getNombre());
        // Series rows have no "more" button.
        row.findViewById(R.id.buttonMore).setVisibility(View.GONE);
        // Each series becomes a MovieItem carrying only its name, so the shared adapter can show
        // it.
        ArrayList<MovieItem> items = new ArrayList<>();
        // A category without a series list gets an empty row.
        if (category.getSeries() != null) {
            for (SeriesItem series : category.getSeries()) {
                MovieItem item = new MovieItem();
                item.setName(series.getNombre());
                items.add(item);
            }
        }
        RecyclerView recycler = row.findViewById(R.id.recyclerViewMovies);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The callback gets the same items list, so a clicked position maps to the shown name.
        recycler.setAdapter(new MovieRowAdapter(items, new EventCallback(this, items, 6), 1));
        return row;
    }
}
