/*
 * Checks the read-only content models: languages, localized category names, user levels and
 * per-type stats, each read from the installed data. The default locale is JVM-wide, so it is
 * saved when the test object is built and restored after each test.
 */
package com.telvevel.logocore.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telvevel.logocore.TestGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ContentModelsTest {
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        TestGame.start();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void languagesFallBackToEnglish() {
        assertEquals("Español", Game.languages.getLanguageById("es").getName());
        assertEquals("en", Game.languages.getLanguageById("xx").getId());
    }

    @Test
    public void categoriesTakeTheLanguagesNamesOverEnglish() {
        // With Spanish as the default locale, category 1 takes its Spanish name, category 3 falls
        // back to English, and an unknown id gives null.
        Locale.setDefault(new Locale("es"));
        CategoriesModel categories = new CategoriesModel();
        categories.loadData();
        assertEquals("Tecnología", categories.getNameById(1));
        assertEquals("Travel", categories.getNameById(3));
        assertNull(categories.getNameById(9));
    }

    @Test
    public void levelsAreLookedUpByScoreAndGeneratedPastTheTable() {
        assertEquals(1, UserLevelsModel.lookupByScore(79));
        assertEquals(2, UserLevelsModel.lookupByScore(100));
        // Level 12 lies past the table and is generated at 880. Together with 80 for level 2 and
        // 800 for level 11, this fits a step of 80. A new model then lists all twelve levels.
        Game.user_levels.generateLevels(12);
        assertEquals(880, UserLevelsModel.lookup(12).getUnlockScore());
        assertEquals(12, new UserLevelsModel().getLevelList().size());
    }

    @Test
    public void typeStatsAreReadByType() {
        PackTypesStatsModel stats = new PackTypesStatsModel();
        stats.loadData();
        assertEquals(1200, stats.getTypeStats(1).getTotal());
        assertEquals(1.7, stats.getTypeStats(2).getStandardDeviation(), 0.001);
    }
}
