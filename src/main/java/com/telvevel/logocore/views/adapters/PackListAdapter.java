package com.telvevel.logocore.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.ToastHelper;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.views.PacksFragment;

import java.util.List;

/**
 * A type's packs as rows: name, image, answered/total, and the lock with the answers still
 * needed. A null item is the "more soon" row.
 */
public class PackListAdapter extends ArrayAdapter<Pack> {
    private PacksFragment fragment;
    private final List<Pack> packs;
    private final int typeId;

    public PackListAdapter(PacksFragment fragment, List<Pack> packs, int typeId) {
        super(fragment.getActivity(), R.layout.pack_item, packs);
        this.fragment = fragment;
        this.packs = packs;
        this.typeId = typeId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(fragment, packs, position, typeId, R.layout.pack_item, parent);
    }

    /**
     * A row of the layout for the pack at the position; a click on it opens the pack.
     */
    public static View bind(PacksFragment fragment, List<Pack> packs, int position, int typeId, int layoutRes, ViewGroup parent) {
        Pack pack = packs.get(position);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (pack == null) {
            TextView soon = (TextView) inflater.inflate(R.layout.pack_more_soon, parent, false);
            soon.setText(ResourceUtils.getString(R.string.packs_more_soon));
            return soon;
        }
        View view = inflater.inflate(layoutRes, parent, false);
        ((TextView) view.findViewById(R.id.pack_name)).setText(pack.getName());
        String progress = Config.multiple_choice_mode
                ? pack.getBestAnswersCount() + "/" + pack.getLogosCount()
                : pack.getAnswersCount() + "/" + pack.getLogosCount();
        ((TextView) view.findViewById(R.id.pack_progress)).setText(progress);
        TextView lock = view.findViewById(R.id.pack_lock);
        lock.setVisibility(pack.isLocked() ? View.VISIBLE : View.GONE);
        lock.setText(ResourceUtils.getString(R.string.pack_locked)
                .replace("[count]", String.valueOf(pack.getUnlockRemainingAnswersCount())));
        ImageLoader.getInstance().displayImage(Config.images_url + pack.getImage(), (ImageView) view.findViewById(R.id.pack_image));
        // With adapter 102 the list's own item click opens the pack.
        if (Config.pack_list_adapter != 102) view.setOnClickListener(v -> open(fragment, packs, position, typeId));
        return view;
    }

    /**
     * An unlocked pack opens and is remembered as the type's last opened one; a locked pack says
     * what unlocks it; the "more soon" row does nothing.
     */
    public static void open(PacksFragment fragment, List<Pack> packs, int position, int typeId) {
        if (fragment == null || position < 0 || position >= packs.size()) return;
        Pack pack = packs.get(position);
        if (pack == null) return;
        if (pack.isLocked()) {
            ToastHelper.show(fragment.getActivity(), ResourceUtils.getString(R.string.pack_locked)
                    .replace("[count]", String.valueOf(pack.getUnlockRemainingAnswersCount())));
            return;
        }
        Game.pref_editor.putInt("last_packed_opened_" + typeId, position).apply();
        fragment.loadPack(pack);
    }

    public void release() {
        fragment = null;
    }
}
