/*
 * Runs the shared catalogue screen on adultos.json, with the loaded list reported through type 1
 * and load errors through type 6.
 */
package com.example.myapplication;

import dispatch.MessageRunnable;

import java.util.ArrayList;

/** The catalogue screen with the adult catalogue. */
public class AdultosActivity extends PeliSeriesVertical {
    public AdultosActivity() {
        super("adultos.json", 1, 6);
    }

    public static void onCategoriesLoaded(AdultosActivity activity, ArrayList list) {
        // Runs type 5 at once on the calling thread.
        new MessageRunnable(activity, list, 5).run();
    }
}
