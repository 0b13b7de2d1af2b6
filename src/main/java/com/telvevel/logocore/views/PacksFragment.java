/*
 * Shows the packs of the current pack type in an animated list, with a drawer for switching type,
 * progress and trophy headers, and a one-time tooltip. The current type is Game's shared type id,
 * kept across recreation through the instance state. onCreateView fills headers, drawer and list
 * and registers for packs, pack-types and answers changes; onDestroyView unregisters and tears the
 * rest down. Opening a pack loads missing logos first, then shows the logos screen or, in
 * multiple-choice mode, a dialog, completion or the pack. Packs-model updates rebuild the list
 * only after it has been on screen 2.5 seconds.
 */
package com.telvevel.logocore.views;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.CurrentLocale;
import com.telvevel.logocore.helpers.PackLoader;
import com.telvevel.logocore.helpers.TutorialBuilder;
import com.telvevel.logocore.helpers.thirdparty.HostActivity;
import com.telvevel.logocore.helpers.thirdparty.TrackerActivity;
import com.telvevel.logocore.models.AnswersModel;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.PackTypesModel;
import com.telvevel.logocore.models.PacksModel;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.utils.views.DebugLog;
import com.telvevel.logocore.views.adapters.PackCardAdapter;
import com.telvevel.logocore.views.adapters.PackListAdapter;
import com.telvevel.logocore.views.adapters.PackTypeDrawerAdapter;
import com.telvevel.logocore.views.animations.AnimatedListAdapter;
import com.telvevel.logocore.views.dialogs.PackResultDialog;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class PacksFragment extends BaseFragment implements Observer {
  /**
   * When set before the list is built, setupPacksList clears it and posts opening of the pack
   * after the last one opened for the type, instead of posting the remembered scroll position.
   */
  public static boolean restoreLastPack;
  @BindView(R.id.packs_list) ListView listView;
  @BindView(R.id.drawer_list) ListView drawerList;
  @BindView(R.id.type_title) TextView typeTitle;
  @BindView(R.id.type_progress) TextView typeProgress;
  @BindView(R.id.type_icon) ImageView typeIcon;
  @BindView(R.id.trophy_count) TextView trophyCount;
  @BindView(R.id.trophy_layout) LinearLayout trophyLayout;
  @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
  @BindView(R.id.drawer_toggle_btn) ImageView drawerToggleBtn;
  private CompositeDisposable disposables;
  private Unbinder unbinder;
  private TutorialBuilder tutorial;

  /**
   * Pack from the latest multiple-choice click; completePack and openPackFragment act on it, and
   * completePack does nothing while it is null.
   */
  Pack selectedPack;
  /**
   * Inner adapter wrapped by the animation adapter, kept so onDestroyView can release it when it
   * is a PackListAdapter.
   */
  ArrayAdapter<Pack> packAdapter;

  /**
   * Set by the first list build so later rebuilds skip the entry animation; packsListShownAt
   * records that moment for runAfterMinDelay.
   */
  private boolean packsListShown = false;
  private long packsListShownAt = 0;

  public static PacksFragment newInstance() {
    return new PacksFragment();
  }

  /**
   * Sets the shared type id before the fragment exists, so onCreateView shows that type unless
   * saved instance state overrides it.
   */
  public static PacksFragment newInstanceForType(int typeId) {
    Game.setTypeId(typeId);

    return new PacksFragment();
  }

  @Override public void onSaveInstanceState(Bundle bundle) {
    // The type id is global state rather than a field, so it is saved here and written back in
    // onCreateView when the fragment is recreated.
    bundle.putInt("typeId", Game.getTypeId());
    super.onSaveInstanceState(bundle);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_packs, container, false);

    unbinder = ButterKnife.bind(this, view);

    AppUtils.log("PacksFragment", "onCreateView");

    // A fresh container for each view; completePack adds its subscriptions here and onDestroyView
    // disposes them.
    disposables = new CompositeDisposable();

    // init category index
    if (savedInstanceState != null) {
      Game.setTypeId(savedInstanceState.getInt("typeId"));
    }

    updateParentHeader();

    // With a scrollable subheader the type header is not filled here.
    if (!Config.scrollable_subheader) {
      updateTypeHeader();
    }

    setupDrawer();
    setupPacksList();

    // Each registration is paired with a deleteObserver call in onDestroyView; update then
    // dispatches on which model changed.
    Game.packs.addObserver(this);
    Game.pack_types.addObserver(this);
    Game.answers.addObserver(this);

    // tutorial
    this.tutorial = new TutorialBuilder(this, "tutorial").reset()
        // anchor
        .setTargetList(listView)
        // type
        .setTargetPosition(Config.scrollable_subheader ? 1 : 0)
        // tutorial name
        .setTutorialId("packs").show();

    // While the packs tutorial is unfinished, multiple-choice mode passes the user's solved count
    // to the host activity's tutorial.
    if (tutorial != null && !tutorial.isFinished()) {
      if (Config.multiple_choice_mode) {
        reportSolvedCount();
      }
    }

    return view;
  }

  /**
   * Needs a parent PlayFragment with a view for the header colour, dashboard refresh and hint; the
   * screen is tracked even when there is none.
   */
  private void updateParentHeader() {
    final int typeId = Game.getTypeId();

    // update play activity header
    PlayFragment parent = (PlayFragment) getParentFragment();

    if (parent != null && parent.getView() != null) {
      View headerView = parent.getView().findViewById(R.id.play_header);
      if (headerView != null) {
        headerView.setBackgroundColor(ResourceUtils.getColor(R.color.packs_header_background));
      }

      parent.refreshDashboard();

      // counters
      if (Config.multiple_choice_mode) {
        parent.setDashboardIndex(typeId);

        // hint
        String hintMessage;
        // With several types the hint names the current type and the object plural; with one type
        // it uses the lowercase plural instead.
        if (Game.pack_types.hasMultiple()) {
          hintMessage = ResourceUtils.getString(R.string.type_hint)
              .replace("[object_plural]", ResourceUtils.getString(R.string.object_plural))
              .replace("[type_name]", PackTypesModel.getNameById(typeId));
        } else {
          hintMessage = ResourceUtils.getString(R.string.packs_hint)
              .replace("[object_plural_lower]", ResourceUtils.getString(R.string.object_plural_lower));
        }

        parent.showDashboardToast(hintMessage);
      }
    }

    ((TrackerActivity) getActivity()).getAnalyticsTracker().trackScreen("PacksFragment");
  }

  private void updateTypeHeader() {
    final int typeId = Game.getTypeId();
    // The type list is indexed by the type id here, so the id must be a valid index into that
    // list.
    PackType type = Game.pack_types.getTypeList().get(typeId);

    if (typeIcon != null) {
      ImageLoader.getInstance().displayImage(type.getImageUrl(), typeIcon);
    }

    if (typeTitle != null) {
      if (Game.pack_types.hasMultiple()) {
        typeTitle.setText(PackTypesModel.getNameById(typeId));
      } else {
        typeTitle.setText(getResources().getString(R.string.packs_title)
            .replace("[pack_object_plural]", getResources().getString(R.string.pack_object_plural)));
      }
    }

    String progressText;

    if (typeProgress != null) {
      // E.g. 30 answers out of 120 logos gives mark 25.0, formatted with the US locale so the
      // number does not follow the device locale; count mode shows 30/120 instead.
      if (Config.multiple_choice_mode) {
        // mark
        float mark =
            (100f * Game.answers.getTypeAnswersCount(typeId)) / Game.packs.getTypeLogoCount(typeId);
        progressText = String.format(Locale.US, ResourceUtils.getString(R.string.progress_percent_format), mark);
      } else {
        // count
        progressText = Game.answers.getTypeAnswersCount(typeId)
            + "/"
            + Game.packs.getTypeLogoCount(typeId);
      }

      typeProgress.setText(progressText);
    }

    if (trophyLayout != null) {
      int packsCount = Game.packs.getPacksListByType(typeId).size();
      int packsCompleted = Game.packs.getCompletedPacksCountByType(typeId);

      // Trophies appear only for types that have packs; e.g. 2 of 5 completed shows 2/5, and
      // tapping opens the trophies dialog.
      if (packsCount > 0) {
        // set count
        trophyCount.setText(packsCompleted + "/" + packsCount);

        // show trophy layout
        trophyLayout.setVisibility(View.VISIBLE);

        // set click listener
        trophyLayout.setOnClickListener(view -> PackResultDialog.showTrophies(getChildFragmentManager()));
      } else {
        trophyLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Returns early when the layout has no drawer, so from here the type list, toggle button and
   * tooltip are only set up for layouts with one.
   */
  @SuppressLint({ "InlinedApi", "RtlHardcoded" }) private void setupDrawer() {
    if (drawerLayout == null) return;

    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

    // shadow
    drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

    // drawer list
    setupDrawerList();

    // toggle btn
    if (drawerToggleBtn != null) {
      drawerToggleBtn.setOnClickListener(new DrawerToggleClickListener(this));
    }

    // tooltip
    scheduleTooltip();

    AppUtils.log("PacksFragment", "setDrawerLayout");
  }

  /**
   * Drawer order of types; item clicks map list positions back to type ids through it, so it must
   * stay the list given to the adapter.
   */
  private ArrayList<PackType> prioritizedTypes;

  private void setupDrawerList() {
    if (drawerList == null) return;

    // The order depends on the current language code.
    prioritizedTypes = Game.pack_types.getPrioritizedTypesList(CurrentLocale.getLanguageCode());

    drawerList.setAdapter(
        new PackTypeDrawerAdapter(getActivity(), R.layout.drawer_type_item, prioritizedTypes));

    // A drawer pick switches the global type id and rebuilds headers, drawer and list at once,
    // without the observer delay; refreshFromTypes recreates the drawer adapter, which is why the
    // item is checked again afterwards.
    drawerList.setOnItemClickListener((parent, view, position, id) -> {
      // close drawer
      drawerLayout.closeDrawer(GravityCompat.START);

      // set current type
      Game.setTypeId(prioritizedTypes.get(position).getTid());
      refreshFromTypes();
      setupPacksList();

      // select
      drawerList.setItemChecked(position, true);
    });

    // find current type position
    final int currentTypeId = Game.getTypeId();
    // Starts at -1 so that a match on the first item yields position 0. An empty list leaves -1,
    // and nothing is checked then, nor when no type matches.
    int selectedPosition = -1;

    for (PackType type : prioritizedTypes) {
      selectedPosition++;

      if (type.getTid() == currentTypeId) break;
    }

    // The loop leaves the last index when nothing matches, so the id is compared again before
    // marking the item.
    if (selectedPosition > -1 && prioritizedTypes.get(selectedPosition).getTid() == currentTypeId) {
      drawerList.setItemChecked(selectedPosition, true);
    }
  }

  /**
   * Returns true only when it closed an open drawer, letting the caller know the action was used
   * up.
   */
  public boolean closeDrawerIfOpen() {
    if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);

      return true;
    }

    return false;
  }

  @Override public void onResume() {
    super.onResume();

    if (Config.multiple_choice_mode) {
      Game.achiv_detector.detect();
    }
  }

  /**
   * Builds the list from a copy of the type's packs, so the trailing null added below never
   * reaches the model's own list.
   */
  final void setupPacksList() {
    AppUtils.log("PacksFragment", "setPacksList");

    final int typeId = Game.getTypeId();
    ArrayList<Pack> packsList = new ArrayList<>(Game.packs.getPacksListByType(typeId));

    if (Config.packs_more_soon_message_enabled) {
      // A null entry adds one extra last row; the adapters and the click listener receive it along
      // with the packs.
      packsList.add(null);
    }

    // Showing the type's packs clears its notification count.
    PackType.clearNotificationsCount(typeId);

    // The value 101 selects the card adapter and any other value the list adapter; 102 also
    // attaches an item click listener below.
    if (Config.pack_list_adapter == 101) {
      packAdapter = new PackCardAdapter(this, packsList, typeId);
    } else {
      packAdapter = new PackListAdapter(this, packsList, typeId);
    }

    // apply animations
    AnimationAdapter swingBottomInAnimationAdapter =
        new AnimatedListAdapter(packAdapter);

    swingBottomInAnimationAdapter.setAbsListView(listView);
    swingBottomInAnimationAdapter.getViewAnimator().setAnimationDurationMillis(250);
    swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(300);

    // Only the first build in this fragment instance animates; rebuilds from the drawer or model
    // updates appear without animation.
    if (packsListShown) {
      swingBottomInAnimationAdapter.getViewAnimator().disableAnimations();
    } else {
      packsListShown = true;
      packsListShownAt = System.currentTimeMillis();
    }

    listView.setAdapter(swingBottomInAnimationAdapter);

    if (Config.pack_list_adapter == 102) {
      listView.setOnItemClickListener(new PackItemClickListener(this, packsList));
    }

    // config remember last pack
    if (Config.pack_list_remember_last_open && !restoreLastPack) {
      int position = Game.pref.getInt("last_packed_opened_" + typeId, 0);

      listView.post(new RestorePositionRunnable(this, position));
    }

    // check if need to load next pack
    if (restoreLastPack) {
      // Cleared first so the jump to the next pack happens once per request.
      restoreLastPack = false;

      // E.g. last opened 3 leads to opening position 4, but only while that is below this type's
      // list size.
      int nextPosition = Game.pref.getInt("last_packed_opened_" + typeId, 0) + 1;

      if (nextPosition < packsList.size()) {
        listView.post(new NextPackRunnable(this, nextPosition));
      }
    }

    // Both pause flags are false, so image loading goes on during scrolling and flinging.
    PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, false);

    listView.setOnScrollListener(listener);
  }

  /**
   * With no missing logos it continues at once; otherwise it starts loading on the UI thread and
   * continues from the load callback, so both paths end in the same mode-dependent step.
   */
  public void loadPack(Pack pack) {
    final int pid = pack.getPid();

    AppUtils.log("PacksFragment", "loadPack");

    final PackLoader loader = new PackLoader(getActivity());
    ArrayList logosList = loader.getMissingLogos(pack);

    if (logosList.size() == 0) {
      if (Config.multiple_choice_mode) {
        handlePackClick(pack);
      } else {
        showLogosFragment(pid);
      }
    } else {
      AppUtils.runOnUiThread(getActivity(), () -> loader.load(logosList, false, pid, () -> {
        if (Config.multiple_choice_mode) {
          handlePackClick(pack);
        } else {
          showLogosFragment(pid);
        }
      }));
    }
  }

  private void showLogosFragment(int packId) {
    // Without a fragment manager nothing happens, the tutorial step included.
    if (getFragmentManager() == null) return;

    getFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
            R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
        .replace(R.id.fragment_container, LogosFragment.newInstance(packId), "LogosFragment")
        .addToBackStack("LogosFragment")
        .commit();

    // Advances the host's tutorial only while this screen's tutorial is unfinished.
    if (tutorial != null && !tutorial.isFinished()) {
      ((HostActivity) getActivity()).getTutorial().next();
    }
  }

  private void handlePackClick(Pack pack) {
    selectedPack = pack;

    // Perfect score shows its dialog only; other completed packs are completed again once the
    // retake wait is zero or below, else the timer shows; unfinished packs open.
    if (selectedPack.isCompleted()) {
      if (selectedPack.isPerfectScore()) {
        // completed with perfect score
        PackResultDialog.showPerfectScore(this);
      } else {
        // completed
        if (selectedPack.calcRetakeAvailableIn() <= 0) {
          completePack();
        } else {
          // completed but with retake timer
          PackResultDialog.showRetakeTimer(this, selectedPack);
        }
      }
    } else {
      openPackFragment();
    }
  }

  public void completePack() {
    if (selectedPack == null) return;

    if (disposables != null) {
      // Completion runs on the IO scheduler and delivers on the main thread; keeping the
      // subscription lets onDestroyView dispose it, and nothing starts before disposables exists.
      disposables.add(
          createCompletionObservable().subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeWith(new CompletePackConsumer(this)));
    }
  }

  private io.reactivex.Observable<Void> createCompletionObservable() {
    return io.reactivex.Observable.create(new CompletePackSource(this));
  }

  final void openPackFragment() {
    // A pack not in progress restarts at 0, and the progress read next is what the detail screen
    // receives.
    if (!selectedPack.isInProgress()) {
      selectedPack.setProgress(0);
    }

    final int pid = selectedPack.getPid();
    final int progress = selectedPack.getProgress();

    if (getFragmentManager() == null) return;

    getFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
            R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
        .replace(R.id.fragment_container, LogoDetailFragment.newInstance(pid, progress),
            LogoDetailFragment.TAG)
        .addToBackStack(LogoDetailFragment.TAG)
        .commit();

    if (tutorial != null) {
      if (!tutorial.isFinished()) {
        if (getActivity() != null) {
          ((HostActivity) getActivity()).getTutorial().next();
        }
      }
    }

    // clear header
    if (getParentFragment() instanceof PlayFragment) {
      ((PlayFragment) getParentFragment()).setDashboardTitle("");
    }
  }

  public void showPackResult(Pack pack) {
    PackResultDialog.showResult(this, pack);
  }

  private void reportSolvedCount() {
    if (getActivity() != null) {
      ((HostActivity) getActivity()).getTutorial()
          .setSolvedCount(Game.user.getSolvedCount());
    }
  }

  /**
   * Observers go first so model updates stop reaching this view; then the parent header colour is
   * reset to 0 (transparent), tooltip callbacks removed, the adapter released and subscriptions
   * disposed.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();

    // unsubscribe
    Game.packs.deleteObserver(this);
    Game.pack_types.deleteObserver(this);
    Game.answers.deleteObserver(this);

    // reset header background
    Fragment parent = getParentFragment();
    if (parent != null && parent.getView() != null) {
      View headerView = parent.getView().findViewById(R.id.play_header);
      if (headerView != null) {
        headerView.setBackgroundColor(0);
      }
    }

    cancelTooltip();

    if (tutorial != null) {
      tutorial.dismiss();
    }

    if (packAdapter instanceof PackListAdapter) {
      ((PackListAdapter) packAdapter).release();
    }

    if (disposables != null) {
      DebugLog.debug("MainActivity",
          "PacksFragment Total disposable instances: " + disposables.size());
      disposables.dispose();
    }

    // destroy tutorial
    if (tutorial != null) {
      tutorial.dismiss();
      tutorial.release();
      tutorial = null;
    }

    // After this the bound view fields are null, so any later callback has to check them.
    unbinder.unbind();
  }

  public CompositeDisposable getDisposables() {
    return disposables;
  }

  /*
    Tooltip
   */

  ToolTipView tooltip;
  private Runnable tooltipShowRunnable;
  private Handler tooltipShowHandler;
  private Runnable tooltipHideRunnable;
  private Handler tooltipHideHandler;

  /**
   * Shows the tooltip 2 seconds later unless it was dismissed in an earlier view; cancelTooltip
   * removes the pending post.
   */
  public void scheduleTooltip() {
    if (shouldShowTooltip()) {
      tooltipShowRunnable = new ShowTooltipRunnable(this);

      tooltipShowHandler = new Handler();
      tooltipShowHandler.postDelayed(tooltipShowRunnable, 2000);
    }
  }

  /**
   * Gives up without a parent view, toggle button, or when the parent already shows a tooltip;
   * otherwise anchors it to the toggle button in the parent's tooltip layout and posts
   * HideTooltipRunnable for 30 seconds later.
   */
  protected void showTooltip() {
    PlayFragment parent = (PlayFragment) getParentFragment();

    if (parent == null
        || parent.getView() == null
        || drawerToggleBtn == null
        || parent.isTooltipShowing()) {
      return;
    }

    String tooltipText = ResourceUtils.getString(R.string.pack_types_tooltip);
    ToolTip toolTip = new ToolTip().withText(tooltipText)
        .withTextColor(ResourceUtils.getColor(R.color.tooltip_text))
        .withColor(ResourceUtils.getColor(R.color.tooltip_background))
        .withAnimationType(ToolTip.AnimationType.FROM_TOP);

    ToolTipRelativeLayout toolTipRelativeLayout =
        parent.getView().findViewById(R.id.tooltip_layout);

    tooltip = toolTipRelativeLayout.showToolTipForView(toolTip, drawerToggleBtn);

    tooltip.setOnToolTipViewClickedListener(new TooltipClickListener(this));

    tooltipHideRunnable = new HideTooltipRunnable(this);
    tooltipHideHandler = new Handler();
    tooltipHideHandler.postDelayed(tooltipHideRunnable, 30000);
  }

  protected boolean shouldShowTooltip() {
    return !Game.pref.getBoolean("pack_types_tooltip_done", false);
  }

  /**
   * The stored flag keeps shouldShowTooltip false for later views; pending callbacks are then
   * cancelled.
   */
  protected void onTooltipDismissed() {
    Game.pref_editor.putBoolean("pack_types_tooltip_done", true);
    Game.pref_editor.apply();

    cancelTooltip();
  }

  /**
   * The hide callback is removed only when a tooltip was shown, while the show callback is removed
   * in any case, which stops one scheduled but not yet shown.
   */
  private void cancelTooltip() {
    if (tooltip != null) {
      tooltip.remove();

      if (tooltipHideHandler != null) {
        tooltipHideHandler.removeCallbacks(tooltipHideRunnable);
      }
    }

    if (tooltipShowHandler != null) {
      tooltipShowHandler.removeCallbacks(tooltipShowRunnable);
    }
  }

  /*
    Observable
   */

  private void runAfterMinDelay(Runnable uiRunnable) {
    // Runs at once if the list was never shown or has been shown at least 2500 ms; e.g. shown 1000
    // ms ago, the runnable is posted for the remaining 1500 ms.
    final long listShownDelay = System.currentTimeMillis() - packsListShownAt;
    final long minimumShownTime = 2500;

    if (!packsListShown || listShownDelay >= minimumShownTime) {
      uiRunnable.run();
    } else {
      new Handler().postDelayed(uiRunnable, minimumShownTime - listShownDelay);
    }
  }

  /**
   * Refreshes headers and drawer for the current type; the list itself is not rebuilt here.
   */
  private void refreshFromTypes() {
    updateParentHeader();

    if (!Config.scrollable_subheader) {
      updateTypeHeader();
    }

    // update drawer list
    setupDrawerList();
  }

  private void refreshFromPacks() {
    runAfterMinDelay(new RefreshPacksRunnable(this));
  }

  /**
   * Packs changes rebuild the list after the minimum delay, type changes refresh headers and
   * drawer, and answers changes count only with the argument answer_model_reload, refreshing both.
   */
  @Override public void update(Observable observable, Object o) {
    if (observable instanceof PacksModel) {
      refreshFromPacks();
      return;
    }

    if (observable instanceof PackTypesModel) {
      refreshFromTypes();
      return;
    }

    if (observable instanceof AnswersModel) {
      if (o == null || !o.equals("answer_model_reload")) {
        return;
      }

      refreshFromTypes();
      refreshFromPacks();
    }
  }
}
