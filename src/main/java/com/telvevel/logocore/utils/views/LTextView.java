package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvevel.logocore.R;

/**
 * A text view that shows a lock beside its text while it is locked.
 */
public class LTextView extends TextView {

    public LTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnlocked(boolean unlocked) {
        setCompoundDrawablesWithIntrinsicBounds(unlocked ? 0 : R.drawable.lock, 0, 0, 0);
    }
}
