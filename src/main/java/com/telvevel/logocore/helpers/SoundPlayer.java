/*
 * A lazily created singleton that plays raw sounds through one SoundPool of at most two streams.
 * The first play of a resource only starts loading it, and the load listener plays it once ready.
 * Later plays use the sound id cached by resource.
 */
package com.telvevel.logocore.helpers;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.telvevel.logocore.AppContext;

/**
 * Plays the game's short raw sounds, each loaded once.
 */
public class SoundPlayer {
    private static SoundPlayer instance;

    private final SoundPool pool;
    private final SparseIntArray sounds = new SparseIntArray();

    private SoundPlayer() {
        pool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // Status 0 means the load succeeded. Loads start only in play(), so each one is played as
        // soon as it finishes.
        pool.setOnLoadCompleteListener((soundPool, soundId, status) -> {
            if (status == 0) soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        });
    }

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) instance = new SoundPlayer();
        return instance;
    }

    public void play(int rawRes) {
        int soundId = sounds.get(rawRes);
        // SparseIntArray.get returns 0 for an unknown key, which here marks a resource not yet
        // loaded.
        if (soundId == 0) {
            // Played once loaded, by the load listener.
            sounds.put(rawRes, pool.load(AppContext.getContext(), rawRes, 1));
        } else {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
