package font;

import android.graphics.Typeface;

/** Told when a font has loaded. */
public interface FontCallback {
    /**
     * Called once the typeface is ready for use.
     */
    void onFontLoaded(Typeface typeface);
}
