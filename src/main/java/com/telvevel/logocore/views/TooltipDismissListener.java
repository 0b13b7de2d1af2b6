/*
 * Removes a play screen tooltip when it is clicked, acting on the clicked view it is handed rather
 * than on the fragment's field.
 */
package com.telvevel.logocore.views;

import com.nhaarman.supertooltips.ToolTipView;

class TooltipDismissListener implements ToolTipView.OnToolTipViewClickedListener {
    private final PlayFragment fragment;

    TooltipDismissListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {
        toolTipView.remove();
    }
}
