package com.telvevel.logocore.views;

import com.telvevel.logocore.models.Game;

public class TimeManager {

    /**
     * The time left until the next daily puzzle, "01h 02m 03s"; without the seconds when short.
     */
    public static String getFormattedTimeToNextDailyPuzzle(boolean shortFormat) {
        String text = Game.daily_puzzle.getTimeTillDailyUnlockText();
        return shortFormat && text.length() > 8 ? text.substring(0, 7) : text;
    }
}
