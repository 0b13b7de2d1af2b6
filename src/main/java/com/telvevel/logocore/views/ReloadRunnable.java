/*
 * Posted task that rebinds the pack info and then rebuilds the logo grid, skipped when the grid
 * view is null.
 */
package com.telvevel.logocore.views;

class ReloadRunnable implements Runnable {
    private final LogosFragment fragment;

    ReloadRunnable(LogosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.gridView == null) return;
        fragment.bindPackInfo();
        fragment.setupGrid();
    }
}
