/*
 * Feeds peliculas.json to the shared catalogue screen; its static helpers run MessageRunnable at
 * once on the calling thread, type 5 for a list and type 6 for a message text.
 */
package com.example.myapplication;

import dispatch.MessageRunnable;

import java.util.ArrayList;

/** The catalogue screen with the movies catalogue, reporting through types 3 and 4. */
public class PeliSeriesNetflixActivity extends PeliSeriesVertical {
    public PeliSeriesNetflixActivity() {
        super("peliculas.json", 3, 4);
    }

    public static void onCategoriesLoaded(PeliSeriesNetflixActivity activity, ArrayList list) {
        new MessageRunnable(activity, list, 5).run();
    }

    public static void onMessage(PeliSeriesNetflixActivity activity, String text) {
        new MessageRunnable(activity, text, 6).run();
    }
}
