/*
 * Posted task that scrolls the packs list back to a saved position, doing nothing once the list
 * view is null.
 */
package com.telvevel.logocore.views;

class RestorePositionRunnable implements Runnable {
    private final PacksFragment fragment;
    private final int position;

    RestorePositionRunnable(PacksFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (fragment.listView != null) fragment.listView.setSelection(position);
    }
}
