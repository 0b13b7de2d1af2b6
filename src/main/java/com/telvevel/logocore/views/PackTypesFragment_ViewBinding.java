/*
 * Connects the view fields of PackTypesFragment to the views of an inflated layout and clears them
 * again. Each lookup is optional, so a layout without a list, grid, row, expanded item or title
 * leaves that field null. unbind nulls every field and throws IllegalStateException when called a
 * second time.
 */
package com.telvevel.logocore.views;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevel.logocore.R;

public class PackTypesFragment_ViewBinding implements Unbinder {
  private PackTypesFragment target;

  public PackTypesFragment_ViewBinding(PackTypesFragment target, View source) {
    this.target = target;

    target.packTypesList = Utils.findOptionalViewAsType(source, R.id.packTypesList, "field 'packTypesList'", ListView.class);
    target.packTypesGrid = Utils.findOptionalViewAsType(source, R.id.packTypesGrid, "field 'packTypesGrid'", GridView.class);
    target.packTypesLinearLayout = Utils.findOptionalViewAsType(source, R.id.packTypesLinearLayout, "field 'packTypesLinearLayout'", LinearLayout.class);
    // The field type is plain View, so a direct findViewById lookup needs no type check.
    target.packTypesExpandedItem = source.findViewById(R.id.packTypesExpandedItem);
    target.titleView = Utils.findOptionalViewAsType(source, R.id.packTypesTitle, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    PackTypesFragment target = this.target;
    // A null target marks bindings that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.packTypesList = null;
    target.packTypesGrid = null;
    target.packTypesLinearLayout = null;
    target.packTypesExpandedItem = null;
    target.titleView = null;
  }
}
