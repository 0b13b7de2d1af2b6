/*
 * Drives answer checking through Game.answers and checks what a solve changes: the logo is saved
 * to ANSWER, counted for its pack and type, scored, and passed to observers, while near misses
 * solve only within the spelling allowance. Later tests follow the score into levels and the
 * solved count into hint awards, including awards in multiple-choice mode and a reveal that
 * cancels one. TestGame.start() puts Config back at its defaults before each test, so fields one
 * test sets do not reach the next.
 */
package com.telvevel.logocore.models;

import static com.telvevel.logocore.TestGame.count;
import static com.telvevel.logocore.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.models.types.Logo;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswersModelTest {

    @Before
    public void setUp() throws Exception {
        TestGame.start();
    }

    /** Answers and waits for the result; null while it has not come. */
    private static Boolean answer(Logo logo, String text) throws InterruptedException {
        // processAnswer reports through a callback. The array lets the lambda store the result,
        // and waitFor pumps the main looper until the result is set.
        final Boolean[] result = new Boolean[1];
        Game.answers.processAnswer(logo, Game.hints.getLogoHints(logo), text, new CompositeDisposable(), solved -> result[0] = solved);
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void rightAnswerInAnyCaseSolvesSavesAndScores() throws Exception {
        Logo acme = Game.logos.getPackLogosArray(1).get(0);
        List<Object> seen = new ArrayList<>();
        Game.answers.addObserver((o, arg) -> seen.add(arg));

        assertTrue(answer(acme, "aCmE"));

        assertTrue(acme.isSolved());
        assertSame(acme, seen.get(0));
        assertEquals(1, count("ANSWER", "UID = 1 AND LID = 1"));
        assertEquals(1, Game.answers.getPackAnswersCount(1));
        assertEquals(1, Game.answers.getTypeAnswersCount(1));
        assertEquals(1, Game.packs.getPack(1).getAnswersCount());
        // One solve from 0 points gives 10, and the USERS row is written with both the score and
        // LOGOS_GUESSED.
        assertEquals(10, Game.user.getScore());
        assertEquals(1, count("USERS", "UID = 1 AND SCORE = 10 AND LOGOS_GUESSED = 1"));
    }

    @Test
    public void closeAnswersSolveWithinTheAllowance_wrongOnesChangeNothing() throws Exception {
        List<Logo> pack = Game.logos.getPackLogosArray(1);
        assertFalse(answer(pack.get(0), "ORBIT"));
        assertFalse(answer(pack.get(0), "OCME"));        // the first letter must match
        assertFalse(answer(pack.get(1), "BLUESTAR"));    // a word missing
        assertFalse(answer(pack.get(1), ""));
        assertFalse(answer(pack.get(1), "BLRR STRR"));   // past the allowance
        // A null where clause counts the whole table, so none of the five wrong answers saved a
        // row or scored.
        assertEquals(0, count("ANSWER", null));
        assertEquals(0, Game.user.getScore());
        assertFalse(pack.get(0).isSolved());

        // ACNE differs from ACME by one letter after the first and still solves.
        assertTrue(answer(pack.get(0), "ACNE"));
        assertTrue(answer(pack.get(1), "BLUE STRA"));    // a transposition is one mistake

        // With spell assist off, ZEPHIR is one letter from ZEPHYR but is no longer accepted.
        Config.spell_assist_enabled = false;
        assertFalse(answer(pack.get(2), "ZEPHIR"));
    }

    @Test
    public void scoreLevelsUpAndHintsAreAwardedEveryFewLogos() throws Exception {
        List<Logo> pack = Game.logos.getPackLogosArray(1);
        Game.user.setScore(75);
        Game.user.setSolvedCount(3);
        int hints = Game.user.getHintsCount();

        answer(pack.get(0), "ACME");                    // 85 points reach level 2 at 80
        assertEquals(2, Game.user.getLevel());
        assertEquals(hints, Game.user.getHintsCount());

        answer(pack.get(1), "BLUE STAR");               // the fifth solved logo
        assertEquals(hints + Config.award_hint_amount, Game.user.getHintsCount());
        assertEquals(Config.award_hint_amount, Game.user.getLastAwardedHintsAmount());
        // The row check adds 2, so it relies on award_hint_amount defaulting to 2.
        assertEquals(1, count("USERS", "UID = 1 AND HINTS = " + (hints + 2)));

        Game.user.setLevel(10);
        // 795 plus a solve's 10 points makes 805, past level 11's unlock score of 800.
        Game.user.setScore(795);
        answer(pack.get(2), "ZEPHYR");                  // level 11 is generated at 800
        assertEquals(11, Game.user.getLevel());
        assertEquals(800, Game.user_levels.getLevelList().get(11).getUnlockScore());
    }

    @Test
    public void multipleChoiceAwardsHintsEveryFewOfItsSolves_onceALogo_alsoAfterARestart() throws Exception {
        // With award_hint_every at 2, the award comes after the second multiple-choice solve,
        // while the total solved count is then 5, so the award follows this mode's own solves.
        Config.multiple_choice_mode = true;
        Config.award_hint_every = 2;
        Game.user.setSolvedCount(3);
        int hints = Game.user.getHintsCount();
        answer(Game.logos.getPackLogosArray(1).get(0), "Acme");
        assertEquals(hints, Game.user.getHintsCount());
        answer(Game.logos.getPackLogosArray(1).get(1), "Blue Star");
        assertEquals(hints + Config.award_hint_amount, Game.user.getHintsCount());

        // Solving the same two logos again after the rebuild adds no hints, so each logo's award
        // is remembered across the restart.
        Game.init(RuntimeEnvironment.getApplication());   // a restart builds the logos anew
        answer(Game.logos.getPackLogosArray(1).get(0), "Acme");
        answer(Game.logos.getPackLogosArray(1).get(1), "Blue Star");
        assertEquals(hints + Config.award_hint_amount, Game.user.getHintsCount());
    }

    @Test
    public void aRevealBlocksTheNextHintAward() throws Exception {
        // With 4 solved, this would be the fifth solve and earn an award, but the reveal used
        // before it cancels the award and the last awarded amount stays 0.
        Game.user.setSolvedCount(4);
        int hints = Game.user.getHintsCount();
        Game.user.setRevealUsed(true);
        answer(Game.logos.getPackLogosArray(1).get(0), "ACME");
        assertEquals(hints, Game.user.getHintsCount());
        assertEquals(0, Game.user.getLastAwardedHintsAmount());
    }
}
