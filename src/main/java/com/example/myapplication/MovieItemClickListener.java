/*
 * Turns a card click into starting Player2 with the item at that position of the list it was
 * given; the category and type are accepted but not kept.
 */
package com.example.myapplication;

import android.content.Context;

import java.util.List;

/** Opens Player2 for the clicked item of a category row. */
public class MovieItemClickListener implements MovieRowAdapter.OnItemClickListener {
    final Context activity;
    final List<MovieItem> items;

    public MovieItemClickListener(Context activity, List<MovieItem> items, MovieCategoryItem category, int type) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the same list the adapter shows.
        Player2.start(activity, items.get(position));
    }
}
