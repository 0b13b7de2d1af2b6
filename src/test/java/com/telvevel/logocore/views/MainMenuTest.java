/*
 * Robolectric tests of the main menu. They check the text and buttons it shows on launch, that
 * Play opens the play screen with its pack types, and that a sale dialog appears for a given sale
 * only once. Config values are set through the Runnable passed to TestGame.launch.
 */
package com.telvevel.logocore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telvevel.logocore.MainActivity;
import com.telvevel.logocore.R;
import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.views.dialogs.SaleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void theAppStartsOnTheMainMenuAndPlayOpensThePlayScreen() throws Exception {
        MainActivity activity = TestGame.launch();

        // Rounds one less than the total logo count down to a hundred. 257 logos give 256 / 100 *
        // 100 = 200, and exactly 300 gives 200 too, so the claim "more than" stays true.
        int rounded = (Game.packs.getTotalLogoCount() - 1) / 100 * 100;
        TextView description = activity.findViewById(R.id.short_description);
        assertEquals("Guess more than " + rounded + " logos!", description.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button_wrap).getVisibility());
        assertEquals("Solve 3 more logos to unlock", ((TextView) activity.findViewById(R.id.daily_puzzle_timer)).getText().toString());

        activity.findViewById(R.id.play_button).performClick();
        TestGame.idle();
        // The play screen is found by its fragment tag, and the pack types list by the tag inside
        // that fragment's child manager.
        Fragment play = activity.getSupportFragmentManager().findFragmentByTag("PlayFragment");
        assertNotNull(play);
        assertTrue(play.getChildFragmentManager().findFragmentByTag("PackTypesFragment") instanceof PackTypesFragment);
    }

    @Test
    public void aNewSaleShowsItsDialogOnce_itsButtonOpensTheHintsShop() throws Exception {
        // Sets the sale flags during launch. The same Runnable is reused for the second launch so
        // that both launches see the same sale id.
        Runnable sale = () -> {
            Config.sales_enabled = true;
            Config.sale_id = 7;
        };
        MainActivity activity = TestGame.launch(sale);
        // The sale dialog is looked up by the tag "no-tag".
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("no-tag");
        assertTrue(dialog instanceof SaleDialog);
        // The sale dialog's OK button opens the hints shop, whose dialog title is checked next.
        dialog.getView().findViewById(R.id.dialog_ok).performClick();
        TestGame.idle();
        assertEquals("Get hints", ((TextView) TestGame.dialog(activity).findViewById(R.id.dialog_title)).getText().toString());

        // A second launch with the same sale id shows no sale dialog, because the first launch
        // already showed it.
        activity = TestGame.launch(sale);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("no-tag"));
    }
}
