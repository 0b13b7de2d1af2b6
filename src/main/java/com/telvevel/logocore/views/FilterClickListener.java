/*
 * Flips the sort filter held in Game.logos, then rebinds the pack info and rebuilds the grid so
 * both show the new setting.
 */
package com.telvevel.logocore.views;

import android.view.View;
import com.telvevel.logocore.models.Game;

class FilterClickListener implements View.OnClickListener {
    private final LogosFragment fragment;

    FilterClickListener(LogosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Game.logos.toggleFilterSorted();
        fragment.bindPackInfo();
        fragment.setupGrid();
    }
}
