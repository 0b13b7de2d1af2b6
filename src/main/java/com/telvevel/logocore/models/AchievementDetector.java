/*
 * Loads badge rules from a string array resource and keeps which badges are earned in a private
 * preferences file, keyed by badge name. Badges are awarded by comparing each rule's count with
 * the user's solved logos or completed packs. detect() sets the earned flags and reports only the
 * badges earned on that call, so repeated calls return a badge once. Badges sharing a name share
 * one flag.
 */
package com.telvevel.logocore.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevel.logocore.AppContext;
import com.telvevel.logocore.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The badges and their rules, kept in resources as "name|solved|count" or "name|completed|count":
 * a badge is earned once the player's solved logos or completed packs reach the count.
 */
public class AchievementDetector {
    private static final String PREF_FILE = "Badges";

    public static class Badge {
        private final String name;
        private final String rule;
        private final int count;

        Badge(String name, String rule, int count) {
            this.name = name;
            this.rule = rule;
            this.count = count;
        }

        public String getName() { return name; }
    }

    private final List<Badge> badges = new ArrayList<>();
    private final SharedPreferences pref;

    public AchievementDetector() {
        Context context = AppContext.getContext();
        pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        for (String item : context.getResources().getStringArray(R.array.badge_rules)) {
            // split takes a regex, so the bar is escaped; an item with fewer than three parts, or
            // with a count that is not a number, throws here and stops construction.
            String[] parts = item.split("\\|");
            badges.add(new Badge(parts[0], parts[1], Integer.parseInt(parts[2])));
        }
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public boolean isEarned(Badge badge) {
        return pref.getBoolean(badge.name, false);
    }

    /**
     * Awards the badges whose rule the player's counts meet; returns those newly earned.
     */
    public List<Badge> detect() {
        int solved = Config.multiple_choice_mode ? Game.user.getMultipleChoiceSolvedCount() : Game.user.getSolvedCount();
        int completed = Game.packs.getCompletedPacksIds().size();
        List<Badge> earned = new ArrayList<>();
        for (Badge badge : badges) {
            // Any rule other than "completed" counts solved logos; e.g. "x|solved|10" with 12
            // solved is earned and stored on this call, and later calls skip it.
            int value = "completed".equals(badge.rule) ? completed : solved;
            if (!isEarned(badge) && value >= badge.count) {
                pref.edit().putBoolean(badge.name, true).apply();
                earned.add(badge);
            }
        }
        return earned;
    }
}
