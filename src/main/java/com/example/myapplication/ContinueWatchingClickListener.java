package com.example.myapplication;

import android.content.Context;

import java.util.List;

/** Opens Player2 for a CONTINUAR VIENDO item, which resumes at its resumePosition. */
public class ContinueWatchingClickListener extends MovieItemClickListener {
    public ContinueWatchingClickListener(Context activity, List<MovieItem> items, int type) {
        // No category; clicks open Player2 with the item as stored.
        super(activity, items, null, type);
    }
}
