/*
 * Routes a packs list item click to PackListAdapter.open, using the list given at construction and
 * the type id read from Game at click time.
 */
package com.telvevel.logocore.views;

import android.view.View;
import android.widget.AdapterView;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.views.adapters.PackListAdapter;

import java.util.List;

/**
 * The packs list's item click (pack_list_adapter 102): opens the pack as a row click does.
 */
class PackItemClickListener implements AdapterView.OnItemClickListener {
    private final PacksFragment fragment;
    private final List<Pack> packs;

    PackItemClickListener(PacksFragment fragment, List<Pack> packs) {
        this.fragment = fragment;
        this.packs = packs;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter shows; open returns quietly for a null
        // fragment or an out-of-range position.
        PackListAdapter.open(fragment, packs, position, Game.getTypeId());
    }
}
