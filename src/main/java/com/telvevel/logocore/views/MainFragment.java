/*
 * Main menu screen that wires up every menu button from Config flags and the host activity's
 * helpers when the view is created, and tears those links down again in onDestroyView. The fields
 * bound by ButterKnife.bind are only valid between those two calls; callbacks that may fire later
 * check them for null. The fragment observes Game.user and Game.daily_puzzle, listens for session
 * changes and config loads, and refreshes the profile area and the daily puzzle button when they
 * report. The daily puzzle button shows an unlocked prize text, a solve-progress message, or a
 * countdown that rewrites itself roughly every 250 ms until stopped in onPause or onDestroyView.
 */
package com.telvevel.logocore.views;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvevel.logocore.R;
import com.telvevel.logocore.billing.Product;
import com.telvevel.logocore.billing.ProductCatalog;
import com.telvevel.logocore.billing.PurchaseHost;
import com.telvevel.logocore.helpers.PlatformHelper;
import com.telvevel.logocore.helpers.PlatformHost;
import com.telvevel.logocore.helpers.SessionChangeListener;
import com.telvevel.logocore.helpers.TutorialBuilder;
import com.telvevel.logocore.helpers.ToastHelper;
import com.telvevel.logocore.helpers.ImageCache;
import com.telvevel.logocore.helpers.ImageFiles;
import com.telvevel.logocore.helpers.EventBuilder;
import com.telvevel.logocore.helpers.thirdparty.AnalyticsTracker;
import com.telvevel.logocore.helpers.thirdparty.TrackerActivity;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.DailyPuzzleModel;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.PackTypesModel;
import com.telvevel.logocore.models.UserModel;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ImageLoader;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.utils.views.DebugLog;
import com.telvevel.logocore.utils.views.LTextView;
import com.telvevel.logocore.views.dialogs.PackResultDialog;
import com.telvevel.logocore.views.dialogs.SaleDialog;

import shared.core.apps.PackageUtils;
import shared.core.ourapps.OurAppsHost;
import shared.core.ourapps.OurAppsListener;
import shared.core.ourapps.OurAppsManager;
import shared.core.rating.RateHelper;
import shared.core.rating.RateHost;
import shared.core.updates.UpdateChecker;

import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class MainFragment extends Fragment implements SessionChangeListener, Config.ConfigLoadCallback, Observer {

    @BindView(R.id.logo)
    View logo;
    @BindView(R.id.icon)
    View icon;
    @BindView(R.id.hint_icon)
    ImageView hint_icon;

    @BindView(R.id.play_button)
    TextView play_button;
    @BindView(R.id.play_2_button)
    TextView play_2_button;
    @BindView(R.id.play_2_button_wrap)
    View play_2_button_wrap;

    @BindView(R.id.daily_puzzle_button)
    TextView daily_puzzle_button;
    @BindView(R.id.daily_puzzle_timer)
    TextView daily_puzzle_timer;
    /**
     * Non-null only while the countdown is running; startCountdown creates it and stopCountdown
     * cancels it and sets it back to null.
     */
    CountDownTimer puzzleCountdown;

    @BindView(R.id.sister_button)
    TextView sister_button;

    @BindView(R.id.user_name)
    TextView user_name;

    @BindView(R.id.profile_picture)
    ImageView profile_picture;

    @BindView(R.id.settings_button)
    View settings_button;

    @BindView(R.id.achievements_button)
    View achievements_button;

    @BindView(R.id.badge_button)
    View badge_button;

    @BindView(R.id.statistics_button)
    View statistics_button;

    @BindView(R.id.rate_us_button)
    View rate_us_button;

    @BindView(R.id.our_apps_button)
    View our_apps_button;
    @BindView(R.id.our_apps_widget) ViewGroup our_apps_widget;
    /**
     * Taken from the host activity in onCreateView and used without further null checks, so the
     * activity must implement OurAppsHost.
     */
    OurAppsManager ourAppsManager;

    @BindView(R.id.earn_hints_button)
    View earn_hints_button;

    @BindView(R.id.login_button_facebook)
    View login_button_facebook;
    @BindView(R.id.login_button_google)
    View login_button_google;

    @BindView(R.id.login_button_wrap)
    View login_button_wrap;

    @BindView(R.id.logout_button)
    View logout_button;

    @BindView(R.id.user_session_info)
    View user_session_info;

    @BindView(R.id.starburst)
    ImageView starburst;

    @BindView(R.id.starburst_and_icon)
    View starburst_and_icon;

    @BindView(R.id.no_ads_button)
    View no_ads_button;

    @BindView(R.id.short_description)
    TextView short_description;

    /**
     * Stays null when onCreateView runs without an activity, which is why most uses below are
     * guarded.
     */
    private PlatformHelper sessionHelper;

    /**
     * Returned by ButterKnife.bind and released exactly once in onDestroyView; a second unbind
     * throws.
     */
    private Unbinder unbinder;
    private ImageLoader imageLoader;
    private AnalyticsTracker analyticsTracker;
    /**
     * Set only when the daily tutorial is shown, so handleDailyReminder and onDestroyView must
     * null-check it.
     */
    private TutorialBuilder tutorialOverlay;

    public MainFragment() {

    }

    /**
     * Inflates the main menu and sets up its buttons.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_main, container, false);

        AppUtils.trace(MainFragment.class.getSimpleName(), "onCreateView before");

        // The casts require the host activity to implement PlatformHost and OurAppsHost.
        if (getActivity() != null) {
            sessionHelper = ((PlatformHost) getActivity()).getPlatformHelper();
            ourAppsManager =  ((OurAppsHost) getActivity()).getOurAppsManager();
            imageLoader = new ImageLoader(getActivity());
        }

        // Bind views
        unbinder = ButterKnife.bind(this, view);

        // Both placeholders are replaced only when the layout has this view; a missing placeholder
        // leaves the text unchanged.
        if (short_description != null) {
            String description = ResourceUtils.getString(R.string.short_description);

            if (description.indexOf("[total_count]") >= 0) {
                // Rounds down to the hundred strictly below the total, e.g. 1250 logos gives 1249
                // / 100 * 100 = 1200 and exactly 1200 gives 1100; a total of 0 gives 0 because
                // Java division truncates toward zero.
                int roundCount = (Game.packs.getTotalLogoCount() -1) / 100 * 100;
                description = description.replace("[total_count]", roundCount + "");
            }

            String objectPluralName = ResourceUtils.getString(R.string.object_plural_name);
            description = description.replace("[object_plural]", objectPluralName);
            short_description.setText(description);
        }

        // Registered here and removed in onDestroyView; update() routes the notifications to the
        // profile and daily puzzle refreshes.
        Game.user.addObserver(this);
        Game.daily_puzzle.addObserver(this);

        AppUtils.loadImage(R.drawable.main_logo, (ImageView) logo);

        if (icon != null) {
            AppUtils.loadImage(R.drawable.main_icon, (ImageView) icon);
        }

        // If the app list is still loading, the widget is attached from the callback instead; the
        // callback is cleared in onDestroyView and re-checks the widget because the views may be
        // unbound by then.
        if (!ourAppsManager.isLoaded()) {
            ourAppsManager.setListener(new OurAppsListener() {
                @Override
                public void appsLoaded() {
                    if (our_apps_widget != null) {
                        ourAppsManager.attachWidget(our_apps_widget);
                    }
                }
            });
        } else {
            if (our_apps_widget != null) {
                ourAppsManager.attachWidget(our_apps_widget);
            }
        }

        /* Configure Buttons */

        // Play Button
        if (AppUtils.hasFlag(Config.primary_play_flags, 1)) {
            // The play button shows only when primary_play_flags has flag 1 set; otherwise it is
            // hidden and gets no click listener.
            play_button.setVisibility(View.VISIBLE);
            // Multiple-choice mode is checked before touch mode, so when both are enabled the
            // multiple-choice list opens.
            play_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Make sure we go to the right mode
                    if (Config.multiple_choice_mode) {
                        showPlayFragment(PackListFragment.TYPE_MC);
                    } else if (Config.touch_mode) {
                        showPlayFragment(PackListFragment.TYPE_TOUCH);
                    } else {
                        showPlayFragment(PackListFragment.TYPE_NORMAL);
                    }
                }
            });
        } else {
            play_button.setVisibility(View.GONE);
        }

        // Play 2 Button
        if (Config.hasPromoPack()) {
            // A promo pack takes precedence over the secondary play flags, so only one of the two
            // configurations drives the second button.
            if (play_2_button_wrap != null) {
                play_2_button_wrap.setVisibility(View.VISIBLE);
            }

            if (play_2_button != null) {
                play_2_button.setText(Game.packs.getPack(Config.promo_pid).getName());
                play_2_button.setVisibility(View.VISIBLE);

                play_2_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The pack is looked up again on click and nothing happens if it can no
                        // longer be found.
                        if (Game.packs.getPack(Config.promo_pid) != null) {
                            PuzzleFragment.prepare(MainFragment.this, Config.promo_pid,
                                    PuzzleFragment.PACK_TYPE_NORMAL);
                        }
                    }
                });
            }
        } else if (AppUtils.hasFlag(Config.secondary_play_flags, 1)) {
            // Secondary play is configured by flag 1; flags 2 and 4 below only choose the label.
            if (play_2_button_wrap != null) {
                play_2_button_wrap.setVisibility(View.VISIBLE);
            }

            // This shouldn't happen
            if (play_2_button == null) {
                // Fails fast when the configuration asks for a secondary button that the layout
                // does not provide.
                throw new IllegalArgumentException("Secondary play button does not exist!");
            }

            // Flag 2 is tested before flag 4, so when both are set the pack type name is used;
            // with neither, the raw play string keeps its placeholder.
            String text = ResourceUtils.getString(R.string.play);
            if (AppUtils.hasFlag(Config.secondary_play_flags, 2)) {
                text = text.replace("[type_name]",
                        PackTypesModel.getNameById(Config.secondary_play_type_id));
            } else if (AppUtils.hasFlag(Config.secondary_play_flags, 4)) {
                text = text.replace("[type_name]", ResourceUtils.getString(R.string.random));
            }

            play_2_button.setText(text);

            play_2_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The configured type id is passed straight to PlayFragment, the same path
                    // used for the mode types above.
                    showPlayFragment(Config.secondary_play_type_id);
                }
            });
        } else if (play_2_button != null) {
            play_2_button.setVisibility(View.GONE);
        }

        // When the rate button is disabled in Config its visibility is left as the layout defines
        // it.
        if (Config.rate_us_button_enabled) {
            RateHelper rateHelper = ((RateHost) getActivity()).getRateHelper();
            if (rateHelper.canShow()) {
                rate_us_button.setVisibility(View.VISIBLE);
                rate_us_button.setOnClickListener(clicked -> {
                    RateHelper.trackRateClicked();
                    rateHelper.rateNow();
                });

                // Hides the button only after a successful rating; a dismissed prompt keeps it
                // visible.
                rateHelper.setListener(new RateHelper.RateListener() {
                    @Override
                    public void closePopUp(boolean success) {
                        if (success) {
                            rate_us_button.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                rate_us_button.setVisibility(View.GONE);
            }
        }

        // Daily Puzzle
        updateDailyPuzzleButton();

        // Sister App
        if (sister_button != null) {
            // Hide or show the 'new' items if needed
            View sisterBtnNew = view.findViewById(R.id.sister_app_btn_new);
            if (sisterBtnNew != null) {
                // The two badges follow the button's own enabled flag, while the text badge below
                // also needs the separate new-flag setting.
                sisterBtnNew.setVisibility(Config.sister_app_btn_enabled ? View.VISIBLE : View.GONE);
            }

            View sisterBtnNewRed = view.findViewById(R.id.sister_app_btn_second_new);
            if (sisterBtnNewRed != null) {
                sisterBtnNewRed.setVisibility(Config.sister_app_btn_enabled ? View.VISIBLE : View.GONE);
            }

            View sisterBtnText = view.findViewById(R.id.sister_app_btn_new_text);
            if (sisterBtnText != null) {
                sisterBtnText.setVisibility(Config.sister_app_btn_enabled &&
                        Config.sister_app_btn_new_flag_enabled
                        ? View.VISIBLE : View.GONE);
            }

            sister_button.setVisibility(Config.sister_app_btn_enabled ? View.VISIBLE : View.GONE);

            if (Config.sister_app_btn_enabled) {
                // Set text
                sister_button.setText(Config.sister_app_btn_label);

                // Launch the sister app, or open its store page
                sister_button.setOnClickListener((View clicked) -> {
                    // An installed app is launched directly; otherwise its store page is opened,
                    // unless the configured package is empty.
                    final String appid = Config.sister_app_btn_package;

                    if (PackageUtils.isInstalled(getActivity(), appid)) {
                        PackageUtils.launchApp(getActivity(), appid);
                    } else {
                        if (!appid.isEmpty()) {
                            // The referrer names this app's own package as the campaign medium,
                            // URL-encoded so it stays a single query value.
                            String referrer = "referrer=utm_source%3Dsister_app_btn%26utm_medium%3D" +
                                    getActivity().getPackageName();
                            AppUtils.openStore(getActivity(), appid, referrer);
                        }
                    }
                });
            }
        }

        // Login buttons
        if (login_button_facebook != null) {
            // The drawable size comes from a dimension resource; updateLoginButtons applies the
            // same sizes again when the user signs out.
            AppUtils.setDrawableLeft(login_button_facebook,
                    (int)ResourceUtils.getDimension(R.dimen.login_facebook_drawable_size), 0);
            login_button_facebook.setOnClickListener((View clicked) -> {
                ((PlatformHost) getActivity()).getPlatformHelper().loginWithFacebook();
            });
        }

        if (login_button_google != null) {
            AppUtils.setDrawableLeft(login_button_google,
                    (int)ResourceUtils.getDimension(R.dimen.login_google_drawable_size), 0);
            login_button_google.setOnClickListener((View clicked) -> {
                ((PlatformHost) getActivity()).getPlatformHelper().loginWithGoogle();
            });
        }

        // Logout button
        if (logout_button != null && sessionHelper != null) {
            logout_button.setOnClickListener((View clicked) -> {
                // Logout only happens after the user confirms in the dialog.
                PackResultDialog.showLogoutConfirm(getFragmentManager(), () -> {
                    sessionHelper.logout();
                });
            });
        }

        // Earn hints
        if (earn_hints_button != null) {
            earn_hints_button.setOnClickListener((View clicked) -> {
                PackResultDialog.showEarnHints(getFragmentManager());
            });
        }

        // Settings button
        settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionHelper != null) {
                    sessionHelper.trackEvent(PlatformHelper.EVENT_CLICK_SETTINGS);
                }

                // Each screen replaces the main container and joins the back stack, so Back
                // returns to this menu.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.main_fragment_container, SettingsFragment.newInstance(),
                                "SettingsFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        // The badge button gets a click handler only in multiple-choice mode.
        if (Config.multiple_choice_mode && badge_button != null) {
            badge_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sessionHelper != null) {
                        sessionHelper.trackEvent(PlatformHelper.EVENT_SHOW_ACHIEVEMENTS);
                    }

                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.slide_in, R.anim.slide_out)
                            .replace(R.id.main_fragment_container, AchievementFragment.newInstance(),
                                    "AchievementsFragment")
                            .addToBackStack(null)
                            .commit();
                }
            });
        }

        // Statistics button
        statistics_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionHelper != null) {
                   sessionHelper.trackEvent(PlatformHelper.EVENT_SHOW_STATISTICS);
                }

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.slide_in, R.anim.slide_out)
                        .replace(R.id.main_fragment_container, StatisticsFragment.newInstance(),
                                "StatisticsFragment")
                        .addToBackStack(null)
                        .commit();
            }
        });

        // No Ad button
        if (no_ads_button != null) {
            // Shown only while ads have not been removed and in-app purchases are enabled.
            no_ads_button.setVisibility(!Config.hasRemoveAds() && Config.iap_enabled
                    ? View.VISIBLE : View.GONE);

            no_ads_button.setOnClickListener((View clicked) -> {
                // If the catalog has no remove_ads product the tap does nothing.
                Product product = ProductCatalog.find("remove_ads");
                if (product != null) {
                    ((PurchaseHost)getActivity()).getBilling().purchase(product);
                }
            });
        }

        // Achievements button
        achievements_button.setVisibility(PlatformHelper.isAchievementsEnabled() ? View.VISIBLE : View.GONE);
        achievements_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionHelper != null) {
                    sessionHelper.showAchievements();
                    sessionHelper.trackEvent(PlatformHelper.EVENT_SHOW_ACHIEVEMENTS);
                }
            }
        });

        // Our Apps button
        if (our_apps_button != null) {
            // Visibility is decided once here; the click opens the store through the shared
            // manager.
            our_apps_button.setVisibility(ourAppsManager.shouldShow() ? View.VISIBLE : View.GONE);

            our_apps_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sessionHelper != null) {
                        sessionHelper.trackEvent(PlatformHelper.EVENT_CLICK_OUR_APPS);
                    }

                    ourAppsManager.openStore();
                }
            });
        }

        // Listen for session changes
        if (sessionHelper != null) {
            // Paired with removeSessionListener in onDestroyView; onSessionChanged guards against
            // a view that is not yet created.
            sessionHelper.addSessionListener(this);
        }

        checkTutorial();

        // Check for a daily tutorial
        if (daily_puzzle_button != null && Game.daily_puzzle.isDailyAvailable()) {
            // The daily tutorial is shown only while a puzzle is available and the daily number is
            // 0, after a 500 ms delay.
            if (Game.daily_puzzle.getDailyNumber() == 0) {
                tutorialOverlay = new TutorialBuilder(this, "daily_tutorial")
                        .reset()
                        .setTargetView(daily_puzzle_button)
                        .setTutorialId("daily_puzzle")
                        .setDelay(500)
                        .show();
            }
        }

        // Check for a daily reminder
        if (Game.daily_puzzle.reminderClicked) {
            // The flag is cleared after handling so a later recreation of this view does not open
            // the reminder again.
            handleDailyReminder();
            Game.daily_puzzle.reminderClicked = false;
        }

        startStarburstAnimation();

        // The host activity must also implement TrackerActivity; the tracker is kept for the
        // config callback.
        analyticsTracker = ((TrackerActivity)getActivity()).getAnalyticsTracker();
        analyticsTracker.trackScreen(MainFragment.class.getSimpleName());

        // Cleared again in onDestroyView so config loads no longer reach a destroyed view.
        Config.setConfigLoadCallback(this);

        AppUtils.trace(MainFragment.class.getSimpleName(), "onCreateView after");

        return view;
    }

    /**
     * Shared by the play buttons; the type selects which list PlayFragment shows.
     */
    private void showPlayFragment(int type) {
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.slide_in, R.anim.slide_out)
                .replace(R.id.main_fragment_container, PlayFragment.newInstance(type),
                        "PlayFragment")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing the session may end in onSessionChanged, which updates the login and profile
        // views.
        if (sessionHelper != null) {
            sessionHelper.refresh();
        }

        // Make sure the daily puzzle info is correct
        updateDailyPuzzleButton();

        // Check for updates
        UpdateChecker updateChecker = new UpdateChecker();
        // The update check runs on every resume with the version settings currently in Config.
        updateChecker.withVersions(Config.update_min_version, Config.update_new_version)
                .withBadVersions(Config.update_bad_versions)
                .withChangeLog(Config.update_change_log, Config.update_has_change_log)
                .check(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the repeating timer so it does not keep rewriting the timer text while the screen
        // is paused.
        stopCountdown();
    }

    /**
     * Releases listeners, observers and view bindings.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners, observers and callbacks are removed before unbinding, so no later
        // notification touches the nulled view fields.
        if (sessionHelper != null) {
            sessionHelper.removeSessionListener( this);
        }

        stopCountdown();

        Game.user.deleteObserver(this);
        Game.daily_puzzle.deleteObserver(this);

        Config.setConfigLoadCallback(null);

        // Drops the apps-loaded listener set in onCreateView, which would otherwise attach a
        // widget after the view is gone.
        ourAppsManager.setListener(null);

        // The overlay is dismissed and released, but the field keeps its reference.
        if (tutorialOverlay != null) {
            tutorialOverlay.dismiss();
            tutorialOverlay.release();
        }

        // Must stay last: it sets every bound view field to null, and throws if called twice.
        unbinder.unbind();
    }

    /**
     * The no-argument constructor is all the fragment needs; no arguments are stored.
     */
    public static MainFragment newInstance() {
        return new MainFragment();
    }

    /**
     * Session change event handler
     */
    @Override
    public void onSessionChanged(PlatformHelper helper) {
        // The views may not be inflated yet
        if (getView() == null) {
            return;
        }

        // Update views according to session status
        if (PlatformHelper.isSignedIn()) {
            // Signed in: the login buttons hide and the session info shows; signed out reverses
            // this and clears the profile views.
            login_button_wrap.setVisibility(View.GONE);

            if (user_session_info != null) {
                user_session_info.setVisibility(View.VISIBLE);

                if (our_apps_button != null && Config.our_apps_realign_onsession) {
                    // Align to right of screen
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) our_apps_button.getLayoutParams();
                    // Passing 0 to addRule removes a rule, so the button switches from centred to
                    // right-aligned rather than holding both rules.
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    our_apps_button.setLayoutParams(params);
                }
            }

            // Fills the name and starts loading the picture for the signed-in user.
            updateProfile();
        } else {
            login_button_wrap.setVisibility(View.VISIBLE);
            updateLoginButtons();

            if (user_session_info != null) {
                user_session_info.setVisibility(View.GONE);
            }

            if (our_apps_button != null && Config.our_apps_realign_onsession) {
                // Align to center of screen
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) our_apps_button.getLayoutParams();
                // Mirror of the signed-in case: centre rule on, right-align rule removed.
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                our_apps_button.setLayoutParams(params);
            }

            if (user_name != null) {
                user_name.setText("");
            }

            if (profile_picture != null) {
                // INVISIBLE rather than GONE keeps the picture's space in the layout.
                profile_picture.setVisibility(View.INVISIBLE);
            }
        }

        // Re-evaluated on every session change because the session may affect whether achievements
        // are available.
        achievements_button.setVisibility(PlatformHelper.isAchievementsEnabled() ?
                View.VISIBLE : View.GONE);
    }

    public void updateProfile() {
        // A null user name leaves the previous text in place.
        if (user_name != null && Game.user.getName() != null) {
            user_name.setText(Game.user.getName());
        }

        if (profile_picture != null) {
            // The icon arrives through a callback that may run after onDestroyView has nulled the
            // views, hence the check inside it.
            Game.user.getIcon((iconUrl) -> {
                boolean isValidUrl = iconUrl != null;

                // The views may have been unbound while the icon was loading
                if (profile_picture == null) {
                    return;
                }

                if (isValidUrl) {
                    // Content URIs with this prefix are loaded by Uri through ImageLoader; any
                    // other URL goes through loadImageFromUrl with the default picture as
                    // fallback.
                    if (iconUrl.startsWith("content://com.google.android.gms.games.background")) {
                        imageLoader.load(Uri.parse(iconUrl), profile_picture);
                    } else {
                        AppUtils.loadImageFromUrl(iconUrl, profile_picture, R.drawable.default_profile_picture);
                    }
                } else {
                    profile_picture.setImageResource(R.drawable.default_profile_picture);
                }
            });

            // Made visible right away, before the icon callback has necessarily run.
            profile_picture.setVisibility(View.VISIBLE);
        } else {
            DebugLog.error("profile_image error", "profile_picture is null");
        }
    }

    public void updateLoginButtons() {
        // Both login buttons are assumed present here; onCreateView applies the same sizes behind
        // null checks.
        AppUtils.setDrawableLeft(login_button_facebook,
                (int)ResourceUtils.getDimension(R.dimen.login_facebook_drawable_size), 0);
        AppUtils.setDrawableLeft(login_button_google,
                (int)ResourceUtils.getDimension(R.dimen.login_google_drawable_size), 0);
    }

    /**
     * Hands the "tutorial" tutorial to the tutorial helper once a logo has been solved.
     */
    private void checkTutorial() {
        // The tutorial is passed on only after at least one logo has been solved, so it is skipped
        // on a fresh profile.
        if (Game.user.getSolvedCount() > 0) {
            TutorialBuilder.show(getActivity(), "tutorial");
        }
    }

    /**
     * Updates the daily puzzle button and the countdown timer.
     */
    public void updateDailyPuzzleButton() {
        // Layouts without the daily button skip all daily puzzle handling.
        if (daily_puzzle_button == null) {
            return; // Make sure the view exists
        }

        // Don't show daily puzzle unless enabled
        if (!Config.daily_puzzle_enabled) {
            // When the feature is off both views are hidden and no click listener is set.
            daily_puzzle_timer.setVisibility(View.GONE);
            daily_puzzle_button.setVisibility(View.GONE);
            return;
        }

        // Puzzle is currently unlocked
        if (Game.daily_puzzle.isDailyAvailable()) {
            // An available puzzle needs no countdown, so any running timer is stopped first.
            stopCountdown();

            // With an amount of 3, the prize text has its [amount] placeholder replaced with "3".
            setDailyPuzzleLocked(false);

            // Update text to reflect hint prize
            daily_puzzle_timer.setText(
                    ResourceUtils.getString(R.string.daily_puzzle_insert)
                            .replace("[amount]", Config.daily_hints_amount + "")
            );
        }
        // Puzzle is locked
        else {
            // Locked: shows either how many solves are left or the time until the next puzzle.
            showDailyUnlockProgress();
        }

        // The starburst restarts on every update, and the click always goes to
        // handleDailyReminder, even while the puzzle is locked.
        startStarburstAnimation();

        // Attach listener
        daily_puzzle_button.setOnClickListener((View view) -> handleDailyReminder());

        AppUtils.trace(MainFragment.class.getSimpleName(), "Updating button state");
    }

    /**
     * Changes the daily puzzle button state.
     */
    public void setDailyPuzzleLocked(boolean isLocked) {
        // Change the graphic of the button
        if (daily_puzzle_button instanceof LTextView) {
            ((LTextView)daily_puzzle_button).setUnlocked(!isLocked);
        }

        AppUtils.trace(MainFragment.class.getSimpleName(), "lockDailyPuzzle before");

        // Set background and text color
        daily_puzzle_button.setBackgroundResource(isLocked
                ? R.drawable.daily_button_locked : R.drawable.daily_button_unlocked);
        daily_puzzle_button.setTextColor(ResourceUtils.getColor(isLocked
                ? R.color.daily_button_text_locked : R.color.daily_button_text_unlocked));

        // Setting a background drawable can replace the view's padding with the drawable's own, so
        // the current padding is saved here and restored after the swap.
        int timerPadding [] = {
                daily_puzzle_timer.getPaddingLeft(),
                daily_puzzle_timer.getPaddingTop(),
                daily_puzzle_timer.getPaddingRight(),
                daily_puzzle_timer.getPaddingBottom()
        };

        daily_puzzle_timer.setBackgroundResource(isLocked
                ? R.drawable.daily_timer_locked : R.drawable.daily_timer_unlocked);

        daily_puzzle_timer.setPadding(timerPadding[0], timerPadding[1], timerPadding[2], timerPadding[3]);

        daily_puzzle_timer.setTextColor(ResourceUtils.getColor(isLocked
                ? R.color.daily_timer_text_locked : R.color.daily_timer_text_unlocked));


        AppUtils.trace(MainFragment.class.getSimpleName(), "lockDailyPuzzle after");
    }

    /**
     * Opens the daily puzzle, or tells the user to go online when its images are missing
     */
    final void handleDailyReminder() {
        // Make sure we can show this puzzle
        if (isDailyImageDownloaded()) {
            // Opens the reminder dialog when the images are already on the device; otherwise an
            // online connection is enough to proceed.
            PackResultDialog.showDailyReminder(getFragmentManager());

            if (tutorialOverlay != null) {
                tutorialOverlay.dismiss();
            }
        } else {
            // Offline with missing images, only a tip is shown and no dialog opens.
            if (AppUtils.isOnline()) {
                PackResultDialog.showDailyReminder(getFragmentManager());
                if (tutorialOverlay != null) {
                    tutorialOverlay.dismiss();
                }
            } else {
                // Inform the user they need to have an internet connection
                ToastHelper.show(getActivity(),
                        ResourceUtils.getString(R.string.daily_puzzle_download_tip));
            }
        }

        // Runs in every branch, including the offline one.
        ourAppsManager.refresh();
    }

    /**
     * Checks the image cache and the files to see if we can show the logo
     */
    public boolean isDailyImageDownloaded() {
        // Only the success path logs the closing trace.
        AppUtils.trace(MainFragment.class.getSimpleName(), "isDailyImageDownloaded before");

        // Assumes today's logo is available from the model.
        final Logo todaysLogo = Game.daily_puzzle.getLogo();

        final String logoImage = todaysLogo.getImageUrl();
        final String answerImage = todaysLogo.getAnswerImageUrl();

        // Images the cache has already downloaded
        List<String> downloadedImageUrls = ImageCache.getInstance().getDownloadedUrls();

        // The cache list holds file names, so both URLs are converted to names before comparing.
        String logoFilename = ImageFiles.toFileName(logoImage);
        String answerFilename = ImageFiles.toFileName(answerImage);
        boolean foundLogo = false;
        boolean foundAnswer = false;
        // Iteration holds the list's own monitor, so other users of this list must lock the same
        // object when changing it.
        synchronized (downloadedImageUrls) {
            for (String filename : downloadedImageUrls) {
                // Stops scanning once both names are found.
                if (foundLogo && foundAnswer) {
                    break;
                }
                if (!foundLogo && filename.equals(logoFilename)) {
                    foundLogo = true;
                }
                if (!foundAnswer && filename.equals(answerFilename)) {
                    foundAnswer = true;
                }
            }
        }

        // The logo counts as downloaded if either its file exists or the cache list has its name.
        if (!ImageFiles.exists(ImageFiles.getFilePath(logoImage)) && !foundLogo) {
            return false;
        }

        // The answer image is checked only when it differs from the logo image; otherwise the logo
        // check already covers it.
        if (todaysLogo.hasDifferentAnswerImageUrl()) {
            boolean fileExists = ImageFiles.exists(ImageFiles.getFilePath(answerImage));

            if (!fileExists && !foundAnswer) {
                return false;
            }
        }

        AppUtils.trace(MainFragment.class.getSimpleName(), "isDailyImageDownloaded after");
        return true;
    }

    public void showDailyUnlockProgress() {
        // Always switches to the locked look first, then chooses the message.
        setDailyPuzzleLocked(true);

        // Puzzle is still locked, show progress towards next daily
        if (Game.user.getSolvedCount() < Config.daily_puzzle_unlock_amount) {
            // For example, with an unlock amount of 5 and 2 solved, remaining is 3 and the text
            // asks for 3 more.
            int remaining = Config.daily_puzzle_unlock_amount - Game.user.getSolvedCount();

            String message;
            // The multiple-choice message is formatted with the total unlock amount, not the
            // remaining count.
            if (Config.multiple_choice_mode) {
                message = String.format(Locale.US,
                        ResourceUtils.getString(R.string.daily_puzzle_unlock_mc),
                        Config.daily_puzzle_unlock_amount);
            } else {
                message = ResourceUtils.getString(R.string.daily_puzzle_unlock)
                        .replace("[solved_count]", remaining + "")
                        .replace("[object_plural_lower]", getResources().getString(R.string.object_plural_name_lc));
            }

            daily_puzzle_timer.setText(message);
        }
        // Show countdown timer to next daily
        else {
            // Enough logos are solved, so the wait is for the next day's puzzle and the timer
            // takes over the text.
            startCountdown();
        }
    }

    public void startCountdown() {
        // The null check keeps a second timer from starting while one is already running.
        if (puzzleCountdown == null) {
            // A single 250 ms interval with no tick work; each finish rewrites the text and starts
            // the timer again, so it repeats until cancelled.
            puzzleCountdown = new CountDownTimer(250, 250) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    daily_puzzle_timer.setText(TimeManager.getFormattedTimeToNextDailyPuzzle(false));
                    start();
                }
            };

            puzzleCountdown.start();
        }
    }

    public void stopCountdown() {
        if (puzzleCountdown != null) {
            puzzleCountdown.cancel();
            // Resetting to null lets startCountdown create a fresh timer later.
            puzzleCountdown = null;
        }
    }

    public void startStarburstAnimation() {
        // Layouts without the starburst group skip the animation.
        if (starburst_and_icon == null) {
            return;
        }

        starburst_and_icon.setVisibility(View.VISIBLE);

        // The listener's methods are empty; it only satisfies runAnimation.
        AppUtils.runAnimation(starburst_and_icon, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onConfigLoaded() {
        // Config may finish loading after the fragment has left the screen, so nothing runs
        // without a live view and activity.
        if (isFragmentUnavailable()) {
            return;
        }

        // See if we have a new sale
        if (Config.salesEnabled() && !Config.firstLaunch(getContext()) &&
                Config.newSale(getContext())) {
            // An IllegalStateException from showing the dialog, such as after the state was saved,
            // is ignored and no sale is shown.
            try {
                SaleDialog dialog = new SaleDialog();
                dialog.show(getFragmentManager());
            } catch (IllegalStateException e) { }
        }

        // The tracker is set at the end of onCreateView, so the event is sent only after the view
        // has been set up.
        if (analyticsTracker != null) {
            new EventBuilder()
                    .create()
                    .withTracker(analyticsTracker)
                    .send();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // User changes refresh the profile and recheck the tutorial; daily puzzle changes refresh
        // the button; other observables are ignored.
        if (observable instanceof UserModel) {
            updateProfile();
            checkTutorial();
        } else if (observable instanceof DailyPuzzleModel) {
            updateDailyPuzzleButton();
        }
    }

    public boolean isFragmentUnavailable() {
        // True if any one of these holds: removing, detached, not added, no view or no activity.
        return isRemoving() || isDetached() || !isAdded() || getView() == null ||
                getActivity() == null;
    }
}
