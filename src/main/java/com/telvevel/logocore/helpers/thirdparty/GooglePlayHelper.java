/*
 * Wraps Google Play Games calls behind one process-wide instance. The current player is handed to
 * the caller's completion listener, and the achievements are loaded and shown in a dialog on the
 * given activity. The disposables field is a shared container that callers reach through
 * getDisposables to add their subscriptions.
 */
package com.telvevel.logocore.helpers.thirdparty;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.telvevel.logocore.R;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Google Play Games for the game: the player, and the achievements list. The player's work runs
 * through the models, its subscriptions in this helper's disposables.
 */
public class GooglePlayHelper {
    private static GooglePlayHelper instance;

    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Lazily creates the single instance on the first call; synchronized so that two threads can't
     * each build one.
     */
    public static synchronized GooglePlayHelper getInstance() {
        if (instance == null) instance = new GooglePlayHelper();
        return instance;
    }

    public void loadCurrentPlayer(OnCompleteListener<Player> listener) {
        PlayGames.getPlayersClient().getCurrentPlayer().addOnCompleteListener(listener);
    }

    /**
     * The player's achievements in a dialog.
     */
    public void showAchievements(Activity activity) {
        // An empty list shows the achievements_none text as the dialog's message; otherwise no
        // message is set and the names become the dialog's items.
        PlayGames.getAchievementsClient().load().addOnCompleteListener(task -> {
            List<String> achievements = task.getResult();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.achievements)
                    .setItems(achievements.toArray(new String[0]), null)
                    .setMessage(achievements.isEmpty() ? activity.getString(R.string.achievements_none) : null)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
