package com.example.myapplication;

/** Runnable whose type picks the action; 0 adds the rows of every category after the first. */
public final class SeriesLayoutRunnable implements Runnable {
    public final Object target;
    public final int type;

    public SeriesLayoutRunnable(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                Series series = (Series) target;
                // Index 0 is skipped, so with one or no categories nothing is added. Rows follow
                // catalogue order.
                for (int i = 1; i < series.categories.size(); i++) {
                    series.container.addView(series.createRow(series.categories.get(i)));
                }
                return;
            }
        }
    }
}
