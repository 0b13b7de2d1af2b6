/*
 * Checks hint use on the Blue Star logo and the HINTS rows it leaves: each hint takes one from the
 * user's count and is stored, a reveal costs Config.reveal_cost and shows the whole name, and used
 * hints are read back per type and in total. A stored row is read either as a bitmask of the
 * letters shown or, with legacy_hints, as a count.
 */
package com.telvevel.logocore.models;

import static com.telvevel.logocore.TestGame.count;
import static com.telvevel.logocore.TestGame.exec;
import static com.telvevel.logocore.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.models.types.Logo;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HintsModelTest {
    private Logo blueStar;

    @Before
    public void setUp() throws Exception {
        TestGame.start();
        blueStar = Game.logos.getPackLogosArray(1).get(1);
    }

    @Test
    public void aHintIsDeductedSavedAndReadBack_aRevealShowsAll() throws Exception {
        int hints = Game.user.getHintsCount();
        LogoHints logoHints = Game.hints.getLogoHints(blueStar);
        assertNull(logoHints.getCurrent());

        // addHint only prepares the next hint on the LogoHints object; useHint deducts and saves
        // it through the disposable's background work, so the test waits for the HINTS row.
        assertTrue(logoHints.addHint());
        Game.hints.useHint(logoHints, new CompositeDisposable());
        waitFor(() -> count("HINTS", "UID = 1 AND LID = 2") == 1);

        assertEquals(hints - 1, Game.user.getHintsCount());
        assertEquals(1, count("USERS", "UID = 1 AND HINTS = " + (hints - 1)));
        assertEquals("B___ ____", Game.hints.getLogoHints(blueStar).getCurrent());
        assertEquals(1, Game.hints.getHintsUsed());
        assertEquals(1, Game.hints.getHintsUsedByTid(1));
        assertEquals(0, Game.hints.getHintsUsedByTid(2));

        LogoHints revealed = Game.hints.getLogoHints(blueStar);
        revealed.reveal();
        Game.hints.useReveal(revealed, new CompositeDisposable());
        // The reveal counts every letter of Blue Star, so type 1's used hints become 8 and no
        // further hint can be added.
        waitFor(() -> Game.hints.getLogoHints(blueStar).getCurrent().equals("Blue Star"));
        assertEquals(hints - 1 - Config.reveal_cost, Game.user.getHintsCount());
        assertEquals(8, Game.hints.getHintsUsedByTid(1));
        assertFalse(revealed.addHint());
    }

    @Test
    public void afterARestartTheUsedHintsCountTheMasksBits_andAHintUsedNext() throws Exception {
        // 495 has eight bits set and the pack 2 row has one, so with the new hint for Acme the
        // total is 10.
        exec("INSERT INTO HINTS (UID, PID, LID, HINTS, CLUES) VALUES (1, 1, 2, 495, 0), (1, 2, 5, 1, 0)");
        Game.hints.reload();
        LogoHints acme = Game.hints.getLogoHints(Game.logos.getPackLogosArray(1).get(0));
        assertTrue(acme.addHint());
        Game.hints.useHint(acme, new CompositeDisposable());
        waitFor(() -> count("HINTS", "UID = 1 AND LID = 1") == 1);
        assertEquals(10, Game.hints.getHintsUsed());
    }

    @Test
    public void legacyRowsHoldACount() throws Exception {
        Config.legacy_hints = true;
        // A legacy row holds how many letters are shown: 5 gives Blue S___. The type total of 5
        // plus 2 is read without a reload, but the overall total is read only after reload().
        exec("INSERT INTO HINTS (UID, PID, LID, HINTS, CLUES) VALUES (1, 1, 2, 5, 0), (1, 2, 5, 2, 0)");
        assertEquals("Blue S___", Game.hints.getLogoHints(blueStar).getCurrent());
        assertEquals(7, Game.hints.getHintsUsedByTid(1));
        Game.hints.reload();
        assertEquals(7, Game.hints.getHintsUsed());
    }
}
