/*
 * Array adapter over logos for a grid. Each cell reuses a recycled view when one is offered, loads
 * the logo's image through the shared ImageLoader, and shows or hides the solved marker.
 */
package com.telvevel.logocore.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telvevel.logocore.R;
import com.telvevel.logocore.models.types.Logo;

import java.util.List;

/**
 * A pack's logos in a grid: the logo's image, solved ones marked.
 */
public class LogoAdapter extends ArrayAdapter<Logo> {

    public LogoAdapter(Context context, List<Logo> logos) {
        super(context, R.layout.logo_item, logos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps whatever the last position set, so every field below must be set
        // again for each position.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.logo_item, parent, false);
        Logo logo = getItem(position);
        ImageLoader.getInstance().displayImage(logo.getImageUrl(), (ImageView) view.findViewById(R.id.logo_image));
        // Setting GONE for unsolved logos matters because a reused cell may still show an earlier
        // solved marker.
        view.findViewById(R.id.logo_solved).setVisibility(logo.isSolved() ? View.VISIBLE : View.GONE);
        return view;
    }
}
