/*
 * Posted task that rebuilds the packs list, skipped when the fragment's list view is already null.
 */
package com.telvevel.logocore.views;

class RefreshPacksRunnable implements Runnable {
    private final PacksFragment fragment;

    RefreshPacksRunnable(PacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.listView != null) fragment.setupPacksList();
    }
}
