/*
 * Binds the fragment's views from an inflated layout into its fields, and clears them again on
 * unbind. toolTipLayout is required and fails if missing, the three ad views are optional and may
 * stay null, and ad_enabled_view is a plain lookup that is null when absent.
 */
package com.telvevel.logocore.views;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevel.logocore.R;

import com.mopub.mobileads.MoPubView;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;

public class PlayFragment_ViewBinding implements Unbinder {
  private PlayFragment target;

  public PlayFragment_ViewBinding(PlayFragment target, View source) {
    this.target = target;

    target.toolTipLayout = Utils.findRequiredViewAsType(source, R.id.tooltip_layout, "field 'toolTipLayout'", ToolTipRelativeLayout.class);
    target.mopub_ad_view = Utils.findOptionalViewAsType(source, R.id.mopub_ad_view, "field 'mopub_ad_view'", MoPubView.class);
    target.mopub_ad_view_close_button = Utils.findOptionalViewAsType(source, R.id.mopub_ad_view_close_button, "field 'mopub_ad_view_close_button'", ViewGroup.class);
    target.mopub_ad_touch_area_extension = Utils.findOptionalViewAsType(source, R.id.mopub_ad_touch_area_extension, "field 'mopub_ad_touch_area_extension'", ViewGroup.class);
    target.ad_enabled_view = source.findViewById(R.id.ad_enabled_view);
  }

  @Override
  public void unbind() {
    PlayFragment target = this.target;
    // target is cleared first, so a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolTipLayout = null;
    target.mopub_ad_view = null;
    target.mopub_ad_view_close_button = null;
    target.mopub_ad_touch_area_extension = null;
    target.ad_enabled_view = null;
  }
}
