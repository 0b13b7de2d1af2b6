/*
 * Sets up the shared app state and the helpers the screens use, then shows the main menu. The
 * statics (AppContext, Config, the Game models and the ad SDK) are loaded only on a fresh start or
 * when Game.user was lost, and before any helper is built. Every onCreate builds the helpers again
 * and hands them out through the host interfaces. When ads are removed, Billing's callback reaches
 * GameHelper listeners as an AdRefreshEvent.
 */
package com.telvevel.logocore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.mopub.common.MoPub;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvevel.logocore.billing.Billing;
import com.telvevel.logocore.billing.PurchaseHost;
import com.telvevel.logocore.helpers.PlatformHelper;
import com.telvevel.logocore.helpers.PlatformHost;
import com.telvevel.logocore.helpers.TutorialBuilder;
import com.telvevel.logocore.helpers.game.AdRefreshEvent;
import com.telvevel.logocore.helpers.game.GameHelper;
import com.telvevel.logocore.helpers.game.HelperProvider;
import com.telvevel.logocore.helpers.thirdparty.AnalyticsTracker;
import com.telvevel.logocore.helpers.thirdparty.HostActivity;
import com.telvevel.logocore.helpers.thirdparty.TrackerActivity;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.views.MainFragment;
import com.telvevel.logocore.views.PacksFragment;

import java.util.Arrays;

import shared.core.ourapps.OurAppsHost;
import shared.core.ourapps.OurAppsManager;
import shared.core.rating.RateHelper;
import shared.core.rating.RateHost;

/**
 * The start: settings, models, the ad SDK and image loader, then the main menu. It is the host
 * the screens reach their helpers through.
 */
public class MainActivity extends FragmentActivity implements PlatformHost, OurAppsHost, RateHost, PurchaseHost,
        TrackerActivity, HostActivity, HelperProvider {

    /**
     * Set in each onCreate; each getter returns null before it has run.
     */
    private PlatformHelper platformHelper;
    private OurAppsManager ourAppsManager;
    private RateHelper rateHelper;
    private Billing billing;
    private AnalyticsTracker analyticsTracker;
    private TutorialBuilder.Progress tutorial;
    private GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new start, or a process that was ended while the app was away.
        if (savedInstanceState == null || Game.user == null) {
            // This comes first because DatabaseManager.getInstance and ImageFiles fall back on
            // this context.
            AppContext.setContext(this);
            Config.load(this);
            Game.init(this);
            MoPub.initializeSdk();
        }
        // ImageLoader is a process-wide singleton that outlives a re-created activity, and it may
        // be initialized only once.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        // Its constructor reads Game.user, so it must follow Game.init.
        platformHelper = new PlatformHelper(this);
        ourAppsManager = new OurAppsManager(this, getString(R.string.developer_id),
                Arrays.asList(getResources().getStringArray(R.array.our_apps)));
        rateHelper = new RateHelper(this);
        analyticsTracker = new AnalyticsTracker();
        tutorial = new TutorialBuilder.Progress(this, "tutorial");
        // gameHelper must exist before Billing. Billing's constructor may call removeAds at once,
        // and that runs this lambda, which reads the gameHelper field.
        gameHelper = new GameHelper();
        billing = new Billing(this, () -> gameHelper.sendEvent(new AdRefreshEvent()));

        setContentView(R.layout.activity_main);
        // On re-creation the fragment manager restores the screens itself, so a second replace
        // would discard the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, MainFragment.newInstance(), "MainFragment")
                    .commit();
        }
    }

    /**
     * Back closes the packs drawer, then steps back inside the play screen, then between screens.
     */
    @Override
    public void onBackPressed() {
        // Back first tries to close the packs drawer. If that fails, it pops the play screen's
        // child back stack. The activity's default handling runs only when the play screen is not
        // added or neither step applies.
        Fragment play = getSupportFragmentManager().findFragmentByTag("PlayFragment");
        if (play != null && play.isAdded()) {
            FragmentManager child = play.getChildFragmentManager();
            Fragment packs = child.findFragmentByTag("PacksFragment");
            if (packs instanceof PacksFragment && packs.isVisible() && ((PacksFragment) packs).closeDrawerIfOpen()) return;
            if (child.getBackStackEntryCount() > 0) {
                child.popBackStack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public PlatformHelper getPlatformHelper() { return platformHelper; }

    @Override
    public OurAppsManager getOurAppsManager() { return ourAppsManager; }

    @Override
    public RateHelper getRateHelper() { return rateHelper; }

    @Override
    public Billing getBilling() { return billing; }

    @Override
    public AnalyticsTracker getAnalyticsTracker() { return analyticsTracker; }

    @Override
    public TutorialBuilder.Progress getTutorial() { return tutorial; }

    @Override
    public GameHelper getGameHelper() { return gameHelper; }
}
