/*
 * Runs a daily logo challenge that walks through one pack of logos and keeps its state in shared
 * preferences: the start of the last day it was opened, the first open time of that day, the
 * completion time, the reminder time and a running position. update() turns whole days elapsed
 * since the stored day into a capped step forward in the position, decides whether a challenge is
 * available, and saves today's start and the new position. It runs from the constructor once
 * enough logos are solved, and again on each notification from Game.user, which this object
 * observes. Callers read the current logo through the position taken modulo the pack size, and
 * observers are notified after update() and dailyComplete().
 */
package com.telvevel.logocore.models;

import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

public class DailyPuzzleModel extends Observable implements Observer {
    public static final String TAG = "DailyPuzzleModel";
    private static final String DAILY_CHALLENGE_OPEN_DAY = "daily_challenge_open_day";
    private static final String DAILY_CHALLENGE_OPEN_TIME = "daily_challenge_open_time";
    private static final String DAILY_CHALLENGE_REMINDER_SHOWN = "daily_challenge_reminder_shown";
    private static final String DAILY_CHALLENGE_POSITION = "daily_challenge_position";
    private static final String DAILY_CHALLENGE_COMPLETE = "daily_challenge_completion";
    public boolean reminderClicked = false;
    /**
     * Written only by update(), so it can lag behind preferences until the next update() call.
     */
    private boolean daily_challenge_available = false;
    /**
     * Running position that keeps growing across days; it is reduced modulo the pack size only
     * when a logo is looked up.
     */
    private int daily_challenge_number = 0;

    public DailyPuzzleModel() {
        // An empty daily pack turns the feature off for the session, and the update and open-time
        // steps are skipped.
        if (Game.logos.getPackLogosArray(Config.daily_puzzle_pid).size() == 0) {
            Config.daily_puzzle_enabled = false; // disable completely if no logos
        } else {
            if (Game.user.getSolvedCount() >= Config.daily_puzzle_unlock_amount) {
                update();
            }
            // The open time is rewritten only on the first construction of a new calendar day, so
            // it keeps today's first open; an absent value of -1 never matches today.
            // isReminderAvaliable waits two minutes from this time.
            if (!sameDayCheck(getLastDailyOpenTime(), System.currentTimeMillis())) {
                setLastDailyOpenTime(System.currentTimeMillis());
            }
        }

        // Registered in both branches, so every change notified by the user model reruns update().
        Game.user.addObserver(this);
    }

    // gives 5+ character logo 20% free letters (rounded down) minimum 2 letters, shorter logos 1 letter
    public static int calcLogoFreeLetters(Logo logo) {

        // calculate free letters
        int free_letters = 1;
        // Examples: a 12-letter name gives 12 * .2 = 2.4, truncated to 2; a 15-letter name gives
        // 3; a 4-letter name gives 1. Spaces count toward the length.
        if (logo.getName().length() >= 5) {
            // calculate free letters
            free_letters = Math.max(2, (int) (logo.getName().length() * .2));
        }

        return free_letters;
    }

    /**
     * gets logo name with free letters + underscores
     */
    public static String getLogoFreeLettersUnderscored(Logo logo) {
        int free_letters = calcLogoFreeLetters(logo);

        // get name + underscores
        String modified_title = "";
        // Example with "Red Bull" (8 characters, 2 free letters): "R" and "e" are kept, "d"
        // becomes "_", the space is kept, and "Bull" becomes "____", giving "Re_ ____".
        for (int i = 0; i < logo.getName().length(); i++) {
            String letter = logo.getName().substring(i, i + 1);
            if (i < free_letters || letter.equals(" ")) {
                modified_title += letter;
            } else {
                modified_title += "_";
            }
        }

        return modified_title;
    }

    /**
     * Clears all five stored keys and commits synchronously; the in-memory availability and
     * position stay as they are until update() runs again.
     */
    public static void reset() {
        Game.pref_editor.remove(DAILY_CHALLENGE_OPEN_DAY);
        Game.pref_editor.remove(DAILY_CHALLENGE_OPEN_TIME);
        Game.pref_editor.remove(DAILY_CHALLENGE_COMPLETE);
        Game.pref_editor.remove(DAILY_CHALLENGE_POSITION);
        Game.pref_editor.remove(DAILY_CHALLENGE_REMINDER_SHOWN);
        Game.pref_editor.commit();
    }

    public void update() {
        long last_daily_open_day = getLastDailyOpenDay();
        long last_daily_complete = getLastDailyComplete();
        // Whole days are truncated. For example, a stored day of yesterday's midnight at 10:00
        // today gives 34h / 24h = 1. When nothing is stored (-1), the result is huge and is
        // replaced by 0 below.
        int days_since_open = (int) ((System.currentTimeMillis() - last_daily_open_day) / TimeUnit.DAYS.toMillis(1));

        int days_since_open_processed = days_since_open;
        if (last_daily_open_day == -1) {
            days_since_open_processed = 0;
        }
        // The step is capped by the skip limit and floored at 0, so a clock set back cannot move
        // the position backwards. For example, 5 days away with a limit of 3 advances 3 logos.
        days_since_open_processed = Math.min(days_since_open_processed, Config.daily_puzzle_max_day_skip);
        days_since_open_processed = Math.max(days_since_open_processed, 0);

        if (Game.user.getSolvedCount() >= Config.daily_puzzle_unlock_amount) {
            // On the same day, the challenge is available only if the stored day start is later
            // than the last completion. A completion today is after midnight, so it hides the
            // challenge. On the very first run both values are -1, so nothing is offered until the
            // next update() that day.
            if (days_since_open_processed > 0) {
                daily_challenge_available = true;
            } else {
                if (last_daily_open_day > last_daily_complete) {
                    daily_challenge_available = true;
                } else {
                    daily_challenge_available = false;
                }
            }
        } else {
            daily_challenge_available = false;
        }

        // override for daily_puzzle_enabled
        daily_challenge_available &= Config.daily_puzzle_enabled;

        // puzzle position (of logos) = (stored position) + (days since last open)
        daily_challenge_number = Game.pref.getInt(DAILY_CHALLENGE_POSITION, 0) + days_since_open_processed;


        // save start of today as opened day
        Game.pref_editor
                .putLong(DAILY_CHALLENGE_OPEN_DAY, getTimeAtStartOfDay(System.currentTimeMillis()))
                .putInt(DAILY_CHALLENGE_POSITION, daily_challenge_number)
                .apply();

        // fire event
        setChanged();
        // Observers are notified on every call, even when nothing changed.
        notifyObservers();
    }

    /**
     * get logo for daily_puzzle (puzzle_number + current days skipped),
     * this can be used before the daily_puzzle is actually solved to show next logo
     */
    public Logo getLogo() {
        // Marks the shared pack logo as solved whenever no challenge is available, so a completed
        // daily shows solved while still exposing the logo.
        Logo l = Game.logos.getPackLogosArray(Config.daily_puzzle_pid).get(getDailyNumberIndex());
        l.setSolvedWithoutNotify(!daily_challenge_available);
        return l;
    }

    @Override
    public void update(Observable observable, Object o) {
        // The notification's arguments are ignored; any user change just re-evaluates the
        // challenge.
        update();
    }

    /**
     * Only the completion time is stored. Availability stays true until update() runs, and then
     * the completion is later than today's stored start, which makes it unavailable.
     */
    public void dailyComplete() {
        Game.pref_editor
                .putLong(DAILY_CHALLENGE_COMPLETE, System.currentTimeMillis())
                .apply();

        // fire event
        setChanged();
        notifyObservers();
    }

    public void reload() {
    }

    /**
     * A reminder time that was never stored is -1, which never falls on today, so that condition
     * passes until setLastReminderShown records a time.
     */
    public boolean isReminderAvaliable() {
        return (
                Config.daily_puzzle_enabled
                && Game.daily_puzzle.daily_challenge_available
                && (System.currentTimeMillis() - getLastDailyOpenTime() >= (1000 * 60 * 2)) // at least 2 minutes since the stored daily open time
                && !sameDayCheck(System.currentTimeMillis(), getLastReminderShown())  // has not shown reminder today yet
        );
    }

    /**
     * Uses the default Calendar, so "day" means a day in the device's local time zone.
     */
    public long getTimeAtStartOfDay(long time) {

        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(time); // sets calendar time/date
        cal.set(Calendar.HOUR_OF_DAY, 0); // sets hour to midnight
        cal.set(Calendar.MINUTE, 0); // sets minutes to 0
        cal.set(Calendar.SECOND, 0); // sets seconds to 0
        cal.set(Calendar.MILLISECOND, 0); // sets milli seconds to 0
        return cal.getTimeInMillis();
    }

    public boolean sameDayCheck(long a, long b) {
        // Two times fall on the same day when their local midnights are equal.
        return getTimeAtStartOfDay(a) == getTimeAtStartOfDay(b);
    }

    /**
     * Example: pack size 10 with the current daily at index 8 and count 3 gives indices 9, 0 and
     * 1. A count larger than the pack size repeats logos.
     */
    public ArrayList<Logo> getNextDaily(int count) {
        ArrayList<Logo> logos = new ArrayList<>();
        int current_pos = Game.logos.getPackLogosArray(Config.daily_puzzle_pid).indexOf(getCurrentDaily());
        for (int i = 0; i < count; i++) {
            logos.add(Game.logos.getPackLogosArray(Config.daily_puzzle_pid).get((current_pos+1+i) % Game.logos.getPackLogosArray(Config.daily_puzzle_pid).size()));
        }
        return logos;
    }

    public boolean isDailyAvailable() {
        return daily_challenge_available;
    }

    public boolean isDailyUnlocked() {
        return Config.daily_puzzle_enabled
                && Game.user.getSolvedCount() >= Config.daily_puzzle_unlock_amount;
    }

    public int getDailyNumber() { return daily_challenge_number; }
    public int getDailyNumberIndex() { return daily_challenge_number % Game.logos.getPackLogosArray(Config.daily_puzzle_pid).size(); }

    /**
     * Because the stored value is a midnight, this is roughly the time to the next local midnight.
     * For example, at 18:30 it is 5h30m. With no stored day (-1), the result is negative and
     * update() runs.
     */
    public long getTimeUntilNextDaily() {
        // one day in millisec - time since the daily was last opened
        long milli_left = TimeUnit.DAYS.toMillis(1) - (System.currentTimeMillis() - Game.daily_puzzle.getLastDailyOpenDay());

        // if the day has passed (daily available), refresh puzzles status and return -1
        if (milli_left <= 0) {
            // Refreshes the state so the new day's challenge becomes available before the caller
            // is told time has run out.
            update();

            return -1;
        } else {
            return milli_left;
        }
    }

    public String getTimeTillDailyUnlockText() {
        return getTimeTillDailyUnlockText(getTimeUntilNextDaily());
    }

    /**
     * Hours are not wrapped into days. For example, 5h 30m 7s formats as "05h 30m 07s"; zero or
     * negative time gives an empty string.
     */
    public String getTimeTillDailyUnlockText(long milli_left) {
        if (milli_left <= 0) {
            return "";
        }
        return String.format(Locale.US, "%02dh %02dm %02ds",
                TimeUnit.MILLISECONDS.toHours(milli_left),
                TimeUnit.MILLISECONDS.toMinutes(milli_left) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(milli_left) % TimeUnit.MINUTES.toSeconds(1)
        );
    }

    public void setDailyPuzzleReminderClicked() {
        reminderClicked = true;
    }

    public Logo getCurrentDaily() {
        // Same modulo lookup as getDailyNumberIndex, returning the logo itself.
        return Game.logos.getPackLogosArray(Config.daily_puzzle_pid).get(daily_challenge_number%Game.logos.getPackLogosArray(Config.daily_puzzle_pid).size());
    }

    private long getLastDailyOpenDay() {
        // Each getter below returns -1 when its key has never been stored, which the comparisons
        // above rely on.
        return Game.pref.getLong(DAILY_CHALLENGE_OPEN_DAY, -1);
    }

    private long getLastDailyOpenTime() {
        return Game.pref.getLong(DAILY_CHALLENGE_OPEN_TIME, -1);
    }

    private void setLastDailyOpenTime(long time) {
        Game.pref_editor
                .putLong(DAILY_CHALLENGE_OPEN_TIME, time)
                .apply();
    }

    private long getLastReminderShown() {
        return Game.pref.getLong(DAILY_CHALLENGE_REMINDER_SHOWN, -1);
    }

    public void setLastReminderShown(long time) {
        Game.pref_editor
                .putLong(DAILY_CHALLENGE_REMINDER_SHOWN, time)
                .apply();
    }

    private long getLastDailyComplete() {
        return Game.pref.getLong(DAILY_CHALLENGE_COMPLETE, -1);
    }


}
