/*
 * Binds PacksFragment's view fields to the views with matching ids in its inflated layout and
 * clears them again on unbind.
 */
package com.telvevel.logocore.views;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevel.logocore.R;


public class PacksFragment_ViewBinding implements Unbinder {
  private PacksFragment target;

  /**
   * Takes the fragment and the root view its views are looked up in.
   */
  public PacksFragment_ViewBinding(PacksFragment target, View source) {
    this.target = target;

    // Only the packs list is required, so binding fails without it; each other view is optional
    // and stays null when absent, which is why PacksFragment checks those fields.
    target.listView = Utils.findRequiredViewAsType(source, R.id.packs_list, "field 'listView'", ListView.class);
    target.drawerList = Utils.findOptionalViewAsType(source, R.id.drawer_list, "field 'drawerList'", ListView.class);
    target.typeTitle = Utils.findOptionalViewAsType(source, R.id.type_title, "field 'typeTitle'", TextView.class);
    target.typeProgress = Utils.findOptionalViewAsType(source, R.id.type_progress, "field 'typeProgress'", TextView.class);
    target.typeIcon = Utils.findOptionalViewAsType(source, R.id.type_icon, "field 'typeIcon'", ImageView.class);
    target.trophyCount = Utils.findOptionalViewAsType(source, R.id.trophy_count, "field 'trophyCount'", TextView.class);
    target.trophyLayout = Utils.findOptionalViewAsType(source, R.id.trophy_layout, "field 'trophyLayout'", LinearLayout.class);
    target.drawerLayout = Utils.findOptionalViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.drawerToggleBtn = Utils.findOptionalViewAsType(source, R.id.drawer_toggle_btn, "field 'drawerToggleBtn'", ImageView.class);
  }

  /**
   * A second unbind throws; the target reference is dropped first, then every bound field is set
   * to null so the fragment no longer holds its views.
   */
  @Override
  public void unbind() {
    PacksFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.listView = null;
    target.drawerList = null;
    target.typeTitle = null;
    target.typeProgress = null;
    target.typeIcon = null;
    target.trophyCount = null;
    target.trophyLayout = null;
    target.drawerLayout = null;
    target.drawerToggleBtn = null;
  }
}
