package com.telvevel.logocore.helpers;

import com.telvevel.logocore.helpers.thirdparty.AnalyticsTracker;

/**
 * Builds an analytics event and sends it to a tracker.
 */
public class EventBuilder {
    private String category;
    private String action;
    private AnalyticsTracker tracker;

    /**
     * The app's start, with its settings loaded.
     */
    public EventBuilder create() {
        category = "app";
        action = "config_loaded";
        return this;
    }

    public EventBuilder withTracker(AnalyticsTracker tracker) {
        this.tracker = tracker;
        return this;
    }

    public void send() {
        if (tracker != null) tracker.trackEvent(category, action);
    }
}
