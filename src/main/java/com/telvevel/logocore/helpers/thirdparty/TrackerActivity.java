/*
 * PlatformHelper.trackEvent casts its activity to this to reach the analytics tracker.
 */
package com.telvevel.logocore.helpers.thirdparty;

public interface TrackerActivity {
    AnalyticsTracker getAnalyticsTracker();
}
