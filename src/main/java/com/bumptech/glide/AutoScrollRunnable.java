package com.bumptech.glide;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.myapplication.PeliSeriesVertical;

/** Runnable whose type picks the action; 3 moves the RECOMENDADOS row on by one item every 2 s. */
public final class AutoScrollRunnable implements Runnable {
    public final Object target;
    public final int type;

    public AutoScrollRunnable(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 3: {
                PeliSeriesVertical activity = (PeliSeriesVertical) target;
                LinearLayoutManager manager = (LinearLayoutManager) activity.recommendedRecycler.getLayoutManager();
                // Wraps to the first item once the last one is wholly in view.
                int next = manager.findLastCompletelyVisibleItemPosition() == activity.recommended.size() - 1
                        ? 0 : manager.findFirstVisibleItemPosition() + 1;
                // Offset 0 aligns the chosen item with the row's start. With an empty list both
                // positions are -1, so it asks for 0.
                manager.scrollToPositionWithOffset(next, 0);
                // Reposts itself, so scrolling continues every 2 s until the callback is removed
                // from the view.
                activity.recommendedRecycler.postDelayed(this, 2000L);
                return;
            }
        }
    }
}
