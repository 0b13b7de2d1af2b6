/*
 * Hosts the play screen: it reads a play mode from its arguments, picks a content child fragment
 * to show beside a dashboard child, and wires a banner ad, its close button, a side drawer and
 * timed hint tooltips onto the inflated layout. onCreateView registers the fragment as a listener
 * on the activity's GameHelper, and onDestroyView undoes those steps, so per-view state such as
 * bannerLoaded, the drawer helper and pending reload callbacks lasts only between the two calls.
 * Ad refresh events from the helper re-arm a delayed banner reload. Tooltips are rate-limited
 * through the static lastTooltipTime, which all instances share.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubView;
import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.game.AdConfig;
import com.telvevel.logocore.helpers.game.AdRefreshEvent;
import com.telvevel.logocore.helpers.game.EventListener;
import com.telvevel.logocore.helpers.game.GameHelper;
import com.telvevel.logocore.helpers.game.HelperEvent;
import com.telvevel.logocore.helpers.game.HelperProvider;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.utils.views.DebugLog;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.util.Calendar;

public class PlayFragment extends Fragment implements EventListener {

    @BindView(R.id.ad_enabled_view)
    View ad_enabled_view;
    @BindView(R.id.tooltip_layout)
    ToolTipRelativeLayout toolTipLayout;
    @BindView(R.id.mopub_ad_touch_area_extension)
    ViewGroup mopub_ad_touch_area_extension;
    @BindView(R.id.mopub_ad_view_close_button)
    ViewGroup mopub_ad_view_close_button;
    @BindView(R.id.mopub_ad_view)
    MoPubView mopub_ad_view;
    /**
     * One listener instance is attached to both the close button and its touch-area extension, so
     * a tap on either runs the same handler.
     */
    private View.OnClickListener closeListener;
    /**
     * Created lazily by scheduleAdReload and used only for ad reloads; cancelAdReload clears it,
     * while the tooltip runnables post to their own Handlers and are not removed by that call.
     */
    private Handler handler;
    private Unbinder unbinder;
    /**
     * Stays null until the play mode sets it; it is both the tag of the content child in the child
     * fragment manager and the key that chooses which child to create.
     */
    private String fragmentTag = null;
    /**
     * Reset in onDestroyView so each new view gets its own banner load.
     */
    private boolean bannerLoaded;
    ToolTipView tooltip;
    protected DrawerHelper drawerHelper = new DrawerHelper(this);
    GameHelper gameHelper;
    /**
     * Static, so a tooltip shown by any instance blocks tooltips in every instance for a minute;
     * it starts at 0, so the first check passes.
     */
    static long lastTooltipTime;

    public PlayFragment() {
        AppUtils.log("PlayFragment",
                "PlayFragment contructor called");
    }

    /**
     * The play mode goes into the arguments Bundle, which the framework keeps when it recreates
     * the fragment, rather than into a field.
     */
    public static PlayFragment newInstance(int playMode) {
        PlayFragment playFragment = new PlayFragment();
        Bundle args = new Bundle();
        args.putInt("playMode", playMode);
        playFragment.setArguments(args);

        return playFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppUtils.log("PlayFragment",
                "onCreateView before");
        // With no argument the mode falls back to 1, the primary mode.
        int playMode = getArguments().getInt("playMode",
                1);

        // Modes 1 and 2 choose the tag through their configured flags, mode 5 goes straight to the
        // promo pack's logos, and any other value leaves fragmentTag as it was.
        switch (playMode) {
            case 2:
                applyPlayMode(Config.secondary_play_flags,
                        Config.secondary_play_type_id);
                break;
            case 1:
                applyPlayMode(Config.primary_play_flags,
                        Config.primary_play_type_id);
                break;
            case 5:
                fragmentTag = "LogosFragment";
            break;

        }

        // initiate game helper
        gameHelper = ((HelperProvider) getActivity()).getGameHelper();
        // Registering here lets onHelperEvent receive ad refresh events; onDestroyView removes the
        // listener again.
        gameHelper.addListener(this);


        View view = inflater.inflate(R.layout.play_fragment,
                container, false);

        // Binding must happen before any bound field below is read, because until then they are
        // null.
        unbinder = ButterKnife.bind(this, view);

        // if contentFragment is null, add the fragments
        if (this.getChildFragmentManager().findFragmentByTag("DashboardFragment") == null ||
                this.getChildFragmentManager().findFragmentByTag(fragmentTag) == null ) {

            BaseFragment contentFragment = null;

            // Each known tag maps to a new child instance; only PackTypesFragment also receives
            // the play mode.
            switch (fragmentTag) {
                case "PackTypesFragment":
                    contentFragment = PackTypesFragment.newInstance(playMode);
                    break;
                case "PacksFragment":
                    contentFragment = PacksFragment.newInstance();
                    break;
                case "LogosFragment":
                    contentFragment = LogosFragment.newInstance(Config.promo_pid);
                    break;
            }

            // Both children go into one transaction, and their tags let getDashboardFragment,
            // canShowTooltip and showTooltip find them later.
            this.getChildFragmentManager()
                    .beginTransaction()
                    .replace(
                            R.id.dashboard_container,
                            DashboardInterface.newInstance(), "DashboardFragment")
                    .replace(R.id.fragment_container,
                            contentFragment, fragmentTag).commit();

            // Runs the commit right away, so the children are attached before onCreateView returns
            // instead of on a later pass of the main loop.
            this.getChildFragmentManager().executePendingTransactions();

        }

        // setup mopub layouts including the close button
        if (!Config.banner_ad_enabled_v2) {
            hideBannerAd();
        } else {
            loadBannerAd();
        }

        // add the drawer helper functions; onDestroyView released the last view's helper
        if (drawerHelper == null) drawerHelper = new DrawerHelper(this);
        if (drawerHelper != null) {
            final DrawerLayout drawer = (DrawerLayout) view
                    .findViewById(R.id.drawer_layout);

            // The drawer is looked up in this fragment's own layout, so each new view is set up
            // with its own drawer.
            drawerHelper.setupDrawer(drawer);

        }
        // Arms the first reload; later ones are armed by each AdRefreshEvent.
        scheduleAdReload();

        // setup the close button
        if(mopub_ad_view_close_button != null && mopub_ad_touch_area_extension != null) {
            // With the feature off, both close views are hidden here, and hideBannerAd and
            // showBannerAd leave them hidden, though the listeners are still attached below.
            if (!Config.remove_ads_close_button_enabled) {
                mopub_ad_view_close_button.setVisibility(View.GONE);
                mopub_ad_touch_area_extension.setVisibility(View.GONE);
            }

            closeListener = new CloseClickListener(this);
            mopub_ad_touch_area_extension.setOnClickListener(closeListener);
            mopub_ad_view_close_button.setOnClickListener(closeListener);
        }

        // show the toggle view if enabled
        if(Game.pref.getBoolean("show_ads_for_testing",false)) {
            if (ad_enabled_view != null) {
                ad_enabled_view.setVisibility(View.VISIBLE);
                // Only shown when the debug preference show_ads_for_testing is set.
                ad_enabled_view.setOnClickListener(new TestAdClickListener(this));
            }
        }

        AppUtils.log("PlayFragment",
                "onCreateView after");
        return view;
    }

    /**
     * Flag 2 is tested first, so when flags 2 and 4 are both set the packs list wins and the type
     * id is stored; with neither set, fragmentTag is not changed.
     */
    public void applyPlayMode(int play_flags, int type_id) {

        if (AppUtils.hasFlag(play_flags,
                2)) {
            fragmentTag = "PacksFragment";
            Game.setTypeId(type_id);
        } else if (AppUtils.hasFlag(
                play_flags,
                4)) {
            fragmentTag = "PackTypesFragment";
        }
    }

    @Override
    public void onHelperEvent(HelperEvent evt) {
        // Event types other than AdRefreshEvent are ignored.
        if (evt instanceof AdRefreshEvent) {
            scheduleAdReload();
        }
    }

    public void scheduleAdReload() {
        if (gameHelper == null)
            return;

        // The helper registered under HELPER_AD_CONFIG must be an AdConfig, or this cast throws.
        AdConfig adConfig = (AdConfig) gameHelper.getHelper(GameHelper.HELPER_AD_CONFIG);
        // Used as a postDelayed delay in milliseconds; zero or a negative value means no reload is
        // scheduled.
        long delay = adConfig.getReloadDelay();

        if (delay > 0) {
            if (handler == null) handler = new Handler();

            handler.postDelayed(new AdReloadRunnable(this),
                    delay);

        }
    }

    public void cancelAdReload() {

        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * A daily hint is preferred, and a periodic hint is considered only when no daily hint is due;
     * either one is posted 5 seconds later, with canShowTooltip checked at posting time.
     */
    public void scheduleHintTooltip() {
        if (gameHelper == null)
            return;

        gameHelper.checkPeriodicHints();

        if (shouldShowDailyHint() && canShowTooltip()) {
            new Handler().postDelayed(new HintTooltipRunnable(this),
                    5000);
        } else if (gameHelper.checkPeriodicHints()
                && canShowTooltip()) {
            new Handler().postDelayed(
                    new HintTooltipRetryRunnable(this),
                    5000);
        }
    }

    public void scheduleLongTooltip() {
        if (gameHelper == null)
            return;
        gameHelper.checkLongTooltip();
        if (gameHelper.checkLongTooltip() && canShowTooltip()) {
            // The long tooltip waits 10 seconds, twice the hint delay.
            new Handler().postDelayed(new LongTooltipRunnable(this),
                    10000);
        }
    }

    public boolean canShowTooltip() {
        //and one more check, to not show it if the dashboard fragment does not exist
        boolean canShow = false;
        // Requires more than 60,000 ms since the last tooltip; for example, a tooltip 59 seconds
        // ago blocks this one. isAdded is checked first because the child fragment manager is only
        // usable while attached.
        if (System.currentTimeMillis() - lastTooltipTime > 1000 * 60
                && isAdded()) {
            Fragment f = getChildFragmentManager()
                    .findFragmentByTag("DashboardFragment");
            // showTooltip anchors on a view inside the dashboard, so the dashboard and its view
            // must both exist.
            if(f!=null) {
                View v = f.getView();
                if(v!=null)
                    canShow = true;
            }
        }

        return canShow;
    }

    public boolean isTooltipShowing() {
        return tooltip != null && tooltip.isShown();
    }

    protected void showPeriodicHint() {
        // The [amount] placeholder in the string resource is replaced with the configured amount
        // as text.
        String text = ResourceUtils
                .getString(R.string.periodic_hints_tooltip)
                .replace("[amount]",
                        Config.periodic_hints_amount + "");
        showTooltip(text);

    }

    protected void showDailyHint() {
        // update preferences to avoid showing the same hint
        String text = ResourceUtils
                .getString(R.string.daily_hints_tooltip)
                .replace("[amount]",
                        gameHelper.getDailyHintsAmount() + "");
        showTooltip(text);
        // Saving the time after showing makes shouldShowDailyHint return false for the rest of the
        // day.
        saveDailyHintTime();
    }

    private void showTooltip(String text) {
        final ToolTip toolTipBuilder = new ToolTip()
                .withText(text)
                .withTextColor(ResourceUtils
                        .getColor(R.color.tooltip_text))
                .withColor(ResourceUtils
                        .getColor(R.color.tooltip_background))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);

        // anchor the tooltip on a view of the dashboard
        View menuItemView = getChildFragmentManager()
                .findFragmentByTag("DashboardFragment")
                .getView().findViewById(R.id.tooltip_anchor);

        // The returned view is kept so isTooltipShowing and the hide runnable can reach it.
        tooltip = toolTipLayout.showToolTipForView(toolTipBuilder,
                menuItemView);

        tooltip.setOnToolTipViewClickedListener(new TooltipDismissListener(this));

        // Stamps the shared static time that canShowTooltip compares against.
        lastTooltipTime = System.currentTimeMillis();

        // hide it in 15 seconds
        new Handler().postDelayed(new TooltipHideRunnable(this),
                15000);
    }

    /**
     * Like the other dashboard wrappers below, this does nothing when getDashboardFragment returns
     * null.
     */
    public void setDashboardIndex(int index) {
        DashboardInterface d = getDashboardFragment();
        if (d != null)
            d.setIndex(index);
    }

    public void refreshDashboard() {
        DashboardInterface d = getDashboardFragment();
        if (d != null)
            d.refresh();
    }

    public void showDashboardToast(String msg) {
        DashboardInterface d = getDashboardFragment();
        if (d != null)
            d.showToast(msg);
    }

    public void setDashboardTitle(String title) {
        DashboardInterface d = getDashboardFragment();
        if (d != null)
            d.setTitle(title);
    }

    public void pauseDashboard() {
        DashboardInterface d = getDashboardFragment();
        if (d != null)
            d.pause();
    }

    public void resumeDashboard() {
        DashboardInterface d = getDashboardFragment();
        if (d != null)
            d.resume();
    }

    /**
     * Returns null when the fragment is not attached, when the dashboard is missing or has no
     * view, or when it does not implement DashboardInterface.
     */
    public DashboardInterface getDashboardFragment() {

        if (isAdded()) {
            Fragment f = this
                    .getChildFragmentManager()
                    .findFragmentByTag(
                            "DashboardFragment");
            if (f != null && f.getView() != null
                    && f instanceof DashboardInterface) {
                return (DashboardInterface) f;
            }
        }

        return null;
    }

    public DrawerHelper getDrawerHelper() {
        return drawerHelper;
    }

    /**
     * With banners turned off in Config this does nothing.
     */
    public void reloadBannerAd() {
        if (Config.banner_ad_enabled_v2)
            loadBannerAd();
    }

    /**
     * Nothing loads until the MoPub SDK is initialized, so reloadBannerAd can retry later. Once
     * bannerLoaded is true, later calls for this view do nothing.
     */
    private void loadBannerAd() {

        if (MoPub.isSdkInitialized() && !bannerLoaded) {

            DebugLog.debug("MoPubHelper", "Banner Ad Loading!");

            if (mopub_ad_view != null) {
                // The ad unit id comes from string resources, read through the hosting activity.
                mopub_ad_view
                        .setAdUnitId(getActivity().getString(R.string.banner_ad_unit_id));
                mopub_ad_view.loadAd();
                bannerLoaded = true;
            }
        }

    }

    public void hideBannerAd() {
        if (mopub_ad_view != null) {
            mopub_ad_view.setVisibility(View.GONE);
            // The close views change only when the close-button feature is on; otherwise
            // onCreateView already hid them for good.
            if (Config.remove_ads_close_button_enabled) {
                if (mopub_ad_view_close_button != null)
                    mopub_ad_view_close_button.setVisibility(View.GONE);
                if (mopub_ad_touch_area_extension != null)
                    mopub_ad_touch_area_extension.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors hideBannerAd, including leaving the close views alone when the feature is off.
     */
    public void showBannerAd() {
        if (mopub_ad_view != null) {
            mopub_ad_view.setVisibility(View.VISIBLE);
            if (Config.remove_ads_close_button_enabled) {
                if (mopub_ad_view_close_button != null)
                    mopub_ad_view_close_button.setVisibility(View.VISIBLE);
                if (mopub_ad_touch_area_extension != null)
                    mopub_ad_touch_area_extension.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A hint is due when at least 24 hours have passed or the day of the year has changed. For
     * example, last shown at 23:50 and checked at 00:10 the next day gives elapsed 1200 s, but the
     * day differs, so it returns true; with no saved time the stored 0 makes elapsed huge.
     */
    protected boolean shouldShowDailyHint() {

        if (gameHelper == null)
            return false;

        if (gameHelper.getDailyHintsAvailable() <= 0)
            return false;

        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        int today = calendar.get(Calendar.DAY_OF_YEAR);

        // check the last hint given time
        long prevHintGivenTime = Game.pref.getLong(
                "daily_hints_tooltip_ts", 0L);

        calendar.setTimeInMillis(prevHintGivenTime);

        int lastGivenDay = calendar
                .get(Calendar.DAY_OF_YEAR);

        // Elapsed time is in seconds, matching the 24 * 3600 threshold.
        long elapsed = (now - prevHintGivenTime) / 1000;

        if (elapsed >= 24 * 3600 || lastGivenDay != today) {
            return true;
        }

        return false;
    }

    /**
     * Writes the key that shouldShowDailyHint reads.
     */
    protected void saveDailyHintTime() {

        long now = Calendar.getInstance().getTimeInMillis();

        // update preferences to avoid
        // showing the same hint
        Game.pref_editor
                .putLong("daily_hints_tooltip_ts",
                        now);
        Game.pref_editor.apply();
    }

    /**
     * The fragment can outlive its view, so each per-view resource is released here: the ad view
     * is destroyed, reload callbacks are cancelled so none fire after the view is gone, and the
     * helper listener is removed so no more events arrive.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if(mopub_ad_view!=null){
         mopub_ad_view.destroy();
        }

        closeListener = null;
        // The next view gets its own banner.
        bannerLoaded = false;

        if (drawerHelper != null) {
            drawerHelper.release();
            drawerHelper = null;
        }

        cancelAdReload();

        if (gameHelper != null) {
            //remove the listener
            gameHelper.removeListener(this);
            // With gameHelper null, scheduleAdReload, scheduleHintTooltip and shouldShowDailyHint
            // return early.
            gameHelper = null;
        }
        // Unbinding clears the bound view fields; calling unbind a second time throws
        // IllegalStateException.
        unbinder.unbind();
        tooltip= null;

    }

}
