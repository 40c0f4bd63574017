/*
 * Holds a catalogue entry's name, stream url, poster images and resume point; Gson fills the
 * private fields directly by name, and the setters let other screens build items by hand.
 */
package com.example.myapplication;

/** A movie or episode of the catalogue; Gson reads it from the catalogue's JSON. */
public class MovieItem {
    /**
     * Also the key under which WatchProgressStore saves this item's progress.
     */
    private String name;
    private String url;
    private String icono;
    private String iconoHorizontal;
    private String type;
    /**
     * Milliseconds into the stream where playback starts; Player2 passes it to VideoView.seekTo,
     * so 0, the default when the JSON lacks it, starts at the beginning.
     */
    private long resumePosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    public String getIconoHorizontal() {
        return iconoHorizontal;
    }

    public void setIconoHorizontal(String iconoHorizontal) {
        this.iconoHorizontal = iconoHorizontal;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }
}
