/*
 * UserModel holds the current player's profile, score, level and hint balance in memory and
 * mirrors them to the USERS table, opening and closing the database through DatabaseManager around
 * each operation. It extends java.util.Observable. fetch, updateScore, updateUserStats and both
 * awardHints variants call setChanged and then notifyObservers with a tag such as "user",
 * "hint_user" or "hints", so that listeners can refresh. Account linking moves the placeholder
 * DEFAULT_UID row and its answer and hint records to a new uid, then flags the chosen row CURRENT
 * = 'y'. Asynchronous writes run as AnswerSaver observables on the io scheduler, deliver on the
 * main thread, and are tracked by the caller's CompositeDisposable.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.android.gms.games.Player;
import com.google.gson.annotations.SerializedName;
import com.telvevel.logocore.helpers.PlatformHelper;
import com.telvevel.logocore.helpers.database.AnswerSaver;
import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.helpers.thirdparty.FacebookCallback;
import com.telvevel.logocore.helpers.thirdparty.FacebookHelper;
import com.telvevel.logocore.helpers.thirdparty.GooglePlayHelper;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AnalyticsEvent;
import com.telvevel.logocore.utils.LoginCallback;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.utils.EventLogger;
import com.telvevel.logocore.utils.ResultSubscriber;
import com.telvevel.logocore.utils.views.DebugLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the live current-user object and, inside user_list, a plain record for each USERS
 * row. Only the instance that observers are registered on sends useful notifications.
 */
public class UserModel extends Observable {
    public static final String TAG = "UserModel";
    /**
     * Set through setRevealUsed. In updateScore it is checked only when an award boundary is
     * reached: if it is set, that award is skipped and the flag is cleared. If no boundary is
     * reached, it stays set for later calls.
     */
    private boolean isRevealUsed = false;
    // Unique user id received from the server
    @SerializedName("uid")
    private String uidFromServer;
    /**
     * Row key used in every "UID = " update this instance issues. DEFAULT_UID marks the
     * placeholder local user.
     */
    private long userId;
    private int level;
    private int score;
    /**
     * fetch reads this column with getInt, while dbCreateUser writes seconds since the epoch.
     */
    private long time_add; // unixtimestamp
    private long time_last_visit; // unixtimestamp
    private int time_zone;
    private int logos_guessed;
    /**
     * Multiple-choice counter kept only in memory. The constructor, fetch and updateUserStats copy
     * it from logos_guessed, and updateScore increments it without writing it to the database.
     */
    private int multi_logos_guessed;
    /**
     * Holds the award from the most recent updateScore call. It is reset to 0 at the start of
     * every call.
     */
    private int last_awarded_hints_amount;
    private String icon_url;
    private String gender;
    private String name;
    private String first_name;
    private String permission;
    private String locale;
    private String country;
    private String current; // 'y' - current user, 'n' otherwise
    private int hints;
    /**
     * Snapshot of every USERS row keyed by uid, rebuilt from scratch by fetchUserList and null
     * until the first call. The account-linking and update paths read it to choose between update
     * and insert, and to find which fields changed.
     */
    private LinkedHashMap<Long, UserModel> user_list;
    /**
     * Static, so every instance shares it. Filled lazily by getGoogleUid, and an empty lookup
     * result is cached as well. No entry is removed anywhere in this class.
     */
    private static LinkedHashMap<Long, String> cachedGoogleUids = new LinkedHashMap<>();

    /**
     * Placeholder local user. updateUser, dbSaveFbUser and dbSaveGoogleUser move its rows to the
     * new uid, and getIcon gives it a null icon URL.
     */
    public static final int DEFAULT_UID = 1;
    /**
     * Half-open range [MOBILE_MIN_UID, MOBILE_MAX_UID), scanned upward by nextMobileUid and tested
     * by isMobileUserId.
     */
    public static final long MOBILE_MIN_UID = 3000000001L;
    public static final long MOBILE_MAX_UID = 3100000000L;
    public static final int SIGNIFICANT_VALUE_SCORE = 1;
    public static final int SIGNIFICANT_VALUE_SOLVED = 2;

    public UserModel() {
    }

    /**
     * Used by fetchUserList to build one record per USERS row. It does not touch the database.
     */
    public UserModel(
            long userId,
            int level,
            int score,
            int time_zone,
            long time_add,
            long time_last_visit,
            int logos_guessed,
            int hints,
            String name,
            String first_name,
            String gender,
            String permission,
            String locale,
            String country,
            String current
    ) {
        this.userId = userId;
        this.level = level;
        this.score = score;
        this.time_zone = time_zone;
        this.time_add = time_add;
        this.time_last_visit = time_last_visit;
        this.logos_guessed = logos_guessed;
        // Both counters start equal, so multiple-choice progress begins from the persisted solved
        // count.
        multi_logos_guessed = logos_guessed;
        this.hints = hints;
        this.name = name;
        this.first_name = first_name;
        this.gender = gender;
        this.permission = permission;
        this.locale = locale;
        this.country = country;
        this.current = current;
    }

    //Set 'y' in CURRENT field for the user with selected id and 'n' for all others
    @Deprecated
    private static boolean dbSwitchUser(long user_id) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean result = false;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("CURRENT", "n");
            db.update("USERS", values, "UID != " + user_id, null);
            values = new ContentValues();
            values.put("CURRENT", "y");
            db.update("USERS", values, "UID = " + user_id, null);

            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
        } finally {
            // endTransaction commits only when setTransactionSuccessful ran before it; otherwise
            // it rolls back.
            db.endTransaction();
        }

        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    @Deprecated
    private static long dbUidFromGoogleUid(String user_uid) {
        long uid = -1;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("USERS_GOOGLE", new String[] {"UID"}, "GUID = ?", new String[] {String.valueOf(user_uid)}, null, null, null);

        if (cursor.moveToFirst()) {
            uid = cursor.getLong(0);
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return uid;
    }

    @Deprecated
    private static String dbGoogleUidFromUid(long user_id) {
        String uid = "";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("USERS_GOOGLE", new String[]{"GUID"}, "UID = '" + user_id + "'", null, null, null, null);

        if (cursor.moveToFirst()) {
            uid = cursor.getString(0);
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return uid;
    }

    @Deprecated
    private static void dbSaveGoogleUid(SQLiteDatabase db, long user_id, String user_uid) {
        ContentValues values = new ContentValues();
        values.put("UID", user_id);
        values.put("GUID", user_uid);
        db.insert("USERS_GOOGLE", null, values);
    }

    //Update user id for user with user_id_from
    public static boolean dbUpdateUserUid(SQLiteDatabase db, long user_id_from, long user_id_to) {
        ContentValues values = new ContentValues();
        values.put("UID", user_id_to);
        long result = db.update("USERS", values, "UID = " + user_id_from, null);
        return (result != -1);
    }
    //Change user id for user with user_id_from to user_id_to.
    //Also update the user's answers and hints records
    public static boolean dbChangeUserUid(long user_id_from, long user_id_to) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean result = false;
        try {
            db.beginTransaction();
            dbChangeUserUid(db, user_id_from, user_id_to);
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        DatabaseManager.getInstance().closeDatabase();
        return result;
    }
    /**
     * Updates USERS, then the answers, then the hints. It opens no transaction itself, so callers
     * wrap it (the long-returning overload and dbSaveGoogleUser) to keep all three tables
     * consistent.
     */
    public static void dbChangeUserUid(SQLiteDatabase db, long user_id_from, long user_id_to) {
        dbUpdateUserUid(db, user_id_from, user_id_to);
        AnswersModel.dbUpdateUserUid(db, user_id_from, user_id_to);
        HintsModel.dbUpdateUserUid(db, user_id_from, user_id_to);
    }

    /**
     * COUNT(*) counts every answer for the user and pack. The LEFT OUTER JOIN still keeps answers
     * whose logo is disabled or absent, but adds only the ratings of enabled logos. Example: three
     * answers with ratings 4 and 6 plus one disabled logo give logos_guessed 3 and score 10. An
     * aggregate query yields one row, so the loop body runs once.
     */
    public static HashMap<String, Integer> dbCalcUserStats(long user_id, int pack_id) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        HashMap<String, Integer> stats = new HashMap<>();

        Cursor cursor = db.rawQuery("SELECT COUNT(*) AS LOGOS_GUESSED, SUM(L.RATING) AS SCORE"
                + " FROM " + "ANSWER A"
                + " LEFT OUTER JOIN " + "CONTENT.LOGOS L ON (A.LID = L.LID AND L.ENABLED = 'y')"
                + " WHERE A.UID = " + user_id
                + " AND A.PID = " + pack_id, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            stats.put("logos_guessed", cursor.getInt(0));
            stats.put("score", cursor.getInt(1));
            cursor.moveToNext();
        }

        cursor.close();

        DatabaseManager.getInstance().closeDatabase();
        return stats;
    }

    /**
     * Resets the row of Game.user, not necessarily this instance, to level 1, zero score and
     * solved count, and 20 hints. In-memory fields and observers stay unchanged until fetch or
     * reload runs.
     */
    public static void resetUser() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();

        values.put("LOGOS_GUESSED", 0);
        values.put("SCORE", 0);
        values.put("LEVEL", 1);
        values.put("HINTS", 20);

        db.update("USERS", values, "UID = " + Game.user.getUserId(), null);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Overwrites every listed column on the caller's handle and sets CURRENT to 'y'. Other rows'
     * CURRENT flags are left as they are.
     */
    public static void sync_dbSave(SQLiteDatabase db, long user_id, int time_zone, String locale, String country, int logos_guessed, int level, int score, int hints) {
        ContentValues values = new ContentValues();
        values.put("CURRENT", "y");
        values.put("TIME_ZONE", time_zone);
        values.put("LOCALE", locale);
        values.put("COUNTRY", country);
        values.put("LOGOS_GUESSED", logos_guessed);
        values.put("SCORE", score);
        values.put("LEVEL", level);
        values.put("HINTS", hints);
        db.update("USERS", values, "UID = " + user_id, null);
    }

    /**
     * Copies only the keys present in userData. Example: a ContentValues holding just "score" = 40
     * updates SCORE and CURRENT, and leaves the other columns alone. "timezone" is read as a
     * Double before it is stored in TIME_ZONE.
     */
    public static void sync_dbSave(SQLiteDatabase db, long user_id, ContentValues userData) {
        ContentValues values = new ContentValues();
        values.put("CURRENT", "y");

        if (userData.containsKey("timezone")) {
            values.put("TIME_ZONE", userData.getAsDouble("timezone"));
        }
        if (userData.containsKey("locale")) {
            values.put("LOCALE", userData.getAsString("locale"));
        }
        if (userData.containsKey("country")) {
            values.put("COUNTRY", userData.getAsString("country"));
        }
        if (userData.containsKey("logos_guessed")) {
            values.put("LOGOS_GUESSED", userData.getAsInteger("logos_guessed"));
        }
        if (userData.containsKey("level")) {
            values.put("LEVEL", userData.getAsInteger("level"));
        }
        if (userData.containsKey("score")) {
            values.put("SCORE", userData.getAsInteger("score"));
        }
        if (userData.containsKey("hints")) {
            values.put("HINTS", userData.getAsInteger("hints"));
        }

        db.update("USERS", values, "UID = " + user_id, null);
    }

    //Fetch current user data
    public void fetch() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

        String columns[] = { "UID", "LEVEL", "SCORE", "TIME_ZONE", "TIME_ADD", "TIME_LAST_VISIT", "LOGOS_GUESSED", "HINTS", "FULL_NAME", "FIRST_NAME", "GENDER", "PERMISSION", "LOCALE", "COUNTRY", "CURRENT"};

        try {
            Cursor cursor = db.query("USERS", columns, "CURRENT = 'y'", null, null, null, null);

            cursor.moveToFirst();
            userId = cursor.getLong(0);
            level = cursor.getInt(1);
            score = cursor.getInt(2);
            time_zone = cursor.getInt(3);
            time_add = cursor.getInt(4);
            time_last_visit = cursor.getInt(5);
            logos_guessed = cursor.getInt(6);
            hints = cursor.getInt(7);
            name = cursor.getString(8);
            first_name = cursor.getString(9);
            gender = cursor.getString(10);
            permission = cursor.getString(11);
            locale = cursor.getString(12);
            country = cursor.getString(13);
            current = cursor.getString(14);
            // Realigns the in-memory multiple-choice counter with the persisted solved count.
            multi_logos_guessed = logos_guessed;

            cursor.close();

            // Observable.notifyObservers does nothing unless setChanged was called first.
            setChanged();
            notifyObservers("user");

        } catch (SQLiteException although) {
            // Only SQLiteException is caught here. In that case observers are not notified and the
            // fields may be partly updated.
            Crashlytics.logException(although);
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    //Fetch current user data
    public void reload() {
        // Same as fetch, including the "user" notification after a successful read.
        fetch();
    }

    /**
     * Replaces user_list with a fresh map in ascending UID order, which LinkedHashMap keeps. It
     * does not change this instance's own fields. Several methods call it just before a
     * containsKey check, so the check sees rows written moments earlier.
     */
    public void fetchUserList() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        user_list = new LinkedHashMap<>();

        String columns[] = {"UID", "LEVEL", "SCORE", "TIME_ZONE", "TIME_ADD", "TIME_LAST_VISIT", "LOGOS_GUESSED", "HINTS", "FULL_NAME", "FIRST_NAME", "GENDER", "PERMISSION", "LOCALE", "COUNTRY", "CURRENT"};
        Cursor cursor = db.query("USERS", columns, null, null, null, null, "UID");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserModel user = new UserModel(
                    cursor.getLong(0), //userId
                    cursor.getInt(1), //level
                    cursor.getInt(2), //score
                    cursor.getInt(3), //time_zone
                    cursor.getLong(4), //time_add
                    cursor.getLong(5), //time_last_visit
                    cursor.getInt(6), //logos_guessed
                    cursor.getInt(7), //hints
                    cursor.getString(8), //name
                    cursor.getString(9), //first_name
                    cursor.getString(10), //gender
                    cursor.getString(11), //permission
                    cursor.getString(12), //locale
                    cursor.getString(13), //country
                    cursor.getString(14)  //current
            );

            // Keys are boxed Long values. Lookups must pass a long, because an int key would box
            // to Integer and never match.
            user_list.put(
                    (Long) user.getUserId(),
                    user
            );
            cursor.moveToNext();
        }

        cursor.close();

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * In normal mode it adds the logo rating to score, raises level at most one step, increments
     * logos_guessed and saves through AnswerSaver. Example: score 90 with rating 15 gives 105.
     * Observers and the callback run only after the save completes on the main thread. In
     * multiple-choice mode without an award, nothing is saved and the callback runs synchronously.
     */
    public void updateScore(Logo logo, CompositeDisposable composite, UpdateScoreCallback callback) {
        ContentValues values = new ContentValues();
        String result = "";

        // If multiple choice mode is enabled
        // We increase logos_guessed count property only
        if (Config.multiple_choice_mode) {
            // Kept only in memory. No column is written for this counter.
            multi_logos_guessed++;
        } else {
            score += logo.getRating();

            // checkUserLevelUp compares against level+1 only, so a large rating still raises level
            // by at most one per call.
            level = checkUserLevelUp(score);
            logos_guessed++;

            values.put("SCORE", score);
            values.put("LEVEL", level);
            values.put("LOGOS_GUESSED", logos_guessed);

            result = "user";
        }
        // Reset on every call, so getLastAwardedHintsAmount reports only this call's award. The
        // award check below runs in both modes, on the count that this call raised. In multiple
        // choice mode isHintsAwarded also limits the award to once per logo. Example:
        // award_hint_every = 5 and logos_guessed going from 9 to 10 gives 10 % 5 == 0, so hints go
        // up. A zero award_hint_every throws ArithmeticException here.
        last_awarded_hints_amount = 0;
        // award user with hint after guessed 'award_hint_every' logos
        // if not used (solved without getting the reveal answer hint)
        if ((Config.multiple_choice_mode ? multi_logos_guessed : logos_guessed) % Config.award_hint_every == 0) {
            // A reveal used since the last boundary cancels the award at this boundary only.
            if (!isRevealUsed) {
                // In multiple-choice mode, isHintsAwarded and setHintsAwarded let a logo pay out
                // at most once, even if it is solved again on a boundary.
                boolean addOneHintMoreThenNeeded = Config.multiple_choice_mode && !logo.isHintsAwarded();
                if (!Config.multiple_choice_mode || addOneHintMoreThenNeeded) {
                    hints += Config.award_hint_amount;
                    last_awarded_hints_amount = Config.award_hint_amount;
                    values.put("HINTS", hints);
                    result = "hint_user";
                    if (Config.multiple_choice_mode) {
                        logo.setHintsAwarded();
                    }
                }
            } else {
                // Clearing here means only the first boundary after a reveal loses its award.
                isRevealUsed = false;
            }
        }

        // result stays empty only in multiple-choice mode when no hint was awarded. That path
        // skips persistence, because values is empty.
        if (!result.isEmpty()) {
            // The anonymous subscriber needs an effectively final copy of result.
            String finalResult = result;
            Disposable task = AnswerSaver.saveUserValues(userId, values)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultSubscriber<Void>() {
                        @Override
                        public void onComplete() {
                            setChanged();
                            notifyObservers(finalResult);
                            callback.onScoreUpdated();
                            // Analytics are logged only on the award path, with the configured
                            // amount rather than last_awarded_hints_amount.
                            if(finalResult.equals("hint_user")){
                                EventLogger.logEvent(AnalyticsEvent.HINTS_EARNED.withValue(Config.award_hint_amount));
                            }
                        }
                    });

            // With a null composite the save still runs, but nothing here can dispose of it.
            if (composite != null) {
                composite.add(task);
            }
        } else {
            // Synchronous callback, so callers must handle both immediate and deferred completion.
            callback.onScoreUpdated();
        }
    }

    /**
     * Overwrites score and both solved counters with external values. Level comes from
     * lookupByScore, so unlike checkUserLevelUp it can jump several levels at once. The database
     * write happens on the calling thread before observers get "user".
     */
    public void updateUserStats(int userScore, int userLogosQuessed) {
        multi_logos_guessed = userLogosQuessed;
        logos_guessed = userLogosQuessed;
        score = userScore;

        level = calcUserLevel(userScore);

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("SCORE", userScore);
        values.put("LEVEL", level);
        values.put("LOGOS_GUESSED", userLogosQuessed);

        db.update("USERS", values, "UID = " + userId, null);
        DatabaseManager.getInstance().closeDatabase();

        setChanged();
        notifyObservers("user");
    }

    /**
     * Non-zero only right after an updateScore call that granted hints.
     */
    public int getLastAwardedHintsAmount() {
        return last_awarded_hints_amount;
    }

    /**
     * Generates level definitions lazily when level+1 is not yet known. It then promotes by one
     * level if user_score reaches that level's unlock score. It changes the level field as a side
     * effect and returns it. Example: at level 3 with level 4 unlocking at 200, a score of 210
     * gives 4 and a score of 190 keeps 3.
     */
    private int checkUserLevelUp(int user_score) {
        int next_level = level + 1;
        if (!Game.user_levels.getLevelList().containsKey(next_level)) {
            Game.user_levels.generateLevels(next_level);
        }

        if (user_score >= Game.user_levels.getLevelList().get(next_level).getUnlockScore()) {
            level = next_level;
        }

        return level;
    }

    /**
     * Derives the level from the whole score in one lookup, unlike the one-step checkUserLevelUp.
     */
    private int calcUserLevel(int user_score) {
        return Game.user_levels.lookupByScore(user_score);
    }

    /**
     * Reads the entry for level+1 without generating it, so it relies on that entry already
     * existing. Example: level 4 unlocks at 200 and the score is 170, so the result is 30. It goes
     * negative once the score passes the threshold.
     */
    public int getScoreUntilNextLevel() {
        int next_level = level + 1;
        return Game.user_levels.getLevelList().get(next_level).getUnlockScore() - score;
    }

    //Getters and setters
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUidFromServer() {
        return uidFromServer;
    }

    public void setUidFromServer(String uidFromServer) {
        this.uidFromServer = uidFromServer;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getTime_add() {
        return time_add;
    }

    public void setTime_add(long time_add) {
        this.time_add = time_add;
    }

    public long getTime_last_visit() {
        return time_last_visit;
    }

    public void setTime_last_visit(long time_last_visit) {
        this.time_last_visit = time_last_visit;
    }

    public int getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(int time_zone) {
        this.time_zone = time_zone;
    }

    /**
     * Returns the same counter as getLogos_guessed.
     */
    public int getSolvedCount() {
        return logos_guessed;
    }

    public void setSolvedCount(int logos_guessed) {
        this.logos_guessed = logos_guessed;
    }

    /**
     * Memory-only counter, changed by updateScore in multiple-choice mode.
     */
    public int getMultipleChoiceSolvedCount() {
        return multi_logos_guessed;
    }

    public int getHintsCount() {
        return hints;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * On the Facebook platform the callback runs synchronously, with null for DEFAULT_UID. On
     * Google Play it runs later and only when the player task succeeds with a non-null player;
     * failures are only logged. On any other platform the callback is not invoked.
     */
    public void getIcon(GetIconCallback callback) {
        if (PlatformHelper.isFacebook()) {
            String iconURL = null;
            // DEFAULT_UID gets a null icon URL.
            if (userId > DEFAULT_UID) {
                iconURL = FacebookHelper.getProfilePictureUrl(userId);
            }
            callback.onComplete(iconURL);
        } else if (PlatformHelper.isGooglePlay()) {
            // Asynchronous load. This method returns before the listener runs.
            GooglePlayHelper.getInstance().loadCurrentPlayer(task -> {
                if (task.isSuccessful()) {
                    Player player = task.getResult();
                    if (player != null) {
                        DebugLog.debug(TAG, "Player image: uri: " + player.getIconImageUri());
                        callback.onComplete(player.getIconImageUrl());
                    }
                } else {
                    DebugLog.debug("GooglePlayHelper", "Get player image error: " + task.getException());
                }
            });
        }
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * Sets the in-memory value only. Nothing is persisted and observers are not notified.
     */
    public void setHints(int hints_count) {
        this.hints = hints_count;
    }

    /**
     * The balance is reduced in memory right away, so getHintsCount shows the new value before the
     * save finishes. Only the callback runs on completion. Observers are not notified.
     */
    public void deductHints(int amount, CompositeDisposable composite, DeductHintsCallback callback) {
            hints = hints - amount;
            Disposable task = AnswerSaver.saveDeductedHints(userId, hints)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ResultSubscriber<Void>() {
                        @Override
                        public void onComplete() {
                            EventLogger.logEvent(AnalyticsEvent.HINTS_DEDUCTED.withValue(amount));
                            callback.onDeducted();
                        }

                    });

            if (composite != null) {
                composite.add(task);
            }
    }

    /**
     * Synchronous variant: it writes HINTS on the calling thread, logs the analytics event and
     * notifies observers with "hints" before returning.
     */
    public void awardHints(int who_many) {
        hints = hints + who_many;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put("HINTS", hints);
        db.update("USERS", values, "UID = " + userId, null);
        DatabaseManager.getInstance().closeDatabase();
        EventLogger.logEvent(AnalyticsEvent.HINTS_EARNED.withValue(who_many));
        setChanged();
        notifyObservers("hints");
    }

    /**
     * Asynchronous variant: the in-memory balance rises immediately, while observers, the callback
     * and analytics wait for AnswerSaver to finish on the main thread.
     */
    public void awardHints(int hints_amount, CompositeDisposable composite, AwardHintsCallback callback) {
        hints = hints + hints_amount;

        long start = System.currentTimeMillis();
        Disposable task = AnswerSaver.saveAwardedHints(userId, hints)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultSubscriber<Void>() {
                    @Override
                    public void onComplete() {
                        setChanged();
                        notifyObservers("hints");
                        callback.onAwarded();
                        EventLogger.logEvent(AnalyticsEvent.HINTS_EARNED.withValue(hints_amount));
                        // Integer division by 1000 reports whole seconds, so a save shorter than
                        // one second logs 0.
                        DebugLog.debug(TAG, "onComplete finished! time: " + (System.currentTimeMillis() - start)/1000);
                    }
                });

        if (composite != null) {
            composite.add(task);
        }
    }

    //Make the user received from the server the current user
    public boolean updateUser(UserModel new_user_data) {
        // Long.parseLong throws NumberFormatException if the server uid is missing digits or
        // contains other characters.
        long new_user_id = Long.parseLong(new_user_data.getUidFromServer());
        // Example: the placeholder uid 1 and server uid "3000000005" move all rows keyed 1 to
        // 3000000005. The refreshed list then contains that uid, so the update path below runs.
        if (userId == DEFAULT_UID) {
            // If current user is default user - change all links to him
            if (!dbChangeUserUid(userId, new_user_id)) {
                return false;
            }
        }

        // userId changes before the profile write, so it holds the new id even if that write
        // returns false.
        userId = new_user_id;
        fetchUserList();

        // Existing rows get only their changed columns written. New rows are inserted with this
        // instance's current hint balance, not the server's.
        boolean no_errors = user_list.containsKey(userId)
                ? dbUpdateUserAndEnable(new_user_id, new_user_data.getName(), new_user_data.getFirst_name(), new_user_data.getGender(), new_user_data.getLocale(),
                    new_user_data.getLevel(), new_user_data.getScore(), new_user_data.getTime_zone(), new_user_data.getLogos_guessed(), new_user_data.getCountry())
                : dbCreateUserAndEnable(new_user_id, new_user_data.getName(), new_user_data.getFirst_name(), new_user_data.getGender(), new_user_data.getLocale(),
                    new_user_data.getLevel(), new_user_data.getScore(), new_user_data.getTime_zone(), new_user_data.getLogos_guessed(), hints, new_user_data.getCountry());
        return no_errors;
    }

    public int getLogos_guessed() {
        return logos_guessed;
    }

    public void setLogos_guessed(int logos_guessed) {
        this.logos_guessed = logos_guessed;
    }

    public void setRevealUsed(boolean isUsed) {
        isRevealUsed = isUsed;
    }

    @Deprecated
    public boolean switchUser(long user_id) {
        if (userId == user_id) {
            return true;
        }

        boolean result = dbSwitchUser(user_id);
        if (result) {
            userId = user_id;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    DebugLog.debug("GooglePlayHelper", "Refresh models called");
                    Game.reloadUserModels();
                }
            });
            Config.resetSession();
        }

        return result;
    }

    /**
     * Sends a Graph "me" request and returns at once. The callback passes the parsed response to
     * fbLoadInstalledFriends, then calls onComplete.
     */
    public void updateFBFriends(FacebookCallback complete_callback) {
        DebugLog.debug("FacebookHelper", "switchToSessionUser called: ");
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    complete_callback.onError(error);
                    DebugLog.error(TAG, error.toString());
                    return;
                }
                if (object != null) {
                    fbLoadInstalledFriends(object);

                    if (complete_callback != null) {
                        complete_callback.onComplete();
                    }
                }
            }
        });

        Bundle parameters = new Bundle();
        // The nested friends field lets fbLoadInstalledFriends read each friend's installed flag
        // from the same response.
        parameters.putString("fields", "id, name, first_name, gender, timezone, locale, friends{picture, name, first_name, installed}");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Builds a map keyed by friend id from friends.data, keeping only entries whose installed flag
     * is true. Score, level and solved count are copied from the existing entry in Game.friends,
     * so known progress survives. When "friends" is absent or null, the stored list is left
     * unchanged. On a JSON error, the entries parsed so far are still stored.
     */
    final void fbLoadInstalledFriends(JSONObject object) {
        LinkedHashMap<Long, Friend> installedFbFriends = new LinkedHashMap<>();
        if (!object.isNull("friends")) {
            try {
                JSONObject dataObj = object.getJSONObject("friends");
                JSONArray data = dataObj.getJSONArray("data");
                if (data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        dataObj = data.getJSONObject(i);
                        if (!dataObj.isNull("installed") && dataObj.getBoolean("installed")) {

                            Friend exist = Game.friends.getFriendsList().get(dataObj.getLong("id"));
                            int score = 0;
                            int level = 1;
                            int solvedCount = 0;
                            if (exist != null) {
                                score = exist.getScore();
                                level = exist.getLevel();
                                solvedCount = exist.getSolvedCount();
                            }

                            // New friends start with score 0, level 1 and solved count 0 unless an
                            // existing entry supplied values.
                            Friend friend = new Friend(
                                    Game.user.getUserId(),
                                    dataObj.getLong("id"),
                                    dataObj.getString("name"),
                                    dataObj.getString("first_name"),
                                    score,
                                    level,
                                    0L,
                                    solvedCount
                            );
                            String icon = FacebookHelper.getProfilePictureUrl(dataObj.getLong("id"));
                            friend.setIcon(icon);
                            installedFbFriends.put(friend.getFuid(), friend);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Game.friends.setFbInstalledFriendsList(installedFbFriends);
        }
    }

    @Deprecated
    public void switchToSessionUser(FacebookHelper facebookHelper, FacebookCallback complete_callback) {
        DebugLog.debug("FacebookHelper", "switchToSessionUser called: ");
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    complete_callback.onError(error);
                    DebugLog.error(TAG, error.toString());
                    return;
                }
                if (object != null) {
                    Disposable task = saveFacebookUser(object)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new ResultSubscriber() {
                                @Override
                                public void onNext(Object result) {
                                    if (result instanceof Boolean) {
                                        boolean success = (boolean) result;
                                        if (success) {
                                            if (complete_callback != null) {
                                                complete_callback.onComplete();
                                            }
                                        }
                                    }
                                }
                            });

                    CompositeDisposable composite = facebookHelper.getDisposables();
                    if (composite != null) {
                        composite.add(task);
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name, first_name, gender, timezone, locale, friends{picture, name, first_name, installed}");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Deprecated
    final io.reactivex.Observable<Boolean> saveFacebookUser(final JSONObject userData) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                long new_user_id = dbSaveFbUser(userData);
                fbLoadInstalledFriends(userData);
                if (new_user_id > -1) {
                    boolean success = switchUser(new_user_id);
                    emitter.onNext(success);
                }
                emitter.onComplete();
            }
        });
    }

    @Deprecated
    public void switchToSessionUser(GooglePlayHelper helper, Player user, LoginCallback callback) {
        Disposable task = saveGoogleUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        if (result instanceof Boolean) {
                            boolean success = (boolean) result;
                            if (success) {
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }
                        }
                    }
                });

        CompositeDisposable composite = helper.getDisposables();
        if (composite != null) {
            composite.add(task);
        }
    }

    @Deprecated
    private io.reactivex.Observable<Boolean> saveGoogleUser(final Player user) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                String name = user.getDisplayName();
                String guid = user.getPlayerId();

                DebugLog.debug("GooglePlayHelper", "Save Google User called");
                long new_user_id = dbSaveGoogleUser(guid, name);
                DebugLog.debug("GooglePlayHelper", "Google user id: " + new_user_id);
                if (new_user_id > -1) {
                    DebugLog.debug("GooglePlayHelper", "Switch User");
                    boolean success = switchUser(new_user_id);
                    emitter.onNext(success);
                }
                emitter.onComplete();
            }
        });
    }

    @Deprecated
    final long dbSaveFbUser(JSONObject userData) {
        long uid;
        String name;
        String first_name;

        try {
            uid = userData.getLong("id");
            name = userData.getString("name");
            first_name = userData.getString("first_name");
        } catch (JSONException e) {
            Log.e(TAG, "Missing or invalid user json data.");
            return -1;
        }

        // After this move, the refreshed list contains uid, so the update branch runs.
        if (userId == DEFAULT_UID) {
            // If current user is default user - change all links to him
            if (!dbChangeUserUid(userId, uid)) {
                return -1;
            }
        }

        fetchUserList();
        boolean no_errors = false;

        if (user_list.containsKey(uid)) {
            no_errors = dbUpdateUser(uid, name, first_name, "", "", 0);
        } else {
            no_errors = dbCreateUser(uid, name, first_name, "", "", 1, 0, 0, 0, 0, "");
        }
        return no_errors ? uid : -1;
    }

    @Deprecated
    final long dbSaveGoogleUser(String guid, String name) {
        String first_name = "";
        // Locale text comes from the device configuration, for example "en_US".
        String locale = ResourceUtils.getResources().getConfiguration().locale.toString();
        long uid;

        if (userId == DEFAULT_UID) {
            // If current user is default user - change all links to him
            DebugLog.debug("GooglePlayHelper", "Default user");
            uid = nextMobileUid();
            if (uid > 0) {
                DebugLog.debug("GooglePlayHelper", "Change default user to google user");
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                boolean result = false;

                try {
                    db.beginTransaction();
                    dbChangeUserUid(db, userId, uid);
                    dbSaveGoogleUid(db, uid, guid);

                    db.setTransactionSuccessful();
                    result = true;
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }

                DatabaseManager.getInstance().closeDatabase();

                if (!result) {
                    return -1;
                }
            } else {
                return -1;
            }
        } else {
            DebugLog.debug("GooglePlayHelper", "get user google id from database");
            uid = dbUidFromGoogleUid(guid);
        }

        fetchUserList();
        boolean no_errors = false;

        if (user_list.containsKey(uid)) {
            DebugLog.debug("GooglePlayHelper", "Update google user");
            no_errors = dbUpdateUser(uid, name, first_name, "", locale, 0);
        } else {
            DebugLog.debug("GooglePlayHelper", "Create new google user");

            // The looked-up uid is discarded here. A GUID with no row gets a newly allocated id.
            uid = nextMobileUid();
            boolean result = false;

            if (uid > 0) {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();

                try {
                    db.beginTransaction();

                    dbSaveGoogleUid(db, uid, guid);
                    dbCreateUser(db, uid, name, first_name, "", locale, 0);
                    db.setTransactionSuccessful();
                    result = true;
                } catch (Exception e) {
                } finally {
                    db.endTransaction();
                }

                DatabaseManager.getInstance().closeDatabase();
                if (!result) {
                    return -1;
                }

                no_errors = result;
            } else {
                return -1;
            }
        }
        return no_errors ? uid : -1;
    }

    @Deprecated
    private long nextMobileUid() {
        fetchUserList();
        long new_uid = MOBILE_MIN_UID;
        do {
            if (!user_list.containsKey(new_uid)) {
                return  new_uid;
            }
            new_uid += 1;
        } while (new_uid < MOBILE_MAX_UID);

        return -1;
    }

    @Deprecated
    public String getGoogleUid() {
        if (!cachedGoogleUids.containsKey(userId)) {
            cachedGoogleUids.put(userId, dbGoogleUidFromUid(userId));
        }

        return cachedGoogleUids.get(userId);
    }

    //Update user profile data in database if it changed
    @Deprecated
    private boolean dbUpdateUser(long uid, String name, String first_name, String gender, String locale, int time_zone) {
        boolean no_errors;
        UserModel user_data = user_list.get(uid);
        boolean update = (user_data != null && uid == user_data.getUserId())
                ? !(name.equals(user_data.getName()) && first_name.equals(user_data.getFirst_name()) && gender.equals(user_data.getGender()) && locale.equals(user_data.getLocale()) && time_zone == user_data.getTime_zone())
                : true;

        if (!update) {
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("FULL_NAME", name);
        values.put("FIRST_NAME", first_name);
        values.put("GENDER", gender);
        values.put("LOCALE", locale);
        values.put("TIME_ZONE", time_zone);

        long result = DatabaseManager.getInstance().openDatabase().update("USERS", values, "UID = " + uid, null);
        no_errors = (result != -1);
        DatabaseManager.getInstance().closeDatabase();
        return no_errors;
    }

    /**
     * In one transaction, it sets CURRENT = 'n' on every other row and 'y' on uid. It writes only
     * the profile fields that differ from the user_list snapshot, so when no snapshot exists only
     * CURRENT changes. HINTS is never written here. Any exception rolls everything back and
     * returns false.
     */
    private boolean dbUpdateUserAndEnable(
            long uid,
            String name,
            String first_name,
            String gender,
            String locale,
            int level,
            int score,
            int time_zone,
            int logos_guessed,
            String country
    ) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean no_errors = false;

        try {
            db.beginTransaction();

            //Disable all users
            ContentValues values = new ContentValues();
            values.put("CURRENT", "n");

            db.update("USERS", values, "UID != " + uid, null);

            //Stored data, to write only the changed fields
            UserModel user_data = user_list.get(uid);

            //Enable new user
            values = new ContentValues();
            values.put("CURRENT", "y");

            if (user_data != null) {
                if (!name.equals(user_data.getName())) {
                    values.put("FULL_NAME", name);
                }
                if (!first_name.equals(user_data.getFirst_name())) {
                    values.put("FIRST_NAME", first_name);
                }
                if (!gender.equals(user_data.getGender())) {
                    values.put("GENDER", gender);
                }
                if (!locale.equals(user_data.getLocale())) {
                    values.put("LOCALE", locale);
                }
                if (level != user_data.getLevel()) {
                    values.put("LEVEL", level);
                }
                if (score != user_data.getScore()) {
                    values.put("SCORE", score);
                }
                if (time_zone != user_data.getTime_zone()) {
                    values.put("TIME_ZONE", time_zone);
                }
                if (logos_guessed != user_data.getLogos_guessed()) {
                    values.put("LOGOS_GUESSED", logos_guessed);
                }
                if (!country.equals(user_data.getCountry())) {
                    values.put("COUNTRY", country);
                }
            }

            db.update("USERS", values, "UID = " + uid, null);

            db.setTransactionSuccessful();
            no_errors = true;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        DatabaseManager.getInstance().closeDatabase();
        return no_errors;
    }

    //Add new user to database
    @Deprecated
    private boolean dbCreateUser(long uid, String name, String first_name, String gender, String locale, int level, int score, int time_zone, int logos_guessed, int hints, String country) {
        // Opens and closes the database around the insert, with no transaction.
        boolean no_errors= dbCreateUser(DatabaseManager.getInstance().openDatabase(), uid, name, first_name, gender, locale, level, score, time_zone, logos_guessed, hints, country);
        DatabaseManager.getInstance().closeDatabase();
        return no_errors;
    }

    @Deprecated
    private boolean dbCreateUser(SQLiteDatabase db, long uid, String name, String first_name, String gender, String locale, int time_zone) {
        return dbCreateUser(db, uid, name, first_name, gender, locale, 1, 0, time_zone, 0, Config.start_hints_count, "");
    }

    /**
     * Clears CURRENT on all other rows and inserts the new row, flagged 'y', in one transaction,
     * so the new user ends up the only one marked current.
     */
    private boolean dbCreateUserAndEnable(
            long uid,
            String name,
            String first_name,
            String gender,
            String locale,
            int level,
            int score,
            int time_zone,
            int logos_guessed,
            int hints,
            String country
    ) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        boolean no_errors = false;

        try {
            db.beginTransaction();

            //Disable all users
            ContentValues values = new ContentValues();
            values.put("CURRENT", "n");
            db.update("USERS", values, "UID != " + uid, null);

            //Create new user and enable
            dbCreateUser(db, uid, name, first_name, gender, locale, level, score, time_zone, logos_guessed, hints, country);

            db.setTransactionSuccessful();
            no_errors = true;
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }

        DatabaseManager.getInstance().closeDatabase();
        return no_errors;
    }

    /**
     * TIME_ADD and TIME_LAST_VISIT are set to the same time in whole seconds; for example,
     * 12345678 ms becomes 12345. The row is inserted with CURRENT = 'y', but other rows are not
     * cleared here. Callers that need a single current row do that first, as dbCreateUserAndEnable
     * does. It returns whether the insert succeeded.
     */
    private boolean dbCreateUser(SQLiteDatabase db, long uid, String name, String first_name, String gender, String locale, int level, int score, int time_zone, int logos_guessed, int hints, String country) {
        long time_now = System.currentTimeMillis() / 1000L;
        ContentValues values = new ContentValues();

        values.put("UID", uid);
        values.put("LEVEL", level);
        values.put("SCORE", score);
        values.put("TIME_ZONE", time_zone);
        values.put("TIME_ADD", time_now);
        values.put("TIME_LAST_VISIT", time_now);
        values.put("LOGOS_GUESSED", logos_guessed);
        values.put("HINTS", hints);
        values.put("FULL_NAME", name);
        values.put("FIRST_NAME", first_name);
        values.put("GENDER", gender);
        values.put("PERMISSION", "");
        values.put("LOCALE", locale);
        values.put("COUNTRY", country);
        values.put("CURRENT", "y");

        long result = db.insert("USERS", null, values);
        // Logs the hints that the new row holds, once it is inserted.
        if (result != -1 && hints > 0) EventLogger.logEvent(AnalyticsEvent.HINTS_EARNED.withValue(hints));

        return result != -1;
    }


    /**
     * Tests the id against four fixed ranges. Example: 5 is inside the first range and gives true,
     * while 3 and 3000000001 fall outside all of them and give false, so ids from the mobile range
     * never count.
     */
    public static boolean isFacebookUser(long userId) {
        return (userId >= 4 && userId < 2200000000L)
                || (userId >= 100000000000000L && userId <= 100099999989999L)
                || (userId >= 89000000000000L && userId <= 89999999999999L)
                || (userId >= 60000010000000L && userId <= 60000019999999L);
    }

    /**
     * MOBILE_MAX_UID itself lies outside the range, matching the exclusive bound used by
     * nextMobileUid.
     */
    public static boolean isMobileUserId(long userId) {
        return userId >= MOBILE_MIN_UID && userId < MOBILE_MAX_UID;
    }
    /**
     * updateScore calls this either synchronously or after its save completes on the main thread.
     */
    public interface UpdateScoreCallback {
        void onScoreUpdated();
    }

    /**
     * Called only after AnswerSaver finishes saving the deducted balance.
     */
    public interface DeductHintsCallback {
        void onDeducted();
    }

    public interface AwardHintsCallback {
        void onAwarded();
    }

    /**
     * Receives null for DEFAULT_UID on the Facebook platform, and is not invoked when the Google
     * Play player load fails.
     */
    public interface GetIconCallback{
        void onComplete(String icon_url);
    }
}
