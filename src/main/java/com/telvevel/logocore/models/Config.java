package com.telvevel.logocore.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.Scanner;

/**
 * The game's settings: public static fields with the plain game's defaults. At start, load() reads
 * assets/config.json, whose keys are field names, over them.
 */
public class Config {
    private static final String TAG = "Config";
    private static final String SETTINGS_FILE = "config.json";
    private static final String PREF_FILE = "Config";

    // Answers and hints
    public static boolean multiple_choice_mode = false;
    public static boolean touch_mode = false;
    public static boolean legacy_hints = false;
    public static boolean spell_assist_enabled = true;
    public static int spell_assist_min_word_size = 3;
    public static int spell_assist_letters_per_mistake = 4;
    public static int start_hints_count = 20;
    public static int award_hint_every = 5;
    public static int award_hint_amount = 2;
    public static int reveal_cost = 3;
    public static int daily_hints_amount = 3;
    public static int periodic_hints_amount = 1;
    public static int logo_solved_since_last_synced = 0;

    // Daily puzzle
    public static boolean daily_puzzle_enabled = true;
    public static int daily_puzzle_pid = 99;
    public static int daily_puzzle_unlock_amount = 3;
    public static int daily_puzzle_max_day_skip = 3;

    // Play modes: the play buttons' flags (1 = shown, 2 = the type's packs, 4 = the pack types)
    public static int primary_play_flags = 5;
    public static int primary_play_type_id = 1;
    public static int secondary_play_flags = 0;
    public static int secondary_play_type_id = 2;
    public static boolean secondary_play_disable_tutorial = false;
    public static int promo_pid = 0;
    public static int types_flags = 0;
    public static int types_animation_delay = -1;
    public static int pack_list_adapter = 0;
    public static boolean pack_list_remember_last_open = true;
    public static boolean packs_more_soon_message_enabled = true;
    public static boolean scrollable_subheader = false;
    public static int pack_retake_minutes = 60;

    // Where the logo, pack and type images are fetched from
    public static String images_url = "assets://logos/";

    // Ads and purchases
    public static boolean banner_ad_enabled_v2 = false;
    public static int banner_ad_reload_seconds = 60;
    public static boolean remove_ads_close_button_enabled = false;
    public static boolean iap_enabled = true;
    public static boolean sales_enabled = false;
    public static int sale_id = 0;

    // Main menu
    public static boolean rate_us_button_enabled = true;
    public static boolean our_apps_realign_onsession = false;
    public static boolean sister_app_btn_enabled = false;
    public static boolean sister_app_btn_new_flag_enabled = false;
    public static String sister_app_btn_label = "";
    public static String sister_app_btn_package = "";

    // Updates
    public static int update_min_version = 0;
    public static int update_new_version = 0;
    public static String update_bad_versions = "";
    public static String update_change_log = "";
    public static boolean update_has_change_log = false;

    private static boolean loaded = false;
    private static ConfigLoadCallback configLoadCallback;

    public interface ConfigLoadCallback {
        void onConfigLoaded();
    }

    /**
     * Reads the settings file over the defaults; a key that names no field is skipped.
     */
    public static void load(Context context) {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject settings = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Field field;
                try {
                    field = Config.class.getField(key);
                } catch (NoSuchFieldException e) {
                    Log.w(TAG, "Unknown setting " + key);
                    continue;
                }
                if (!Modifier.isStatic(field.getModifiers())) continue;
                Object value = settings.get(key);
                if (field.getType() == int.class) field.setInt(null, ((Number) value).intValue());
                else if (field.getType() == boolean.class) field.setBoolean(null, (Boolean) value);
                else field.set(null, String.valueOf(value));
            }
        } catch (Exception e) {
            Log.e(TAG, "Settings not loaded", e);
        }
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        pref.edit().putInt("launches", pref.getInt("launches", 0) + 1).apply();
        loaded = true;
        if (configLoadCallback != null) configLoadCallback.onConfigLoaded();
    }

    /**
     * The callback runs when the settings are loaded. If they already are, it is posted to the main
     * thread, so a screen that sets it while making its view has the view when it runs.
     */
    public static void setConfigLoadCallback(ConfigLoadCallback callback) {
        configLoadCallback = callback;
        if (callback != null && loaded) new Handler(Looper.getMainLooper()).post(callback::onConfigLoaded);
    }

    /**
     * Session counters start again, as for a new player.
     */
    public static void resetSession() {
        logo_solved_since_last_synced = 0;
    }

    public static boolean salesEnabled() {
        return sales_enabled && iap_enabled;
    }

    public static boolean hasRemoveAds() {
        return Game.pref.getBoolean("remove_ads", false);
    }

    public static boolean hasPromoPack() {
        return promo_pid > 0 && Game.packs.getPack(promo_pid) != null;
    }

    /**
     * True on the app's first launch; load() counts the launches.
     */
    public static boolean firstLaunch(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getInt("launches", 0) <= 1;
    }

    /**
     * True once for each sale_id, the first time it is asked.
     */
    public static boolean newSale(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        boolean isNew = pref.getInt("last_sale", 0) != sale_id;
        if (isNew) pref.edit().putInt("last_sale", sale_id).apply();
        return isNew;
    }
}
