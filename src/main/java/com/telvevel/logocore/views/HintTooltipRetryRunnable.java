/*
 * Task run later that shows the periodic hint, but only if the play screen still allows a tooltip.
 */
package com.telvevel.logocore.views;

class HintTooltipRetryRunnable implements Runnable {
    private final PlayFragment fragment;

    HintTooltipRetryRunnable(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.canShowTooltip()) fragment.showPeriodicHint();
    }
}
