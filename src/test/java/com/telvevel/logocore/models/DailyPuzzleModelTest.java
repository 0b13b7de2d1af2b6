/*
 * Checks the daily puzzle's schedule: it stays locked until enough logos are solved, offers one
 * logo a day, and moves ahead by the days since it was last opened, up to a maximum skip. A test
 * sets the open day by writing a past day start to the daily_challenge_open_day preference before
 * update() reads it.
 */
package com.telvevel.logocore.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.TestGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DailyPuzzleModelTest {

    @Before
    public void setUp() throws Exception {
        TestGame.start();
    }

    private static void openedDaysAgo(int days) {
        // Days are counted from the start of today, so taking off whole days keeps the stored
        // value on a day boundary.
        long today = Game.daily_puzzle.getTimeAtStartOfDay(System.currentTimeMillis());
        Game.pref_editor.putLong("daily_challenge_open_day", today - TimeUnit.DAYS.toMillis(days)).apply();
    }

    @Test
    public void lockedUntilEnoughSolved_thenOnceADay() {
        Game.daily_puzzle.update();
        assertFalse(Game.daily_puzzle.isDailyUnlocked());
        assertFalse(Game.daily_puzzle.isDailyAvailable());

        Game.user.setSolvedCount(Config.daily_puzzle_unlock_amount);
        openedDaysAgo(1);
        Game.daily_puzzle.update();
        assertTrue(Game.daily_puzzle.isDailyUnlocked());
        assertTrue(Game.daily_puzzle.isDailyAvailable());
        assertEquals("Seaside", Game.daily_puzzle.getLogo().getName());
        assertFalse(Game.daily_puzzle.getLogo().isSolved());

        // Once the puzzle is completed, update() marks it unavailable and its logo solved, and the
        // countdown to the next puzzle shows as hours, minutes and seconds.
        Game.daily_puzzle.dailyComplete();
        Game.daily_puzzle.update();
        assertFalse(Game.daily_puzzle.isDailyAvailable());
        assertTrue(Game.daily_puzzle.getLogo().isSolved());
        assertTrue(Game.daily_puzzle.getTimeTillDailyUnlockText().matches("\\d\\dh \\d\\dm \\d\\ds"));
    }

    @Test
    public void positionAdvancesWithTheDaysAwayUpToTheMaximumSkip() {
        Game.user.setSolvedCount(Config.daily_puzzle_unlock_amount);
        openedDaysAgo(2);
        Game.daily_puzzle.update();
        assertEquals(2, Game.daily_puzzle.getDailyNumber());
        // Thirty days away is more than the maximum skip, so the number rises only by
        // daily_puzzle_max_day_skip. The index wraps it modulo 5, and a second update on the same
        // day leaves the number unchanged.
        openedDaysAgo(30);
        Game.daily_puzzle.update();
        assertEquals(2 + Config.daily_puzzle_max_day_skip, Game.daily_puzzle.getDailyNumber());
        assertEquals((2 + Config.daily_puzzle_max_day_skip) % 5, Game.daily_puzzle.getDailyNumberIndex());
        Game.daily_puzzle.update();
        assertEquals(2 + Config.daily_puzzle_max_day_skip, Game.daily_puzzle.getDailyNumber());
    }

    @Test
    public void countdownTextAndFreeLetters() {
        // 3723000 ms is 3723 s, which is 1 h 2 m 3 s; 90061000 ms shows 25 hours, so hours do not
        // wrap at a day, and 0 gives an empty text.
        assertEquals("01h 02m 03s", Game.daily_puzzle.getTimeTillDailyUnlockText(3723000));
        assertEquals("25h 01m 01s", Game.daily_puzzle.getTimeTillDailyUnlockText(90061000));
        assertEquals("", Game.daily_puzzle.getTimeTillDailyUnlockText(0));
        assertEquals("Ma___ ____", DailyPuzzleModel.getLogoFreeLettersUnderscored(Game.logos.getPackLogosArray(99).get(4)));
        assertEquals(2, DailyPuzzleModel.calcLogoFreeLetters(Game.logos.getPackLogosArray(99).get(4)));
    }
}
