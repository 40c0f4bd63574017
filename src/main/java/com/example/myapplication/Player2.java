/*
 * Plays one catalogue item: start puts the item as JSON in an intent extra, and onCreate reads it
 * back, sets the title, wires error handling and starts the VideoView at the item's resume
 * position. onPause saves the current position and duration through WatchProgressStore.
 */
package com.example.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;

import dispatch.MessageRunnable;

/** Player screen: plays an item from its start or resume position and saves the progress on pause. */
public class Player2 extends Activity {
    public String currentTitle;
    MovieItem item;
    VideoView videoView;
    TextView title;

    public static void start(Context context, MovieItem item) {
        // The extra key "item" must match the one read in onCreate.
        context.startActivity(new Intent(context, Player2.class).putExtra("item", new Gson().toJson(item)));
    }

    public static void applyTitle(Player2 player, String text) {
        player.title.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player2);
        title = findViewById(R.id.playerTitle);
        videoView = findViewById(R.id.videoView);
        // Needs the "item" extra set by start; Gson gives null for a missing one.
        item = new Gson().fromJson(getIntent().getStringExtra("item"), MovieItem.class);
        // Type 8 receives the title updater and the item name.
        new MessageRunnable(new PlayerTitleUpdater(this), item.getName(), 8).run();
        videoView.setOnErrorListener(new PlayerEventListener(this));
        videoView.setVideoURI(Uri.parse(item.getUrl()));
        // The stored long position is cast to int milliseconds, as seekTo takes.
        videoView.seekTo((int) item.getResumePosition());
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, so leaving the screen records where playback stopped; a later save
        // for the same name replaces it.
        WatchProgressStore.save(this, item, videoView.getCurrentPosition(), videoView.getDuration());
    }
}
