package com.example.myapplication;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** "Ver más": shows the whole category, in its own order, as a grid in place of its row. */
public class CategoryMoreClickListener implements View.OnClickListener {
    final PeliSeriesVertical activity;
    final MovieCategoryItem category;

    public CategoryMoreClickListener(PeliSeriesVertical activity, MovieCategoryItem category, int type) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onClick(View view) {
        // Finds the recycler inside the clicked button's parent, so the button must sit beside it
        // in the row layout.
        RecyclerView recycler = ((View) view.getParent()).findViewById(R.id.recyclerViewMovies);
        // Three columns; the category's own samples list is handed over, not a copy.
        recycler.setLayoutManager(new GridLayoutManager(activity, 3));
        recycler.setAdapter(new MovieRowAdapter(category.getSamples(),
                new MovieItemClickListener(activity, category.getSamples(), category, 0), 1));
    }
}
