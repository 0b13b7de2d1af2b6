/*
 * Robolectric tests of extras on the play screen: the banner ad and its remove-ads close button,
 * the daily-hints tooltip, and a one-time tutorial bubble. Time-based behaviour is triggered by
 * advancing the main looper's clock with the wait helper. The After method resets the fake
 * purchase and the static tooltip time, because both outlive a test.
 */
package com.telvevel.logocore.views;

import static com.telvevel.logocore.TestGame.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.mopub.mobileads.MoPubView;
import com.telvevel.logocore.MainActivity;
import com.telvevel.logocore.R;
import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayExtrasTest {
    private MainActivity activity;

    @After
    public void tearDown() {
        BillingClient.setTestPurchase("remove_ads", false);
        // lastTooltipTime is static, so a value left by one test would hold back the tooltip in
        // the next.
        PlayFragment.lastTooltipTime = 0;
    }

    private PlayFragment play() throws Exception {
        activity.findViewById(R.id.play_button).performClick();
        idle();
        return (PlayFragment) activity.getSupportFragmentManager().findFragmentByTag("PlayFragment");
    }

    private static void wait(int seconds) {
        // Advances the paused main looper by the given seconds, running every task that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theBannerLoadsWithTheAdSdkTheStartInitialised_andItsCloseButtonOffersRemoveAds() throws Exception {
        activity = TestGame.launch(() -> {
            Config.banner_ad_enabled_v2 = true;
            Config.remove_ads_close_button_enabled = true;
        });
        play();
        // back to the play screen from one that took its place, its new view loads a banner too
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, new Fragment()).addToBackStack(null).commit();
        idle();
        activity.getSupportFragmentManager().popBackStack();
        idle();
        MoPubView banner = activity.findViewById(R.id.mopub_ad_view);
        assertTrue(banner.isLoaded());

        View close = activity.findViewById(R.id.mopub_ad_view_close_button);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        idle();
        assertFalse(Config.hasRemoveAds());              // unpaid
        assertEquals(View.VISIBLE, banner.getVisibility());

        // With the fake purchase in place, the close button now completes the purchase. The banner
        // is hidden only after its reload period has passed, hence the wait.
        BillingClient.setTestPurchase("remove_ads", true);
        close.performClick();
        idle();
        wait(Config.banner_ad_reload_seconds + 1);
        assertTrue(Config.hasRemoveAds());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theDailyHintsTooltipShowsOnceADay() throws Exception {
        // With no periodic hints configured, the play screen shows the daily-hints tooltip a few
        // seconds after it opens.
        activity = TestGame.launch(() -> Config.periodic_hints_amount = 0);
        PlayFragment play = play();
        wait(6);
        assertNotNull(play.tooltip);
        long shownAt = Game.pref.getLong("daily_hints_tooltip_ts", 0);
        assertNotEquals(0, shownAt);

        activity.onBackPressed();
        idle();
        // Resetting the in-memory time leaves only the stored timestamp to stop a second tooltip
        // on the same day.
        PlayFragment.lastTooltipTime = 0;
        play = play();
        wait(6);
        assertNull(play.tooltip);
        // The stored timestamp is unchanged, so the second visit did not count as a showing.
        assertEquals(shownAt, Game.pref.getLong("daily_hints_tooltip_ts", 0));
    }

    @Test
    public void aTutorialStepShowsOnceAndNotAgain() throws Exception {
        activity = TestGame.launch();
        play();
        wait(1);
        // The tutorial bubble appears about a second after the play screen opens. It is removed
        // when leaving and does not return on the next visit.
        assertNotNull(activity.findViewById(R.id.tutorial_bubble));

        activity.onBackPressed();
        idle();
        assertNull(activity.findViewById(R.id.tutorial_bubble));
        play();
        wait(1);
        assertNull(activity.findViewById(R.id.tutorial_bubble));
    }
}
