/*
 * Robolectric tests that drive the logo screen and the daily puzzle through real clicks and typed
 * text. They check what the screen says, the user's hint count and score, and the rows written to
 * the ANSWER and HINTS tables. Each test launches the activity through TestGame. The guess helper
 * empties the message view before it submits, so that waitFor can tell when the screen has posted
 * a new reply.
 */
package com.telvevel.logocore.views;

import static com.telvevel.logocore.TestGame.count;
import static com.telvevel.logocore.TestGame.idle;
import static com.telvevel.logocore.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvevel.logocore.MainActivity;
import com.telvevel.logocore.R;
import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LogoScreenTest {

    /**
     * Casts the found view to TextView, so an id of any other kind of view fails with a
     * ClassCastException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The message is cleared first because the wait below ends as soon as the message is
     * non-empty. If the reply to an earlier guess were still there, the wait would pass before
     * this guess was handled.
     */
    private static void guess(MainActivity activity, String answer) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.logo_message)).setText("");
        ((EditText) activity.findViewById(R.id.logo_input)).setText(answer);
        activity.findViewById(R.id.guess_button).performClick();
        waitFor(() -> !text(activity, R.id.logo_message).isEmpty());
    }

    @Test
    public void aLogoIsAnsweredWithHintsAndTheNextOneFollows() throws Exception {
        MainActivity activity = TestGame.launch();
        TestGame.openLogo(activity, 0, 0);
        Fragment detail = TestGame.content(activity);
        assertTrue(detail instanceof LogoDetailFragment);

        // Clicking with the input still empty gives a prompt, not a wrong-answer reply.
        activity.findViewById(R.id.guess_button).performClick();
        assertEquals("Type an answer first.", text(activity, R.id.logo_message));
        guess(activity, "orbit");
        assertEquals("Not quite. Try again!", text(activity, R.id.logo_message));
        // A wrong guess stores nothing. null is passed here where other calls give a condition
        // such as LID = 1.
        assertEquals(0, count("ANSWER", null));

        // The guess differs from the shown name "Acme" by one letter and by case, yet it is
        // accepted and the full name is revealed.
        guess(activity, "acne");
        assertEquals("Correct!", text(activity, R.id.logo_message));
        assertEquals("Acme", text(activity, R.id.logo_letters));
        assertEquals(1, count("ANSWER", "LID = 1"));

        // Next moves on to the logo with LID 2, the one the hint row below is written for.
        activity.findViewById(R.id.next_button).performClick();
        int hints = Game.user.getHintsCount();
        // One hint reveals the first letter and masks the rest letter by letter while keeping the
        // space: "Blue Star" shows as "B___ ____". It costs exactly one hint.
        activity.findViewById(R.id.hint_button).performClick();
        assertEquals("B___ ____", text(activity, R.id.logo_letters));
        assertEquals(hints - 1, Game.user.getHintsCount());
        // The HINTS row is written after the click returns, so the test waits for it before
        // reading the dashboard.
        waitFor(() -> count("HINTS", "LID = 2") == 1);
        assertEquals(String.valueOf(hints - 1), text(activity, R.id.dashboard_hints));

        guess(activity, "Blue Star");
        assertEquals(2, count("ANSWER", null));
        // Two solved logos, the second after one hint, leave the score at 20.
        assertEquals(20, Game.user.getScore());
    }

    @Test
    public void tooFewHintsSpendNothing() throws Exception {
        MainActivity activity = TestGame.launch();
        TestGame.openLogo(activity, 0, 0);
        // One hint short of the reveal cost: the reveal is refused, no hints are taken and the
        // letters stay blank.
        Game.user.setHints(Config.reveal_cost - 1);
        activity.findViewById(R.id.reveal_button).performClick();
        assertEquals("Not enough hints.", text(activity, R.id.logo_message));
        assertEquals(Config.reveal_cost - 1, Game.user.getHintsCount());
        assertEquals("", text(activity, R.id.logo_letters));
    }

    @Test
    public void theLockedDailyPuzzleSaysHowManyMoreLogosUnlockIt() throws Exception {
        MainActivity activity = TestGame.launch();
        activity.findViewById(R.id.daily_puzzle_button).performClick();
        // Lets the main looper run so the dialog opened by the click is shown before it is read.
        idle();
        assertEquals("Solve 3 more logos to unlock", ((TextView) TestGame.dialog(activity).findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void theDailyPuzzleIsPlayedFromTheMainMenu() throws Exception {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // The game is started before the SQL so the users table exists, and the preference is
        // written before launch so the main menu reads both values when it builds the timer.
        TestGame.start();
        TestGame.exec("UPDATE USERS SET LOGOS_GUESSED = 3 WHERE UID = 1");
        // Stores the start of yesterday as the day the daily puzzle was last opened, which makes
        // today's puzzle available.
        Game.pref_editor.putLong("daily_challenge_open_day", Game.daily_puzzle.getTimeAtStartOfDay(yesterday.getTimeInMillis())).commit();

        MainActivity activity = TestGame.launch();
        assertTrue(Game.daily_puzzle.isDailyAvailable());
        assertEquals("Solve it for 3 hints", text(activity, R.id.daily_puzzle_timer));
        int hints = Game.user.getHintsCount();

        activity.findViewById(R.id.daily_puzzle_button).performClick();
        idle();
        View dialog = TestGame.dialog(activity);
        // The dialog shows only the first letters of today's logo, with blanks for the rest.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().startsWith("Today's logo: Se_____"));
        dialog.findViewById(R.id.dialog_ok).performClick();
        idle();
        // Answers with the daily logo's own name, so this guess is always right.
        guess(activity, Game.daily_puzzle.getLogo().getName());
        // The daily puzzle is marked done after the guess returns, hence the wait before the hints
        // are checked.
        waitFor(() -> !Game.daily_puzzle.isDailyAvailable());
        assertEquals(hints + Config.daily_hints_amount, Game.user.getHintsCount());
        activity.onBackPressed();
        idle();
        // Once solved, the menu shows a countdown with two digits for each unit, such as "07h 05m
        // 09s".
        assertTrue(text(activity, R.id.daily_puzzle_timer).matches("\\d\\dh \\d\\dm \\d\\ds"));
    }
}
