/*
 * Posted task that calls the packs fragment's showTooltip when it runs.
 */
package com.telvevel.logocore.views;

class ShowTooltipRunnable implements Runnable {
    private final PacksFragment fragment;

    ShowTooltipRunnable(PacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showTooltip();
    }
}
