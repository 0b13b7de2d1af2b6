/*
 * Pairs an event name with an amount and prints them as name=value. The constants are templates at
 * zero, and withValue produces copies that carry real amounts.
 */
package com.telvevel.logocore.utils;

/**
 * A named game event, with the amount it is about.
 */
public class AnalyticsEvent {
    public static final AnalyticsEvent HINTS_EARNED = new AnalyticsEvent("hints_earned", 0);
    public static final AnalyticsEvent HINTS_DEDUCTED = new AnalyticsEvent("hints_deducted", 0);

    private final String name;
    private final long value;

    private AnalyticsEvent(String name, long value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns a new event, so the shared constant keeps its zero value.
     */
    public AnalyticsEvent withValue(long value) {
        return new AnalyticsEvent(name, value);
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
