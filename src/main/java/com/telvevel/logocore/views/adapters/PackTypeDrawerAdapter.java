/*
 * Array adapter over pack types that can prepend a title row which cannot be clicked. The title
 * flag shifts every position by one: count, item lookup, enabled state and view creation all go
 * through offset, and changing the flag notifies the list. Type rows are tagged with the adapter,
 * and only tagged views are recycled.
 */
package com.telvevel.logocore.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.R;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.ResourceUtils;

import java.util.List;

/**
 * Pack types with their name, image and answered/total count. With the title visible, the first
 * item is the list's title.
 */
public class PackTypeDrawerAdapter extends ArrayAdapter<PackType> {
    private final int layoutRes;
    /**
     * Starts false, so the list shows only the types until setTitleVisible(true) is called.
     */
    private boolean titleVisible = false;

    public PackTypeDrawerAdapter(Context context, int layoutRes, List<PackType> types) {
        super(context, layoutRes, types);
        this.layoutRes = layoutRes;
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        // Without this notify the list would keep the old count and positions after the offset
        // changes.
        notifyDataSetChanged();
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    private int offset() {
        return titleVisible ? 1 : 0;
    }

    @Override
    public int getCount() {
        // Example: three types with the title visible give a count of four.
        return super.getCount() + offset();
    }

    @Override
    public PackType getItem(int position) {
        // With the title visible, position 0 maps to null and position 2 maps to the type at index
        // 1.
        return position < offset() ? null : super.getItem(position - offset());
    }

    @Override
    public boolean isEnabled(int position) {
        // Keeps the title row from being clicked or selected; every type row stays enabled.
        return position >= offset();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < offset()) {
            TextView title = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.pack_type_title, parent, false);
            title.setText(ResourceUtils.getString(R.string.packTypesTitle)
                    .replace("[pack_type_object]", ResourceUtils.getString(R.string.packTypeObject)));
            return title;
        }
        // The title view never gets this tag, so a recycled title is replaced by a fresh item
        // layout rather than rebound as a type row.
        View view = convertView != null && convertView.getTag() == this ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        view.setTag(this);
        bindView(position, view);
        return view;
    }

    /**
     * Shows the item at the position in a view of the item layout.
     */
    public void bindView(int position, View view) {
        // getItem returns null for a title position, so callers must pass a position past the
        // offset or getName fails.
        PackType type = getItem(position);
        TextView name = view.findViewById(R.id.pack_type_name);
        TextView progress = view.findViewById(R.id.pack_type_progress);
        ImageView image = view.findViewById(R.id.pack_type_image);
        // Each child is checked for null, so an item layout may leave out the name, the progress
        // or the image.
        if (name != null) name.setText(type.getName());
        if (progress != null) {
            progress.setText(Game.answers.getTypeAnswersCount(type.getTid()) + "/" + Game.packs.getTypeLogoCount(type.getTid()));
        }
        if (image != null) ImageLoader.getInstance().displayImage(type.getImageUrl(), image);
    }
}
