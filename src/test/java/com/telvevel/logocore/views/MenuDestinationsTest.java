/*
 * Robolectric tests that walk the main menu's destinations: Google and Facebook sign-in and
 * logout, survival of a sign-in across a simulated restart, statistics, progress reset, remove-ads
 * and earn-hints without payment, and the forced-update check. Most tests seed the users database
 * before launch. The shared activity field lets the After method log out whichever session a test
 * left open. The signed-in platform is kept in PlatformHelper's static state, so it is reset after
 * every test and, for a restart, by reflection.
 */
package com.telvevel.logocore.views;

import static com.telvevel.logocore.TestGame.count;
import static com.telvevel.logocore.TestGame.dialog;
import static com.telvevel.logocore.TestGame.exec;
import static com.telvevel.logocore.TestGame.idle;
import static com.telvevel.logocore.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.telvevel.logocore.MainActivity;
import com.telvevel.logocore.R;
import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.helpers.PlatformHelper;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.UserModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MenuDestinationsTest {
    private MainActivity activity;

    @After
    public void signOut() {
        // Clears the fake Play Games player and logs out. The platform state is static, so without
        // this step a sign-in would carry over into the next test.
        PlayGames.setSignedInPlayer(null);
        if (PlatformHelper.isSignedIn()) activity.getPlatformHelper().logout();
    }

    /**
     * Seeds user 1 with three answers (LIDs 1 and 2 in pack 1, LID 13 in pack 4), one hint spent
     * on LID 3, a score of 30 and 3 logos guessed. The SQL runs after start and before launch so
     * the menu loads this data.
     */
    private MainActivity launchWithAnswers() throws Exception {
        TestGame.start();
        exec("INSERT INTO ANSWER (UID, PID, LID) VALUES (1, 1, 1), (1, 1, 2), (1, 4, 13)");
        exec("INSERT INTO HINTS (UID, PID, LID, HINTS, CLUES) VALUES (1, 1, 3, 1, 0)");
        exec("UPDATE USERS SET SCORE = 30, LOGOS_GUESSED = 3 WHERE UID = 1");
        return TestGame.launch();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aGoogleSignInSwitchesTheMenu_logoutReturnsToTheDefaultUser() throws Exception {
        activity = launchWithAnswers();
        // With no signed-in player set, the Google button leaves the login buttons shown.
        activity.findViewById(R.id.login_button_google).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button_wrap).getVisibility());   // nobody signed in

        PlayGames.setSignedInPlayer(new Player("g-42", "Dee Park", null));
        activity.findViewById(R.id.login_button_google).performClick();
        // The sign-in completes after the click returns, so the test waits until the user name
        // shows.
        waitFor(() -> "Dee Park".equals(text(R.id.user_name)));
        assertEquals(View.GONE, activity.findViewById(R.id.login_button_wrap).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_session_info).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.achievements_button).getVisibility());
        // The three seeded answers now belong to the signed-in user's id.
        assertEquals(3, count("ANSWER", "UID = " + Game.user.getUserId()));
        assertTrue(UserModel.isMobileUserId(Game.user.getUserId()));

        activity.findViewById(R.id.logout_button).performClick();
        idle();
        // Logout asks for confirmation first. Only the dialog's OK button logs out.
        dialog(activity).findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> Game.user.getUserId() == UserModel.DEFAULT_UID);
        idle();
        assertFalse(PlatformHelper.isSignedIn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button_wrap).getVisibility());
        // Back on the default user, pack type 1 has no answers, because the seeded progress went
        // with the signed-in user.
        assertEquals(0, Game.answers.getTypeAnswersCount(1));
    }

    /** A new process: the platform starts again at none, the users database stays. */
    private void restart() throws Exception {
        // The static platform field survives between launches in the same JVM, so it is set back
        // to none by reflection to act like a new process. The field name string must match the
        // field in PlatformHelper.
        Field platform = PlatformHelper.class.getDeclaredField("platform");
        platform.setAccessible(true);
        // A static field is set with a null target.
        platform.setInt(null, PlatformHelper.PLATFORM_NONE);
        activity = TestGame.launch();
    }

    @Test
    public void aSignInOutlivesARestartWhileItsServiceKeepsIt() throws Exception {
        activity = TestGame.launch();
        PlayGames.setSignedInPlayer(new Player("g-42", "Dee Park", null));
        activity.findViewById(R.id.login_button_google).performClick();
        waitFor(PlatformHelper::isGooglePlay);

        restart();
        // The restored session comes back from the still signed-in Play Games player.
        assertTrue(PlatformHelper.isGooglePlay());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_session_info).getVisibility());

        PlayGames.setSignedInPlayer(null);               // signed out elsewhere
        restart();
        // When the service no longer has a player, the relaunch falls back to the default user
        // after the check completes.
        waitFor(() -> Game.user.getUserId() == UserModel.DEFAULT_UID);
        assertFalse(PlatformHelper.isSignedIn());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button_wrap).getVisibility());
    }

    @Test
    public void aFacebookSignInLoadsTheFriendsWhoPlay() throws Exception {
        activity = launchWithAnswers();
        // The token's profile lists two friends. Only the one marked installed should end up in
        // the friends list.
        AccessToken.setCurrentAccessToken(new AccessToken("5551", new JSONObject("{\"id\": 5551, \"name\": \"Eve Moss\","
                + " \"first_name\": \"Eve\", \"friends\": {\"data\": [{\"id\": 77, \"name\": \"Al Fox\","
                + " \"first_name\": \"Al\", \"installed\": true}, {\"id\": 78, \"name\": \"No Play\", \"first_name\": \"No\"}]}}")));
        activity.findViewById(R.id.login_button_facebook).performClick();
        waitFor(() -> "Eve Moss".equals(text(R.id.user_name)));
        assertTrue(PlatformHelper.isFacebook());
        // The user id becomes the Facebook id from the token, and the seeded answers move to it.
        assertEquals(5551, Game.user.getUserId());
        assertEquals(3, count("ANSWER", "UID = 5551"));
        assertEquals("[77]", Game.friends.getFbInstalledFriendsList().keySet().toString());
    }

    @Test
    public void settingsResetTheProgress_statisticsShowTheCounts() throws Exception {
        activity = launchWithAnswers();
        activity.findViewById(R.id.statistics_button).performClick();
        idle();
        String stats = text(R.id.statistics_text);
        // From the seed, pack 1 has 2 answers and the 1 hint, and pack 4 has 1 answer, giving the
        // per-pack lines "2/12" and "1/8".
        assertTrue(stats, stats.contains("Score 30\nLogos solved 3\nHints used 1\n"));
        assertTrue(stats, stats.contains("Brands: 2/12, hints used 1"));
        assertTrue(stats, stats.contains("Food: 1/8, hints used 0"));
        activity.onBackPressed();
        idle();

        activity.findViewById(R.id.settings_button).performClick();
        idle();
        activity.findViewById(R.id.reset_progress_button).performClick();
        // The reset confirmation is a platform AlertDialog, fetched as the latest one Robolectric
        // recorded.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The reset empties both tables and zeroes the in-memory score, pack answer counts, solved
        // flags and hints used.
        assertEquals(0, count("ANSWER", null));
        assertEquals(0, count("HINTS", null));
        assertEquals(0, Game.user.getScore());
        assertEquals(0, Game.answers.getPackAnswersCount(1));
        assertFalse(Game.logos.getPackLogosArray(1).get(0).isSolved());
        assertEquals(0, Game.hints.getHintsUsed());
    }

    @Test
    public void removeAdsStaysUnpaid() throws Exception {
        activity = TestGame.launch();
        int hints = Game.user.getHintsCount();
        // Without a purchase, the remove-ads button changes nothing and stays visible.
        activity.findViewById(R.id.no_ads_button).performClick();
        idle();
        assertFalse(Config.hasRemoveAds());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_ads_button).getVisibility());

        activity.findViewById(R.id.earn_hints_button).performClick();
        idle();
        ((android.view.ViewGroup) dialog(activity).findViewById(R.id.dialog_list)).getChildAt(0).performClick();
        idle();
        assertEquals(hints, Game.user.getHintsCount());
    }

    @Test
    public void theUpdateCheckAsksForAVersionBelowTheMinimum() throws Exception {
        // The minimum version is set during launch, before the menu runs its update check, which
        // then shows the required-update dialog.
        activity = TestGame.launch(() -> Config.update_min_version = 2);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertEquals("Update required", shadowOf(update).getTitle().toString());
    }
}
