/*
 * Plays raw sound resources by name, using an application context that init stores. init must run
 * before playSound.
 */
package com.dalrelio.puzzleprincess2.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class Sound {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    /**
     * Plays res/raw/name once.
     */
    public static void playSound(String name) {
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // Each call makes its own player, so sounds can overlap.
        MediaPlayer player = MediaPlayer.create(context, id);
        if (player == null)
            return;
        // Releases the player once the sound finishes.
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
