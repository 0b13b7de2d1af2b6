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

import com.telvevel.logocore.AnimRes;
import com.telvevel.logocore.ColorIds;
import com.telvevel.logocore.DrawableRes;
import com.telvevel.logocore.IdRes;
import com.telvevel.logocore.LayoutIds;
import com.telvevel.logocore.SoundRes;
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

/**
 * Observes Game.logos and Game.answers between onCreateView and onDestroyView, and reloads the
 * grid when a qualifying change arrives.
 */
public class LogosFragment extends BaseFragment implements Observer {
    private Unbinder unbinder;

    @BindView(IdRes.grid_view)
    GridView gridView;

    @BindView(IdRes.title_bar)
    View titleBar;

    @BindView(IdRes.filter_btn)
    ImageView filterBtn;

    /**
     * Reset for each new view so the scrollable header is added once per grid, not once per
     * fragment instance.
     */
    private boolean headerAdded;

    @BindView(IdRes.pack_stat)
    TextView packStat;

    @BindView(IdRes.pack_title)
    TextView packTitle;

    private TutorialBuilder tutorial;

    boolean loaded = false;
    private ArrayList<Logo> logos;
    /**
     * Wall-clock time of the first grid load; runAfterMinimumDelay measures elapsed time from it.
     */
    private long loadStartTime = 0;

    /**
     * The pack id is kept in the arguments so bindPackInfo and setupGrid can read it again
     * whenever the view is recreated.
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
        View view = inflater.inflate(LayoutIds.fragment_logos, container, false);
        unbinder = ButterKnife.bind(this, view);

        AppUtils.log("LogosFragment", "onCreateView");

        headerAdded = false;
        bindPackInfo();
        setupGrid();
        Game.logos.addObserver(this);
        Game.answers.addObserver(this);

        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            SoundPlayer.getInstance().play(SoundRes.click);
            // With the scrollable subheader the first three grid positions belong to the header
            openLogo(Config.scrollable_subheader ? position - 3 : position);
        });

        PlayFragment parent = (PlayFragment) getParentFragment();

        // The hint tooltip is only scheduled when the parent already has a view.
        if (parent != null && parent.getView() != null) {
            parent.scheduleHintTooltip();
        }

        if (parent != null) {
            View packsHeader = parent.getView().findViewById(IdRes.packs_header);
            if (packsHeader != null)
                packsHeader.setBackgroundColor(ResourceUtils.getColor(ColorIds.packs_header_bg));
        }

        // The item offset must match the three-position shift in the click listener, or the
        // tutorial would point at header slots instead of logos.
        tutorial = new TutorialBuilder(this, "tutorial")
            .setup()
            .setTarget(gridView)
            .setItemOffset(Config.scrollable_subheader ? 3 : 0)
            .setScreen("logos")
            .start();

        if (getActivity() != null) {
            ((TrackerActivity) getActivity()).getTracker().trackScreen("LogosFragment");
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
        Game.logos.deleteObserver(this);
        Game.answers.deleteObserver(this);
        // The grid is released before unbind, because unbind sets gridView to null.
        AppUtils.releaseView(gridView);
        Fragment parent = this.getParentFragment();
        if (parent != null) {
            View packsHeader = parent.getView().findViewById(IdRes.packs_header);
            if (packsHeader != null)
                packsHeader.setBackgroundColor(Color.TRANSPARENT);
        }
        if (tutorial != null) {
            tutorial.dismiss();
            tutorial.release();
        }
        unbinder.unbind();
    }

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
        // Kept as a field so openLogo indexes the same list, in the same order, that the adapter
        // shows.
        logos = Game.logos.getPackLogosArraySortedBySolveFilter(packId, true);

        final LogoAdapter logoAdapter = new LogoAdapter(getActivity(), logos);
        final AnimatedListAdapter animationAdapter = new AnimatedListAdapter(logoAdapter);
        animationAdapter.a(gridView);
        animationAdapter.c().c(40);
        animationAdapter.c().b(350);

        // Only the first load records when the grid animation started
        if (loaded) {
            animationAdapter.c().a();
        }
        else {
            loaded = true;
            loadStartTime = System.currentTimeMillis();
        }

        // addHeaderView repoints the title fields at the header's own views; it runs before
        // setAdapter and only once per view.
        if (Config.scrollable_subheader && !headerAdded && gridView instanceof HeaderGridView) {
            addHeaderView();
        }

        gridView.setAdapter(animationAdapter);
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
    }

    private void addHeaderView() {
        View headerView = LayoutInflater.from(getContext()).inflate(LayoutIds.logos_header, null, false);
        packStat = (TextView) headerView.findViewById(IdRes.pack_stat);
        packTitle = (TextView) headerView.findViewById(IdRes.pack_title);
        filterBtn = (ImageView) headerView.findViewById(IdRes.filter_btn);
        titleBar = headerView.findViewById(IdRes.title_bar);
        bindPackInfo();

        ((HeaderGridView) gridView).addHeaderView(headerView, null, false);
        headerAdded = true;
    }

    public void openLogo(int position) {
        // The position must already exclude header slots; an unshifted index would pick the wrong
        // logo or run past the end of the list.
        Logo logo = logos.get(position);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(AnimRes.fragment_enter, AnimRes.fragment_exit,
            AnimRes.fragment_pop_enter, AnimRes.fragment_pop_exit);
        fragmentTransaction.b(IdRes.fragment_container, LogoDetailFragment.newInstance(logo.getPid(), position), LogoDetailFragment.TAG);
        fragmentTransaction.addToBackStack(LogoDetailFragment.TAG);
        fragmentTransaction.d();
    }

    private void updateFilterButton() {
        if (filterBtn == null)
            return;
        filterBtn.setImageResource(Game.logos.isFilterSorted() ? DrawableRes.filter_sorted : DrawableRes.filter_unsorted);
        filterBtn.setOnClickListener(new FilterClickListener(this));
    }

    // Lets the first load's grid animation finish before running
    private void runAfterMinimumDelay(Runnable r) {
        long lengthOfAnimation = 2500;
        long now = System.currentTimeMillis();
        long elapsedTime = now - loadStartTime;
        // Example: an update 1000 ms after the first load waits another 1500 ms; at 2500 ms or
        // later it runs at once.
        boolean delay = loaded && elapsedTime < lengthOfAnimation;

        if (delay) {
            // The Handler posts to the looper of the thread that calls this.
            new Handler().postDelayed(r, lengthOfAnimation - elapsedTime);
        }
        else r.run();
    }

    private void reloadLogos() {
        runAfterMinimumDelay(new ReloadRunnable(this));
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any LogosModel change reloads; an AnswersModel change reloads only for the
        // "answer_model_reload" notice.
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
