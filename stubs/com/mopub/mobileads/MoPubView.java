/*
 * Stand-in for the MoPub banner view (ad service): a plain view that shows the word "Ad" once an
 * ad unit is loaded; no ad network is reached.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {
    private String adUnitId;
    private boolean loaded;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        loaded = adUnitId != null && !adUnitId.isEmpty();
        setText(loaded ? "Ad" : "");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
        setText("");
    }
}
