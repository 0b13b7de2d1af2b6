/*
 * Array adapter that renders packs with the card layout. Each view is delegated to
 * PackListAdapter.bind, so cards and rows share the same binding and click handling.
 */
package com.telvevel.logocore.views.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telvevel.logocore.R;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.views.PacksFragment;

import java.util.List;

/**
 * A type's packs as cards (pack_list_adapter 101).
 */
public class PackCardAdapter extends ArrayAdapter<Pack> {
    private final PacksFragment fragment;
    private final List<Pack> packs;
    private final int typeId;

    public PackCardAdapter(PacksFragment fragment, List<Pack> packs, int typeId) {
        super(fragment.getActivity(), R.layout.pack_card, packs);
        this.fragment = fragment;
        this.packs = packs;
        this.typeId = typeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored because bind inflates a fresh card each time; a null pack yields
        // the more-soon view instead of a card.
        return PackListAdapter.bind(fragment, packs, position, typeId, R.layout.pack_card, parent);
    }
}
