package com.telvevel.logocore.views;

import android.support.v4.app.Fragment;

import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.PackLoader;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;

/**
 * Opens a single pack (the promo pack) to play: its images are loaded, then the play screen shows
 * it in mode 5.
 */
public class PuzzleFragment {
    public static final int PACK_TYPE_NORMAL = 0;

    public static void prepare(Fragment fragment, int pid, int packType) {
        Pack pack = Game.packs.getPack(pid);
        PackLoader loader = new PackLoader(fragment.getActivity());
        loader.load(loader.getMissingLogos(pack), false, pid, () -> {
            if (fragment.getFragmentManager() == null) return;
            fragment.getFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, PlayFragment.newInstance(5), "PlayFragment")
                    .addToBackStack(null)
                    .commit();
        });
    }
}
