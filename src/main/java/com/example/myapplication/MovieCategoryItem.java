package com.example.myapplication;

import java.util.ArrayList;

/** A named category of the catalogue with its movies. */
public class MovieCategoryItem {
    private String name;
    /**
     * Filled by Gson; null when the JSON entry has no samples.
     */
    private ArrayList<MovieItem> samples;

    public String getName() {
        return name;
    }

    public ArrayList<MovieItem> getSamples() {
        return samples;
    }
}
