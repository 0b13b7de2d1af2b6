/*
 * Holds the app-wide preferences, one shared editor and every model as static fields, all filled
 * by init(), which has to run before any of them is used. reloadUserModels refreshes the models
 * bound to a user after the account changes. typeId keeps one selected type id for other code to
 * set and read; it starts at 0.
 */
package com.telvevel.logocore.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevel.logocore.helpers.database.DatabaseManager;

/**
 * The game's models, built at start in the order they depend on each other.
 */
public class Game {
    private static final String PREF_FILE = "Game";

    public static SharedPreferences pref;
    public static SharedPreferences.Editor pref_editor;

    public static LanguagesModel languages;
    public static UserLevelsModel user_levels;
    public static UserModel user;
    public static AnswersModel answers;
    public static PackTypesModel pack_types;
    public static PacksModel packs;
    public static LogosModel logos;
    public static HintsModel hints;
    public static FriendsModel friends;
    public static DailyPuzzleModel daily_puzzle;
    public static AchievementDetector achiv_detector;

    private static int typeId;

    public static void init(Context context) {
        pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        // Pack writes its keys through this shared editor and calls apply(), which also commits
        // anything else pending in it.
        pref_editor = pref.edit();
        DatabaseManager.initializeInstance(context);

        languages = new LanguagesModel();
        user_levels = new UserLevelsModel();
        // user is fetched before answers and friends, which take its user id; answers also has to
        // exist before any Pack is built, since Pack's constructor reads it.
        user = new UserModel();
        user.fetch();
        answers = new AnswersModel(user.getUserId());
        pack_types = new PackTypesModel();
        packs = new PacksModel();
        logos = new LogosModel();
        hints = new HintsModel();
        friends = new FriendsModel(user.getUserId());
        daily_puzzle = new DailyPuzzleModel();
        achiv_detector = new AchievementDetector();
    }

    /**
     * After the current user changed: the models that hold a user's data read it again.
     */
    public static void reloadUserModels() {
        // user reloads first so that answers and friends are given the new user id.
        user.reload();
        logos.reload();
        answers.reload(user.getUserId());
        hints.reload();
        friends.reload(user.getUserId());
    }

    public static int getTypeId() {
        return typeId;
    }

    public static void setTypeId(int tid) {
        typeId = tid;
    }
}
