package com.telvevel.logocore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.views.LogosFragment;
import com.telvevel.logocore.views.dialogs.PackResultDialog;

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
        return launch(() -> { });
    }

    /** The same, with settings changed after the defaults are back, as a settings file would. */
    public static MainActivity launch(Runnable settings) throws Exception {
        start();
        settings.run();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The play screen's content: pack types, packs, logos or the logo screen. */
    public static Fragment content(MainActivity activity) {
        Fragment play = activity.getSupportFragmentManager().findFragmentByTag("PlayFragment");
        return play == null ? null : play.getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The view of the dialog shown over the main menu or the play screen, or null. */
    public static View dialog(MainActivity activity) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag(PackResultDialog.TAG);
        Fragment play = activity.getSupportFragmentManager().findFragmentByTag("PlayFragment");
        if (dialog == null && play != null) dialog = play.getChildFragmentManager().findFragmentByTag(PackResultDialog.TAG);
        return dialog == null ? null : dialog.getView();
    }

    /** From the main menu: Play, the first type, the pack at the row, the logo at the position. */
    public static void openLogo(MainActivity activity, int packRow, int logoPosition) throws Exception {
        activity.findViewById(R.id.play_button).performClick();
        idle();
        ListView types = activity.findViewById(R.id.packTypesList);
        types.performItemClick(types.getChildAt(0), 0, 0);
        idle();
        ListView packs = activity.findViewById(R.id.packs_list);
        packs.getChildAt(packRow).performClick();
        waitFor(() -> content(activity) instanceof LogosFragment);
        idle();
        GridView grid = activity.findViewById(R.id.grid_view);
        grid.performItemClick(grid.getChildAt(logoPosition), logoPosition, logoPosition);
        idle();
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
