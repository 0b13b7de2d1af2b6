/*
 * Forwards a click on a packs screen tooltip to the fragment's onTooltipDismissed, leaving the
 * clicked view itself to the fragment.
 */
package com.telvevel.logocore.views;

import com.nhaarman.supertooltips.ToolTipView;

class TooltipClickListener implements ToolTipView.OnToolTipViewClickedListener {
    private final PacksFragment fragment;

    TooltipClickListener(PacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
        fragment.onTooltipDismissed();
    }
}
