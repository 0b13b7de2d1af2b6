/*
 * Shows the logos of one pack in a grid, using the pack id stored in the fragment's arguments.
 * onCreateView binds the views, fills the title bar, builds the animated grid adapter and
 * registers this fragment as an observer of Game.logos and Game.answers; onDestroyView removes
 * both observers and unbinds the views. When an observed model changes, update hands a
 * ReloadRunnable to runAfterMinimumDelay, which holds it back until 2500 ms after the first grid
 * load. Tapping a cell replaces the fragment container with a LogoDetailFragment and adds it to
 * the back stack.
 */
package com.telvevel.logocore.views;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.SoundPlayer;
import com.telvevel.logocore.helpers.TutorialBuilder;
import com.telvevel.logocore.helpers.thirdparty.TrackerActivity;
import com.telvevel.logocore.models.AnswersModel;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LogosModel;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.HeaderGridView;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.views.adapters.LogoAdapter;
import com.telvevel.logocore.views.animations.AnimatedListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class LogosFragment extends BaseFragment implements Observer {
    private Unbinder unbinder;

    @BindView(R.id.grid_view)
    GridView gridView;

    @BindView(R.id.title_bar)
    View titleBar;

    @BindView(R.id.filter_btn)
    ImageView filterBtn;

    /**
     * Ensures addHeaderView runs at most once per grid; onCreateView resets it because each new
     * view inflates a new grid.
     */
    private boolean headerAdded;

    @BindView(R.id.pack_stat)
    TextView packStat;

    @BindView(R.id.pack_title)
    TextView packTitle;

    private TutorialBuilder tutorial;

    /**
     * False until the first setupGrid call; after that, rebuilt adapters skip their animations and
     * runAfterMinimumDelay measures from loadStartTime.
     */
    boolean loaded = false;
    private ArrayList<Logo> logos;
    /**
     * Milliseconds timestamp of the first setupGrid call.
     */
    private long loadStartTime = 0;

    /**
     * The pack id put into the arguments here is read back by both bindPackInfo and setupGrid.
     */
    public static LogosFragment newInstance(int packId) {
        LogosFragment fragment = new LogosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("packId", packId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logos, container, false);
        unbinder = ButterKnife.bind(this, view);

        AppUtils.log("LogosFragment", "onCreateView");

        // Reset before setupGrid so that a recreated grid gets its header again.
        headerAdded = false;
        // Runs before setupGrid; if a scrollable header is added, addHeaderView points the fields
        // at the header's views and calls bindPackInfo again.
        bindPackInfo();
        setupGrid();
        Game.logos.addObserver(this);
        Game.answers.addObserver(this);

        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            SoundPlayer.getInstance().play(R.raw.click);
            // With the scrollable subheader the first three grid positions belong to the header
            openLogo(Config.scrollable_subheader ? position - 3 : position);
        });

        // Assumes any parent is a PlayFragment; a parent of another type would throw
        // ClassCastException here.
        PlayFragment parent = (PlayFragment) getParentFragment();

        if (parent != null && parent.getView() != null) {
            parent.scheduleHintTooltip();
        }

        if (parent != null && parent.getView() != null) {
            View packsHeader = parent.getView().findViewById(R.id.play_header);
            if (packsHeader != null)
                packsHeader.setBackgroundColor(ResourceUtils.getColor(R.color.packs_header_background));
        }

        // With the scrollable subheader the tutorial targets position 3, the first logo after the
        // header cells, matching the offset in the click listener.
        tutorial = new TutorialBuilder(this, "tutorial")
            .reset()
            .setTargetList(gridView)
            .setTargetPosition(Config.scrollable_subheader ? 3 : 0)
            .setTutorialId("logos")
            .show();

        if (getActivity() != null) {
            ((TrackerActivity) getActivity()).getAnalyticsTracker().trackScreen("LogosFragment");
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.log("LogosFragment", "onDestroyView");
        // Mirrors the registration in onCreateView, so model changes stop reaching this fragment
        // once its views are gone.
        Game.logos.deleteObserver(this);
        Game.answers.deleteObserver(this);
        AppUtils.releaseView(gridView);
        // Restores the transparent header background that onCreateView had coloured.
        Fragment parent = this.getParentFragment();
        if (parent != null) {
            View packsHeader = parent.getView().findViewById(R.id.play_header);
            if (packsHeader != null)
                packsHeader.setBackgroundColor(Color.TRANSPARENT);
        }
        if (tutorial != null) {
            tutorial.dismiss();
            tutorial.release();
        }
        // Unbinding nulls the bound fields, so it comes after every step above that uses gridView.
        unbinder.unbind();
    }

    /**
     * Each view is null-checked because the bindings are optional. The stat reads answers over
     * logos, e.g. 12 answered in a 50-logo pack gives "12/50".
     */
    public void bindPackInfo() {
        Bundle args = getArguments();
        int packId = args.getInt("packId");
        Pack pack = Game.packs.getPack(packId);

        if (titleBar != null)
            titleBar.setVisibility(View.VISIBLE);

        if (packTitle != null)
            packTitle.setText(pack.getName());

        if (packStat != null)
            packStat.setText(pack.getAnswersCount() + "/" + pack.getLogosCount());

        updateFilterButton();
    }

    public void setupGrid() {
        Bundle args = getArguments();
        int packId = args.getInt("packId");
        // Kept in a field so openLogo can index the same list that the adapter displays.
        logos = Game.logos.getPackLogosArraySortedBySolveFilter(packId, true);

        final LogoAdapter logoAdapter = new LogoAdapter(getActivity(), logos);
        final AnimatedListAdapter animationAdapter = new AnimatedListAdapter(logoAdapter);
        animationAdapter.setAbsListView(gridView);
        // Cells animate in a staggered sequence, each starting 40 ms after the previous one and
        // running for 350 ms.
        animationAdapter.getViewAnimator().setAnimationDelayMillis(40);
        animationAdapter.getViewAnimator().setAnimationDurationMillis(350);

        // Only the first load records when the grid animation started
        if (loaded) {
            animationAdapter.getViewAnimator().disableAnimations();
        }
        else {
            loaded = true;
            loadStartTime = System.currentTimeMillis();
        }

        // The header is added before setAdapter, and only when the config flag is on, no header
        // exists yet and the grid supports headers.
        if (Config.scrollable_subheader && !headerAdded && gridView instanceof HeaderGridView) {
            addHeaderView();
        }

        gridView.setAdapter(animationAdapter);
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
    }

    /**
     * Repoints the title fields at the header's views, so later bindPackInfo and
     * updateFilterButton calls update the header rather than the layout's own bar.
     */
    private void addHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.logos_header, null, false);
        packStat = (TextView) headerView.findViewById(R.id.pack_stat);
        packTitle = (TextView) headerView.findViewById(R.id.pack_title);
        filterBtn = (ImageView) headerView.findViewById(R.id.filter_btn);
        titleBar = headerView.findViewById(R.id.title_bar);
        bindPackInfo();

        ((HeaderGridView) gridView).addHeaderView(headerView, null, false);
        headerAdded = true;
    }

    /**
     * The position must be an index into logos, i.e. the grid position minus any header offset; a
     * header cell would give a negative index and throw.
     */
    public void openLogo(int position) {
        Logo logo = logos.get(position);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit,
            R.anim.fragment_pop_enter, R.anim.fragment_pop_exit);
        fragmentTransaction.replace(R.id.fragment_container, LogoDetailFragment.newInstance(logo.getPid(), position), LogoDetailFragment.TAG);
        fragmentTransaction.addToBackStack(LogoDetailFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * The icon reflects the current sort state of Game.logos, and the click listener is attached
     * again on every call.
     */
    private void updateFilterButton() {
        if (filterBtn == null)
            return;
        filterBtn.setImageResource(Game.logos.isFilterSorted() ? R.drawable.filter_sorted : R.drawable.filter_unsorted);
        filterBtn.setOnClickListener(new FilterClickListener(this));
    }

    // Lets the first load's grid animation finish before running
    private void runAfterMinimumDelay(Runnable r) {
        long lengthOfAnimation = 2500;
        long now = System.currentTimeMillis();
        long elapsedTime = now - loadStartTime;
        // Example: if the first load was 1000 ms ago, delay is true and r is posted 1500 ms later;
        // at 2500 ms or more it runs at once.
        boolean delay = loaded && elapsedTime < lengthOfAnimation;

        if (delay) {
            // The Handler posts to the looper of the calling thread.
            new Handler().postDelayed(r, lengthOfAnimation - elapsedTime);
        }
        else r.run();
    }

    private void reloadLogos() {
        runAfterMinimumDelay(new ReloadRunnable(this));
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof LogosModel) {
            reloadLogos();
        }
        else if (observable instanceof AnswersModel) {
            if (data != null && data.equals("answer_model_reload")) {
                reloadLogos();
            }
        }
    }
}
