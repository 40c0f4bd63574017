/*
 * One category of series.json; Gson fills both fields, and series stays null when the key is
 * absent.
 */
package com.example.myapplication;

import java.util.ArrayList;

/** A named category of series. */
public class SeriesCategory {
    private String nombre;
    private ArrayList<SeriesItem> series;

    public String getNombre() {
        return nombre;
    }

    public ArrayList<SeriesItem> getSeries() {
        return series;
    }
}
