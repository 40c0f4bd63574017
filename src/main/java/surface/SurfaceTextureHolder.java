package surface;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import player.ComponentListener;

/** The current video surface and the players drawing on it. */
public class SurfaceTextureHolder {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    /**
     * Each player gets the new surface when the texture is swapped.
     */
    public final List<ComponentListener> players = new ArrayList<>();
}
