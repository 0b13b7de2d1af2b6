package com.telvevel.logocore.helpers;

/**
 * The platform the current player is signed in with, if any.
 */
public class PlatformHelper {
    public static final int PLATFORM_NONE = 0;
    public static final int PLATFORM_FACEBOOK = 1;
    public static final int PLATFORM_GOOGLE_PLAY = 2;

    private static int platform = PLATFORM_NONE;

    public static boolean isFacebook() {
        return platform == PLATFORM_FACEBOOK;
    }

    public static boolean isGooglePlay() {
        return platform == PLATFORM_GOOGLE_PLAY;
    }
}
