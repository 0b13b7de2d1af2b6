/*
 * Binds each view field of MainFragment from the inflated view in the constructor and sets them
 * all back to null in unbind. Fields whose view must exist in the layout use the required lookups,
 * which throw when the view is missing; all others use plain or optional lookups that leave the
 * field null, which is why MainFragment null-checks those. The binding keeps its target only until
 * unbind, after which a second unbind throws.
 */
package com.telvevel.logocore.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telvevel.logocore.R;


public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * The required fields are exactly those MainFragment uses without null checks, such as
   * play_button, settings_button and daily_puzzle_timer.
   */
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // findViewById yields null for an id absent from this layout, so logo and icon may be null
    // here.
    target.logo = source.findViewById(R.id.logo);
    target.icon = source.findViewById(R.id.icon);
    // The required lookups throw when the view is missing and also cast it to the requested type.
    target.hint_icon = Utils.findRequiredViewAsType(source, R.id.hint_icon, "field 'hint_icon'", ImageView.class);
    target.play_button = Utils.findRequiredViewAsType(source, R.id.play_button, "field 'play_button'", TextView.class);
    // Optional lookups return null for a missing view instead of throwing.
    target.play_2_button = Utils.findOptionalViewAsType(source, R.id.play_2_button, "field 'play_2_button'", TextView.class);
    target.play_2_button_wrap = source.findViewById(R.id.play_2_button_wrap);
    target.daily_puzzle_button = Utils.findOptionalViewAsType(source, R.id.daily_puzzle_button, "field 'daily_puzzle_button'", TextView.class);
    target.daily_puzzle_timer = Utils.findRequiredViewAsType(source, R.id.daily_puzzle_timer, "field 'daily_puzzle_timer'", TextView.class);
    target.sister_button = Utils.findOptionalViewAsType(source, R.id.sister_button, "field 'sister_button'", TextView.class);
    target.user_name = Utils.findOptionalViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
    target.profile_picture = Utils.findOptionalViewAsType(source, R.id.profile_picture, "field 'profile_picture'", ImageView.class);
    target.settings_button = Utils.findRequiredView(source, R.id.settings_button, "field 'settings_button'");
    target.achievements_button = Utils.findRequiredView(source, R.id.achievements_button, "field 'achievements_button'");
    target.badge_button = source.findViewById(R.id.badge_button);
    target.statistics_button = Utils.findRequiredView(source, R.id.statistics_button, "field 'statistics_button'");
    target.rate_us_button = Utils.findRequiredView(source, R.id.rate_us_button, "field 'rate_us_button'");
    target.our_apps_button = source.findViewById(R.id.our_apps_button);
    target.our_apps_widget = Utils.findOptionalViewAsType(source, R.id.our_apps_widget, "field 'our_apps_widget'", ViewGroup.class);
    target.earn_hints_button = source.findViewById(R.id.earn_hints_button);
    target.login_button_facebook = source.findViewById(R.id.login_button_facebook);
    target.login_button_google = source.findViewById(R.id.login_button_google);
    target.login_button_wrap = source.findViewById(R.id.login_button_wrap);
    target.logout_button = source.findViewById(R.id.logout_button);
    target.user_session_info = source.findViewById(R.id.user_session_info);
    target.starburst = Utils.findRequiredViewAsType(source, R.id.starburst, "field 'starburst'", ImageView.class);
    target.starburst_and_icon = source.findViewById(R.id.starburst_and_icon);
    target.no_ads_button = source.findViewById(R.id.no_ads_button);
    target.short_description = Utils.findOptionalViewAsType(source, R.id.short_description, "field 'short_description'", TextView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // Guards against double release: the target is cleared before the fields, so a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets later callbacks in MainFragment detect that the views are gone.
    target.logo = null;
    target.icon = null;
    target.hint_icon = null;
    target.play_button = null;
    target.play_2_button = null;
    target.play_2_button_wrap = null;
    target.daily_puzzle_button = null;
    target.daily_puzzle_timer = null;
    target.sister_button = null;
    target.user_name = null;
    target.profile_picture = null;
    target.settings_button = null;
    target.achievements_button = null;
    target.badge_button = null;
    target.statistics_button = null;
    target.rate_us_button = null;
    target.our_apps_button = null;
    target.our_apps_widget = null;
    target.earn_hints_button = null;
    target.login_button_facebook = null;
    target.login_button_google = null;
    target.login_button_wrap = null;
    target.logout_button = null;
    target.user_session_info = null;
    target.starburst = null;
    target.starburst_and_icon = null;
    target.no_ads_button = null;
    target.short_description = null;
  }
}
