package com.telvevel.logocore.views.animations;

import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

/**
 * The game's list animation: items swing in from the bottom.
 */
public class AnimatedListAdapter extends SwingBottomInAnimationAdapter {

    public AnimatedListAdapter(BaseAdapter adapter) {
        super(adapter);
    }
}
