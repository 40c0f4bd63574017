/*
 * Top object of series.json, whose categorias array Gson reads into this list.
 */
package com.example.myapplication;

import java.util.ArrayList;

/** The series catalogue. */
public class SeriesRoot {
    private ArrayList<SeriesCategory> categorias;

    public ArrayList<SeriesCategory> getCategorias() {
        return categorias;
    }
}
