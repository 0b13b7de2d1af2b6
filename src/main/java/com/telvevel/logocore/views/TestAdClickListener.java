/*
 * Toggles the play screen's banner ad on click. A visible banner is hidden; otherwise it is shown
 * and then reloaded. Nothing happens while the ad view is null.
 */
package com.telvevel.logocore.views;

import android.view.View;

class TestAdClickListener implements View.OnClickListener {
    private final PlayFragment fragment;

    TestAdClickListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.mopub_ad_view == null) return;
        if (fragment.mopub_ad_view.getVisibility() == View.VISIBLE) {
            fragment.hideBannerAd();
        } else {
            fragment.showBannerAd();
            fragment.reloadBannerAd();
        }
    }
}
