/*
 * Task run later that shows the daily hint, but only if the play screen still allows a tooltip.
 */
package com.telvevel.logocore.views;

class HintTooltipRunnable implements Runnable {
    private final PlayFragment fragment;

    HintTooltipRunnable(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.canShowTooltip()) fragment.showDailyHint();
    }
}
