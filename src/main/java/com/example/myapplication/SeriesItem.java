package com.example.myapplication;

/** A series of the series catalogue. */
public class SeriesItem {
    /**
     * Also the key used to find the series again from a clicked row.
     */
    private String nombre;

    public String getNombre() {
        return nombre;
    }
}
