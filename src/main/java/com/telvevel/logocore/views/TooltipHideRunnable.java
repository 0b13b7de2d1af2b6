/*
 * Posted task that removes the play fragment's current tooltip, if the fragment holds one.
 */
package com.telvevel.logocore.views;

class TooltipHideRunnable implements Runnable {
    private final PlayFragment fragment;

    TooltipHideRunnable(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.tooltip != null) fragment.tooltip.remove();
    }
}
