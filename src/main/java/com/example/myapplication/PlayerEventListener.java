/*
 * Turns a VideoView error into a PlaybackException whose message carries the what and extra codes.
 */
package com.example.myapplication;

import android.media.MediaPlayer;

import dispatch.MessageRunnable;

import player.PlaybackException;

/** Hands a player error on to type 9. */
public final class PlayerEventListener implements MediaPlayer.OnErrorListener {
    public final Player2 player;

    public PlayerEventListener(Player2 player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        new MessageRunnable(this, new PlaybackException("código " + what + "/" + extra), 9).run();
        // Returning true marks the error as handled, so VideoView neither calls its completion
        // listener nor shows its default error dialog.
        return true;
    }
}
