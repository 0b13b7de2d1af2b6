package com.telvevel.logocore.helpers.game;

import android.util.SparseArray;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's helpers by id, and the events they send to the listeners.
 */
public class GameHelper {
    public static final int HELPER_AD_CONFIG = 25;
    private static final String PERIODIC_HINTS_TIME = "periodic_hints_ts";
    private static final long HOUR = 60 * 60 * 1000L;

    private final SparseArray<Object> helpers = new SparseArray<>();
    private final List<EventListener> listeners = new ArrayList<>();
    private final long startTime = System.currentTimeMillis();
    private long periodicHintsAwardedAt;

    public GameHelper() {
        helpers.put(HELPER_AD_CONFIG, new AdConfig());
    }

    public Object getHelper(int id) {
        return helpers.get(id);
    }

    public void addListener(EventListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void sendEvent(HelperEvent event) {
        for (EventListener listener : new ArrayList<>(listeners)) listener.onHelperEvent(event);
    }

    public int getDailyHintsAmount() {
        return Config.daily_hints_amount;
    }

    public int getDailyHintsAvailable() {
        return Config.daily_puzzle_enabled ? Config.daily_hints_amount : 0;
    }

    /**
     * Awards the periodic hints when an hour has passed since the last ones; true for a minute
     * after an award, while its tooltip may show.
     */
    public boolean checkPeriodicHints() {
        long now = System.currentTimeMillis();
        if (Config.periodic_hints_amount > 0 && now - Game.pref.getLong(PERIODIC_HINTS_TIME, 0) >= HOUR) {
            Game.pref_editor.putLong(PERIODIC_HINTS_TIME, now).apply();
            Game.user.awardHints(Config.periodic_hints_amount);
            periodicHintsAwardedAt = now;
        }
        return now - periodicHintsAwardedAt < 60 * 1000L;
    }

    /**
     * The long tooltip is due after ten minutes of play.
     */
    public boolean checkLongTooltip() {
        return System.currentTimeMillis() - startTime >= 10 * 60 * 1000L;
    }
}
