/*
 * Told after each sign-in, failed Facebook sign-in, sign-out and refresh.
 */
package com.telvevel.logocore.helpers;

public interface SessionChangeListener {
    void onSessionChanged(PlatformHelper helper);
}
