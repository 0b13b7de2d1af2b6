package com.telvevel.logocore.helpers.thirdparty;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Facebook sign-in for the game: the account's work runs through the models, its subscriptions in
 * this helper's disposables.
 */
public class FacebookHelper {
    private static final String GRAPH_URL = "https://graph.facebook.com/";

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static String getProfilePictureUrl(long fbUserId) {
        return GRAPH_URL + fbUserId + "/picture?type=large";
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
