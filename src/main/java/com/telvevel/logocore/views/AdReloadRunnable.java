/*
 * Task run on behalf of the play screen: it reloads the banner while the banner flag is on, and
 * hides it otherwise.
 */
package com.telvevel.logocore.views;

import com.telvevel.logocore.models.Config;

class AdReloadRunnable implements Runnable {
    private final PlayFragment fragment;

    AdReloadRunnable(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Without the banner (remove ads bought) it goes.
        if (Config.banner_ad_enabled_v2) fragment.reloadBannerAd();
        else fragment.hideBannerAd();
    }
}
