/*
 * Checks pack progress against the installed content: solved logos unlock and complete packs, pack
 * types are ordered by language and by the last type played, names follow the content language,
 * and the solve filter reorders a pack. Answers are written straight to ANSWER and then reloaded,
 * so the models see them as if they had been solved in play.
 */
package com.telvevel.logocore.models;

import static com.telvevel.logocore.TestGame.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PackProgressTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        TestGame.start();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static void solved(int... lids) {
        for (int lid : lids) {
            // The pack id is copied from the content database's LOGOS row, so a test names only
            // logo ids; the reload afterwards lets the answers model see the new rows.
            exec("INSERT INTO ANSWER (UID, PID, LID) SELECT 1, PID, LID FROM CONTENT.LOGOS WHERE LID = " + lid);
        }
        Game.answers.reload(Game.user.getUserId());
    }

    private static List<Integer> tids(List<PackType> types) {
        List<Integer> tids = new ArrayList<>();
        for (PackType t : types) tids.add(t.getTid());
        return tids;
    }

    @Test
    public void answersUnlockPacksAndCompleteThem() {
        Pack locked = Game.packs.getPack(3);
        assertTrue(locked.isLocked());
        // At the start, pack 3 needs six more answers. After logos 1 to 5 it needs one, and logo 6
        // unlocks it.
        assertEquals(6, locked.getUnlockRemainingAnswersCount());
        Game.setTypeId(1);
        assertEquals(3, Game.packs.getNextPackToUnlock().getPid());
        assertEquals(2, Game.packs.getPacksListForDownload().second.size());

        solved(1, 2, 3, 4, 5);
        // Logos 1 to 4 fill pack 1, which completes it, logo 5 puts pack 2 in progress, and type 1
        // counts all five.
        assertEquals(4, Game.packs.getPack(1).getAnswersCount());
        assertTrue(Game.packs.getPack(1).isCompleted());
        assertTrue(Game.packs.getPack(2).isInProgress());
        assertEquals(5, Game.answers.getTypeAnswersCount(1));
        assertEquals(1, locked.getUnlockRemainingAnswersCount());
        assertEquals("[1]", Game.packs.getCompletedPacksIds().toString());
        assertEquals(1, Game.packs.getCompletedPacksCountByType(1));
        assertFalse(Game.packs.getPacksListForDownload().first.contains(Game.packs.getPack(1)));

        solved(6);
        assertFalse(locked.isLocked());
        assertNull(Game.packs.getNextPackToUnlock());
        assertEquals(1, (int) Game.packs.getUserUnlockedCompletePacksCounts().first);
        assertEquals(20, Game.packs.getTotalLogoCount());
        assertEquals(12, Game.packs.getTypeLogoCount(1));
    }

    @Test
    public void typesFollowTheLanguagePriorityAndTheLastPlayed() {
        // English keeps type 1 first and Spanish puts type 2 first; with the flag set, type 2, the
        // last one played, leads even for English.
        assertEquals("[1, 2]", tids(Game.pack_types.getPrioritizedTypesList("en")).toString());
        assertEquals("[2, 1]", tids(Game.pack_types.getPrioritizedTypesList("es")).toString());
        PackTypesModel.setLastPlayedTid(2);
        assertEquals("[2, 1]", tids(Game.pack_types.getPrioritizedTypesList("en", true)).toString());
        assertFalse(Game.pack_types.has(3));
        assertEquals("1,2,3", Game.pack_types.getPidsString(1));
    }

    @Test
    public void theContentLanguageLocalizesTypesPacksAndLogos() throws Exception {
        Locale.setDefault(new Locale("es", "ES"));
        // Game is started again after the locale changes. Pack 3 has no Spanish name and keeps its
        // English one, and type 2, first in the Spanish order, becomes the current type.
        TestGame.start();
        Game.packs.reload(true);
        assertEquals("Marcas", Game.pack_types.getByTid(1).getName());
        assertEquals("Marcas 1", Game.packs.getPack(1).getName());
        assertEquals("Brands 3", Game.packs.getPack(3).getName());
        assertEquals("Órbita", Game.logos.getPackLogosArray(2).get(0).getName());
        assertEquals(2, Game.getTypeId());

        Locale.setDefault(new Locale("fr"));
        TestGame.start();
        Game.packs.reload(true);
        assertEquals("Brands 1", Game.packs.getPack(1).getName());
    }

    @Test
    public void theSolveFilterPutsUnsolvedFirstAndTheBufferKeepsTheOrder() {
        // With logos 1 and 3 solved, the filter puts Blue Star first and Acme third, after the
        // unsolved logos.
        solved(1, 3);
        Game.logos.toggleFilterSorted();
        List<Logo> sorted = Game.logos.getPackLogosArraySortedBySolveFilter(1, true);
        assertEquals("Blue Star", sorted.get(0).getName());
        assertEquals("Acme", sorted.get(2).getName());

        // A new LogosModel reads back the sorted order for pack 1 only. With four logos, position
        // 2 has a next logo and position 3, the last, does not.
        LogosModel restarted = new LogosModel();
        List<Logo> buffer = restarted.getLogoBuffer(1);
        assertEquals(4, buffer.size());
        assertEquals("Blue Star", buffer.get(0).getName());
        assertNull(restarted.getLogoBuffer(2));          // pack 1's list is not pack 2's
        assertTrue(restarted.hasPackNextLogo(1, 2));
        assertFalse(restarted.hasPackNextLogo(1, 3));
    }
}
