/*
 * Saves and loads playback progress: each item is one string entry keyed by its name, holding a
 * JSON object with position, duration, url, images and name. loadAll returns a copy of every
 * stored entry.
 */
package com.example.myapplication;

import android.content.Context;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Watch progress per item name, as JSON text in one SharedPreferences file. */
public final class WatchProgressStore {
    static final String PREFS = "watch_progress";

    public static HashMap<String, String> loadAll(Context context) {
        // The cast holds because save only ever writes strings to this file.
        return new HashMap<>((Map<String, String>) context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll());
    }

    public static void save(Context context, MovieItem item, long position, long duration) {
        // LinkedHashMap keeps the JSON keys in insertion order.
        Map<String, Object> progress = new LinkedHashMap<>();
        progress.put("position", position);
        progress.put("duration", duration);
        progress.put("url", item.getUrl());
        progress.put("icono", item.getIcono());
        progress.put("iconoHorizontal", item.getIconoHorizontal());
        progress.put("name", item.getName());
        // apply writes in the background; saving an item with the same name replaces its earlier
        // entry.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(item.getName(), new Gson().toJson(progress)).apply();
    }
}
