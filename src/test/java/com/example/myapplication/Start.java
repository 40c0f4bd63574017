/*
 * Runs as a test on a 1280 by 720 dp screen configuration, so a chosen screen can be launched
 * without a device. It reuses ScreensTest.launch and idle, then walks the decor view depth first
 * and prints each shown TextView in layout order.
 */
package com.example.myapplication;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the screen named by -Dscreen (default PeliSeriesVertical) and prints the texts it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp")
public class Start {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("screen", "PeliSeriesVertical");
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity makes
        // asSubclass throw ClassCastException; either fails the run.
        Class<? extends Activity> screen = Class.forName("com.example.myapplication." + name).asSubclass(Activity.class);
        Activity activity = ScreensTest.launch(screen);
        ScreensTest.idle(100);
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        // TextView subclasses are printed too; hidden views are skipped, and a TextView is never
        // searched for children.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
