/*
 * Stand-in for the MoPub ad SDK's entry point (ad service): no ad network is reached. The SDK is
 * initialised by the app's start.
 */
package com.mopub.common;

public class MoPub {
    private static boolean sdkInitialized;

    public static void initializeSdk() {
        sdkInitialized = true;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }
}
