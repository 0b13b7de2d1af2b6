/*
 * Robolectric tests of multiple-choice mode and of the promo pack button. The helpers open the
 * first pack type and then the first pack. playPack answers each of the pack's four logos by
 * clicking an option button and waits for the pack's progress to count up. The tests then check
 * the result dialog, the best score, the retake wait and the second Play button on the main menu.
 */
package com.telvevel.logocore.views;

import static com.telvevel.logocore.TestGame.content;
import static com.telvevel.logocore.TestGame.dialog;
import static com.telvevel.logocore.TestGame.idle;
import static com.telvevel.logocore.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevel.logocore.MainActivity;
import com.telvevel.logocore.R;
import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleChoiceTest {
    private MainActivity activity;

    private void openPacks() throws Exception {
        // Multiple-choice mode must be set during launch, before the pack screens are built.
        activity = TestGame.launch(() -> Config.multiple_choice_mode = true);
        activity.findViewById(R.id.play_button).performClick();
        idle();
        ListView types = activity.findViewById(R.id.packTypesList);
        types.performItemClick(types.getChildAt(0), 0, 0);
        idle();
    }

    private void clickFirstPack() throws Exception {
        ((ListView) activity.findViewById(R.id.packs_list)).getChildAt(0).performClick();
        // A pack opens either the logo screen or, once it is done, a result dialog, so the wait
        // accepts both.
        waitFor(() -> content(activity) instanceof LogoDetailFragment || dialog(activity) != null);
        idle();
    }

    /** Plays the pack through, picking the right option except for the logos named. */
    private void playPack(String... wrongFor) throws Exception {
        // Assumes the first pack holds four logos.
        clickFirstPack();
        for (int i = 0; i < 4; i++) {
            String name = ((LogoDetailFragment) content(activity)).logos.get(i).getName();
            boolean wrong = java.util.Arrays.asList(wrongFor).contains(name);
            LinearLayout options = activity.findViewById(R.id.options_container);
            for (int o = 0; o < options.getChildCount(); o++) {
                Button option = (Button) options.getChildAt(o);
                // XOR of "matches the name" and "should be wrong": it clicks the right option
                // normally, and the first non-matching option for a named logo.
                if (option.getText().toString().equals(name) != wrong) {
                    option.performClick();
                    break;
                }
            }
            // Copies i into a variable that does not change, so the lambda below can capture it.
            int next = i + 1;
            // Each answer bumps pack 1's progress by one, and the next logo is read only after
            // that.
            waitFor(() -> Game.packs.getPack(1).getProgress() == next);
            idle();
        }
    }

    private String dialogMessage() {
        return ((TextView) dialog(activity).findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void aPackIsPlayedThrough_thenItsResultAndTheRetakeTimerShow() throws Exception {
        openPacks();
        playPack("Zephyr");
        // One wrong answer out of four gives a best of 3/4 and completes the pack.
        assertEquals("Your best: 3/4", dialogMessage());
        Pack pack = Game.packs.getPack(1);
        assertEquals(3, pack.getBestAnswersCount());
        assertTrue(pack.isCompleted());
        // Completing the pack earns the first badge in the detector's list.
        assertTrue(Game.achiv_detector.isEarned(Game.achiv_detector.getBadges().get(0)));
        dialog(activity).findViewById(R.id.dialog_ok).performClick();
        idle();

        clickFirstPack();
        assertTrue(dialogMessage().startsWith("Your best: 3/4. You can play it again in 60 minutes"));
        dialog(activity).findViewById(R.id.dialog_ok).performClick();
        idle();

        // Back-dates the pack's completion by two hours, past the 60-minute wait, so opening the
        // pack again restarts it.
        Game.pref_editor.putLong("pack_completed_at_1", System.currentTimeMillis() - 2 * 3600 * 1000L).commit();
        clickFirstPack();
        waitFor(() -> dialog(activity) != null && dialogMessage().equals("Your best: 3/4"));
        // The restart clears the progress and the pack's answers but keeps the best result.
        assertEquals(0, pack.getProgress());
        assertEquals(0, TestGame.count("ANSWER", "PID = 1"));
    }

    @Test
    public void aPerfectPackShowsThePerfectScore() throws Exception {
        openPacks();
        playPack();
        dialog(activity).findViewById(R.id.dialog_ok).performClick();
        idle();
        clickFirstPack();
        assertEquals("You got every logo of this pack right.", dialogMessage());
    }

    @Test
    public void thePromoPackOpensFromTheSecondPlayButton() throws Exception {
        // The promo pack id is set during launch. Pack 4 is shown on the second Play button with
        // its title.
        activity = TestGame.launch(() -> Config.promo_pid = 4);
        TextView play2 = activity.findViewById(R.id.play_2_button);
        assertEquals("Food 1", play2.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_2_button_wrap).getVisibility());
        play2.performClick();
        waitFor(() -> content(activity) instanceof LogosFragment);
        idle();
        assertEquals("Food 1", ((TextView) activity.findViewById(R.id.pack_title)).getText().toString());
    }

    @Test
    public void aPromoPackThatIsNotThereLeavesTheSecondPlayButtonOut() throws Exception {
        // An id with no matching pack hides the second Play button's wrapper.
        activity = TestGame.launch(() -> Config.promo_pid = 404);
        assertEquals(View.GONE, activity.findViewById(R.id.play_2_button_wrap).getVisibility());
    }
}
