/*
 * Shows a catalogue screen: onCreate sets up the layout and a horizontal recommended row, then a
 * background thread reads the named asset as JSON into categories and hands the list, or an error
 * text, to the UI thread through MessageRunnable. Subclasses choose the asset and the two
 * MessageRunnable types; the lists and views are public so that runnables and click listeners can
 * reach them.
 */
package com.example.myapplication;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dispatch.MessageRunnable;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/** Catalogue screen: a RECOMENDADOS row over one row per category. */
public class PeliSeriesVertical extends Activity {
    public final ArrayList<MovieCategoryItem> categories = new ArrayList<>();
    public final ArrayList<MovieItem> recommended = new ArrayList<>();
    public RecyclerView recommendedRecycler;
    public LinearLayout container;
    final String catalogue;
    /**
     * MessageRunnable type for the parsed list; errorType is the type for the failure text.
     */
    final int loadedType;
    final int errorType;

    /**
     * Android creates the activity through this no-argument constructor, which reports through
     * types 5 and 6.
     */
    public PeliSeriesVertical() {
        this("peliculas.json", 5, 6);
    }

    PeliSeriesVertical(String catalogue, int loadedType, int errorType) {
        this.catalogue = catalogue;
        this.loadedType = loadedType;
        this.errorType = errorType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peli_series_vertical);
        container = findViewById(R.id.container);
        recommendedRecycler = findViewById(R.id.recommendedRecycler);
        recommendedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new Thread(() -> {
            // Reading and parsing run off the UI thread; try-with-resources closes the reader on
            // success and on failure.
            try (Reader reader = new InputStreamReader(getAssets().open(catalogue), "UTF-8")) {
                ArrayList<MovieCategoryItem> list = new Gson().fromJson(reader, new TypeToken<ArrayList<MovieCategoryItem>>() { }.getType());
                // Views may only be touched on the UI thread, so the result goes back through
                // runOnUiThread.
                runOnUiThread(new MessageRunnable(this, list, loadedType));
            } catch (Exception e) {
                // Any exception, a parse error included, becomes a Spanish message carrying the
                // exception text.
                runOnUiThread(new MessageRunnable(this, "Error al cargar el catálogo: " + e.getMessage(), errorType));
            }
        }).start();
    }
}
