/*
 * Toggle for the drawer. It dismisses the tooltip first, then closes the drawer if it is open;
 * otherwise it opens the drawer from the start edge when the layout has one.
 */
package com.telvevel.logocore.views;

import android.support.v4.view.GravityCompat;
import android.view.View;

class DrawerToggleClickListener implements View.OnClickListener {
    private final PacksFragment fragment;

    DrawerToggleClickListener(PacksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTooltipDismissed();
        if (!fragment.closeDrawerIfOpen() && fragment.drawerLayout != null) {
            fragment.drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
