package com.telvevel.logocore.helpers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.google.android.gms.games.PlayGames;
import com.telvevel.logocore.helpers.thirdparty.FacebookCallback;
import com.telvevel.logocore.helpers.thirdparty.FacebookHelper;
import com.telvevel.logocore.helpers.thirdparty.GooglePlayHelper;
import com.telvevel.logocore.helpers.thirdparty.TrackerActivity;
import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the player in and out with Facebook or Google Play Games, switches the game to that
 * player, and tells its session listeners. The platform the current player is signed in with is
 * kept for the whole app.
 */
public class PlatformHelper {
    public static final String EVENT_CLICK_SETTINGS = "click_settings";
    public static final String EVENT_SHOW_ACHIEVEMENTS = "show_achievements";
    public static final String EVENT_SHOW_STATISTICS = "show_statistics";
    public static final String EVENT_CLICK_OUR_APPS = "click_our_apps";

    public static final int PLATFORM_NONE = 0;
    public static final int PLATFORM_FACEBOOK = 1;
    public static final int PLATFORM_GOOGLE_PLAY = 2;

    private static int platform = PLATFORM_NONE;

    private final FragmentActivity activity;
    private final FacebookHelper facebookHelper = new FacebookHelper();
    private final List<SessionChangeListener> listeners = new ArrayList<>();

    /**
     * A new process starts at PLATFORM_NONE: the platform then follows the current player that the
     * users database kept, who stays signed in only while the platform's service still has them.
     */
    public PlatformHelper(FragmentActivity activity) {
        this.activity = activity;
        long uid = Game.user.getUserId();
        if (platform == PLATFORM_NONE && uid != UserModel.DEFAULT_UID) {
            platform = UserModel.isFacebookUser(uid) ? PLATFORM_FACEBOOK
                    : UserModel.isMobileUserId(uid) ? PLATFORM_GOOGLE_PLAY : PLATFORM_NONE;
            if (isSignedIn()) refresh();
        }
    }

    public static boolean isFacebook() {
        return platform == PLATFORM_FACEBOOK;
    }

    public static boolean isGooglePlay() {
        return platform == PLATFORM_GOOGLE_PLAY;
    }

    public static boolean isSignedIn() {
        return platform != PLATFORM_NONE;
    }

    public static boolean isAchievementsEnabled() {
        return isGooglePlay();
    }

    /**
     * Without a signed-in account the login is cancelled and nothing changes.
     */
    public void loginWithFacebook() {
        if (AccessToken.getCurrentAccessToken() == null) return;
        Game.user.switchToSessionUser(facebookHelper, new FacebookCallback() {
            @Override
            public void onComplete() {
                platform = PLATFORM_FACEBOOK;
                Game.user.updateFBFriends(null);
                notifySessionChanged();
            }

            @Override
            public void onError(FacebookRequestError error) {
                notifySessionChanged();
            }
        });
    }

    public void loginWithGoogle() {
        GooglePlayHelper.getInstance().loadCurrentPlayer(task -> {
            if (!task.isSuccessful()) return;
            Game.user.switchToSessionUser(GooglePlayHelper.getInstance(), task.getResult(), () -> {
                platform = PLATFORM_GOOGLE_PLAY;
                notifySessionChanged();
            });
        });
    }

    /**
     * Signs out of the platform and goes back to the default player.
     */
    public void logout() {
        if (isFacebook()) AccessToken.setCurrentAccessToken(null);
        if (isGooglePlay()) PlayGames.getGamesSignInClient().signOut();
        platform = PLATFORM_NONE;
        ensureDefaultUser();
        Game.user.switchUser(UserModel.DEFAULT_UID);
        notifySessionChanged();
    }

    /**
     * A sign-in moves the default user's row to the account, so signing out starts a new guest.
     */
    private static void ensureDefaultUser() {
        ContentValues values = new ContentValues();
        values.put("UID", UserModel.DEFAULT_UID);
        values.put("LEVEL", 1);
        values.put("HINTS", Config.start_hints_count);
        values.put("CURRENT", "n");
        DatabaseManager.getInstance().openDatabase().insertWithOnConflict("USERS", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * A player signed out of the platform elsewhere is signed out here too.
     */
    public void refresh() {
        boolean lost = (isFacebook() && AccessToken.getCurrentAccessToken() == null)
                || (isGooglePlay() && !PlayGames.getGamesSignInClient().isAuthenticated());
        if (lost) logout();
        else notifySessionChanged();
    }

    public void showAchievements() {
        GooglePlayHelper.getInstance().showAchievements(activity);
    }

    public void trackEvent(String event) {
        ((TrackerActivity) activity).getAnalyticsTracker().trackEvent("platform", event);
    }

    public void addSessionListener(SessionChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSessionListener(SessionChangeListener listener) {
        listeners.remove(listener);
    }

    private void notifySessionChanged() {
        for (SessionChangeListener listener : new ArrayList<>(listeners)) listener.onSessionChanged(this);
    }
}
