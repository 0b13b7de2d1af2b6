/*
 * Observer for the pack-completion work: on completion it shows the selected pack's result, but
 * only while the fragment is attached and still has a selected pack.
 */
package com.telvevel.logocore.views;

import com.telvevel.logocore.utils.ResultSubscriber;

/**
 * Once the pack is completed, its result is shown.
 */
class CompletePackConsumer extends ResultSubscriber<Void> {
    private final PacksFragment fragment;

    CompletePackConsumer(PacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        if (fragment.isAdded() && fragment.selectedPack != null) fragment.showPackResult(fragment.selectedPack);
    }
}
