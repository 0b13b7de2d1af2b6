/*
 * Posted task that shows the play screen's periodic hint, but only when the fragment reports that
 * a tooltip can be shown.
 */
package com.telvevel.logocore.views;

class LongTooltipRunnable implements Runnable {
    private final PlayFragment fragment;

    LongTooltipRunnable(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.canShowTooltip()) fragment.showPeriodicHint();
    }
}
