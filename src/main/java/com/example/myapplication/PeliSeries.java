/*
 * Runs the shared catalogue screen on peliculas.json, reporting the loaded list through type 2 and
 * load errors through type 6.
 */
package com.example.myapplication;

import dispatch.MessageRunnable;

import java.util.ArrayList;

/** The catalogue screen with the movies catalogue. */
public class PeliSeries extends PeliSeriesVertical {
    public PeliSeries() {
        super("peliculas.json", 2, 6);
    }

    public static void onCategoriesLoaded(PeliSeries activity, ArrayList list) {
        // Runs type 5 at once on the calling thread.
        new MessageRunnable(activity, list, 5).run();
    }
}
