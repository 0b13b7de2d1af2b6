/*
 * Gives screens the activity's PlatformHelper for sign-in and session events.
 */
package com.telvevel.logocore.helpers;

public interface PlatformHost {
    PlatformHelper getPlatformHelper();
}
