/*
 * Connects a drawer to the play screen: opening it pauses the dashboard and closing it resumes the
 * dashboard. setupDrawer accepts null for layouts without a drawer. release removes the same
 * listener object that setup added and drops the drawer reference.
 */
package com.telvevel.logocore.views;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The play screen's drawer, where its layout has one: the dashboard pauses while it is open.
 */
public class DrawerHelper {
    private final PlayFragment fragment;
    private DrawerLayout drawer;
    private final DrawerLayout.DrawerListener listener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerOpened(View drawerView) {
            fragment.pauseDashboard();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            fragment.resumeDashboard();
        }
    };

    public DrawerHelper(PlayFragment fragment) {
        this.fragment = fragment;
    }

    public void setupDrawer(DrawerLayout drawer) {
        if (drawer == null) return;
        this.drawer = drawer;
        // Unlocked so the user can swipe the drawer open as well as use the toggle.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawer.addDrawerListener(listener);
    }

    public void release() {
        if (drawer != null) drawer.removeDrawerListener(listener);
        drawer = null;
    }
}
