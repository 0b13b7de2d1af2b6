package com.telvevel.logocore.helpers.game;

import com.telvevel.logocore.models.Config;

/**
 * The banner ad's settings.
 */
public class AdConfig {

    /**
     * Milliseconds between banner reloads; 0 or less: no reload.
     */
    public long getReloadDelay() {
        return Config.banner_ad_reload_seconds * 1000L;
    }
}
