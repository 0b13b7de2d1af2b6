/*
 * Task run later that removes the packs screen's tooltip if one is still set.
 */
package com.telvevel.logocore.views;

class HideTooltipRunnable implements Runnable {
    private final PacksFragment fragment;

    HideTooltipRunnable(PacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.tooltip != null) fragment.tooltip.remove();
    }
}
