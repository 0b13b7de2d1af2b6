package com.telvevel.logocore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as the app does, with Config at its defaults again (static state outlives a test).
 */
public final class TestGame {
    private static Map<Field, Object> configDefaults;

    public static Context start() throws Exception {
        if (configDefaults == null) {
            configDefaults = new HashMap<>();
            for (Field f : Config.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    configDefaults.put(f, f.get(null));
                }
            }
        }
        for (Map.Entry<Field, Object> e : configDefaults.entrySet()) e.getKey().set(null, e.getValue());
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        Config.load(context);
        Game.init(context);
        return context;
    }

    /** Starts the app's activity as a launch does, and lets its first screen settle. */
    public static MainActivity launch() throws Exception {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Runs what the main looper has due, animations and delays included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Runs the main looper until the condition holds; background work lands there. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public static long count(String table, String where) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table, where);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public static void exec(String sql) {
        DatabaseManager.getInstance().openDatabase().execSQL(sql);
        DatabaseManager.getInstance().closeDatabase();
    }
}
