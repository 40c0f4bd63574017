package com.example.myapplication;

import android.view.View;

/** Runnable whose type picks the action; 2 gives the view focus. */
public final class ViewPostRunnable implements Runnable {
    public final Object target;
    public final int type;

    public ViewPostRunnable(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void run() {
        switch (type) {
            // Only type 2 acts, and then the target must be a View.
            case 2:
                ((View) target).requestFocus();
                return;
        }
    }
}
