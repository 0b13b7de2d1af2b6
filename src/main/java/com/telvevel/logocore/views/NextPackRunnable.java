/*
 * Posted task that opens the pack at a fixed adapter position. It does nothing once the list view
 * is gone, or when that pack is null or still locked.
 */
package com.telvevel.logocore.views;

import com.telvevel.logocore.models.types.Pack;

class NextPackRunnable implements Runnable {
    private final PacksFragment fragment;
    private final int position;

    NextPackRunnable(PacksFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        if (fragment.listView == null) return;
        Pack pack = fragment.packAdapter.getItem(position);
        if (pack != null && pack.isUnlocked()) fragment.loadPack(pack);
    }
}
