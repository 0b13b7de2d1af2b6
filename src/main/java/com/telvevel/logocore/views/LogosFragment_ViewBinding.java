/*
 * Connects LogosFragment's fields to the views of an inflated layout. The constructor looks up
 * each id in source: only grid_view is required, while the others may be null, which is why
 * LogosFragment null-checks them. unbind nulls every field and drops the target.
 */
package com.telvevel.logocore.views;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevel.logocore.R;


public class LogosFragment_ViewBinding implements Unbinder {
  private LogosFragment target;

  public LogosFragment_ViewBinding(LogosFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
    target.titleBar = source.findViewById(R.id.title_bar);
    target.filterBtn = Utils.findOptionalViewAsType(source, R.id.filter_btn, "field 'filterBtn'", ImageView.class);
    target.packStat = Utils.findOptionalViewAsType(source, R.id.pack_stat, "field 'packStat'", TextView.class);
    target.packTitle = Utils.findOptionalViewAsType(source, R.id.pack_title, "field 'packTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LogosFragment target = this.target;
    // Because target is cleared first, a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.titleBar = null;
    target.filterBtn = null;
    target.packStat = null;
    target.packTitle = null;
  }
}
