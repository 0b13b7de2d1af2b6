/*
 * Walks the play screens under Robolectric: pack types, a type's packs, a pack's logo grid and a
 * logo's detail screen. It checks the texts each list shows and how clicks move between the
 * screens. setUp launches the app, marks logos 1 and 3 solved and opens Play, and content()
 * returns whichever screen fills the play container.
 */
package com.telvevel.logocore.views;

import static com.telvevel.logocore.TestGame.exec;
import static com.telvevel.logocore.TestGame.idle;
import static com.telvevel.logocore.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvevel.logocore.MainActivity;
import com.telvevel.logocore.R;
import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.helpers.ImageFiles;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Logo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private MainActivity activity;
    private FragmentManager play;

    @Before
    public void setUp() throws Exception {
        activity = TestGame.launch();
        exec("INSERT INTO ANSWER (UID, PID, LID) VALUES (1, 1, 1), (1, 1, 3)");
        // The rows go straight into the database, so the answers model is reloaded before any
        // screen counts them.
        Game.answers.reload(1);
        activity.findViewById(R.id.play_button).performClick();
        idle();
        play = activity.getSupportFragmentManager().findFragmentByTag("PlayFragment").getChildFragmentManager();
    }

    private static View row(AbsListView list, int position) {
        // The list is laid out at a fixed size, and the adapter is then asked for a new row view
        // instead of the list's own child at that position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1400);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Fragment content() {
        return play.findFragmentById(R.id.fragment_container);
    }

    @Test
    public void packTypesToPacksToLogos() throws Exception {
        ListView types = activity.findViewById(R.id.packTypesList);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Brands", text(row(types, 0), R.id.pack_type_name));
        // 2/12 means two solved logos out of type 1's twelve.
        assertEquals("2/12", text(row(types, 0), R.id.pack_type_progress));

        types.performItemClick(row(types, 0), 0, 0);
        idle();
        assertTrue(content() instanceof PacksFragment);
        assertEquals(1, com.telvevel.logocore.models.PackTypesModel.getLastPlayedTid());
        assertEquals("Brands", ((TextView) activity.findViewById(R.id.type_title)).getText().toString());
        assertEquals("2/12", ((TextView) activity.findViewById(R.id.type_progress)).getText().toString());
        assertEquals("0/3", ((TextView) activity.findViewById(R.id.trophy_count)).getText().toString());
        ListView packs = activity.findViewById(R.id.packs_list);
        assertEquals(4, packs.getAdapter().getCount());   // three packs and "more soon"
        assertEquals("2/4", text(row(packs, 0), R.id.pack_progress));
        // Pack 3 needs six answers and two are solved, so its row asks for 4 more. Clicking the
        // locked row leaves the packs screen in place.
        assertEquals("Solve 4 more to unlock", text(row(packs, 2), R.id.pack_lock));

        row(packs, 2).performClick();                      // locked
        idle();
        assertTrue(content() instanceof PacksFragment);

        ListView drawer = activity.findViewById(R.id.drawer_list);
        // The drawer's second entry switches the packs list to Food, and its first entry switches
        // back before a pack is opened.
        drawer.performItemClick(row(drawer, 1), 1, 1);     // the drawer switches the type
        idle();
        assertEquals("Food", ((TextView) activity.findViewById(R.id.type_title)).getText().toString());
        assertEquals("Food 1", text(row(packs, 0), R.id.pack_name));
        drawer.performItemClick(row(drawer, 0), 0, 0);
        idle();

        row(packs, 0).performClick();
        waitFor(() -> content() instanceof LogosFragment);
        // The first logo's image file is expected on disk once the logos screen is showing.
        assertTrue(ImageFiles.exists(ImageFiles.getFilePath(Game.logos.getPackLogosArray(1).get(0).getImageUrl())));
        assertEquals("2/4", ((TextView) activity.findViewById(R.id.pack_stat)).getText().toString());
        GridView grid = activity.findViewById(R.id.grid_view);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("Acme", ((Logo) grid.getAdapter().getItem(0)).getName());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.logo_solved).getVisibility());

        // After the filter, unsolved logos come first, and the detail screen opened from position
        // 1 holds this filtered list, in which North Peak is second.
        activity.findViewById(R.id.filter_btn).performClick();
        idle();
        assertEquals("Blue Star", ((Logo) grid.getAdapter().getItem(0)).getName());
        assertFalse(((Logo) grid.getAdapter().getItem(1)).isSolved());
        assertTrue(((Logo) grid.getAdapter().getItem(3)).isSolved());

        grid.performItemClick(row(grid, 1), 1, 1);
        idle();
        assertTrue(content() instanceof LogoDetailFragment);
        assertEquals("North Peak", ((LogoDetailFragment) content()).logos.get(1).getName());
    }

    @Test
    public void theScrollableSubheaderTakesTheGridsFirstRow() throws Exception {
        Config.scrollable_subheader = true;
        ListView types = activity.findViewById(R.id.packTypesList);
        types.performItemClick(row(types, 0), 0, 0);
        idle();
        row(activity.findViewById(R.id.packs_list), 0).performClick();
        waitFor(() -> content() instanceof LogosFragment);
        GridView grid = activity.findViewById(R.id.grid_view);
        // With the scrollable subheader, the grid has three extra leading cells before the four
        // logos, so grid position 3 opens logo index 0.
        assertEquals(3 + 4, grid.getAdapter().getCount());

        grid.performItemClick(row(grid, 3), 3, 3);
        idle();
        assertEquals(0, content().getArguments().getInt("index"));
    }
}
