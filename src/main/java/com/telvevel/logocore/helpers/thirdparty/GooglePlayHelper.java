package com.telvevel.logocore.helpers.thirdparty;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Google Play Games sign-in for the game: the player's work runs through the models, its
 * subscriptions in this helper's disposables.
 */
public class GooglePlayHelper {
    private static GooglePlayHelper instance;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static synchronized GooglePlayHelper getInstance() {
        if (instance == null) instance = new GooglePlayHelper();
        return instance;
    }

    public void loadCurrentPlayer(OnCompleteListener<Player> listener) {
        PlayGames.getPlayersClient().getCurrentPlayer().addOnCompleteListener(listener);
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
