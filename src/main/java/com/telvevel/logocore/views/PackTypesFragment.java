/*
 * Shows the pack types for one play mode and opens the packs of the chosen type. onCreateView
 * inflates and binds the layout, restores the saved type id, fills the views through populateList,
 * observes the pack types and answers models, and sets up the parent's header and the tutorial.
 * populateList may show one expanded top item, and then either a row of up to three items or an
 * animated list or grid. A click stores the type id in Game and replaces this fragment with a
 * packs fragment, and model changes run populateList again. onDestroyView undoes the observers,
 * pending refreshes and bindings.
 */
package com.telvevel.logocore.views;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.CurrentLocale;
import com.telvevel.logocore.helpers.TutorialBuilder;
import com.telvevel.logocore.helpers.thirdparty.TrackerActivity;
import com.telvevel.logocore.models.AnswersModel;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.PackTypesModel;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.ResourceUtils;
import com.telvevel.logocore.views.adapters.PackTypeDrawerAdapter;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Handle setup and onClick events for pack_types fragment
 */
public class PackTypesFragment extends BaseFragment implements Observer {

	/**
	 * Created only when the tutorial is allowed for this play mode; it stays null otherwise, which
	 * onDestroyView checks.
	 */
	private TutorialBuilder tutorialHelper;
	@BindView(R.id.packTypesList) ListView packTypesList;
	@BindView(R.id.packTypesGrid) GridView packTypesGrid;
	@BindView(R.id.packTypesLinearLayout) LinearLayout packTypesLinearLayout;
	@BindView(R.id.packTypesExpandedItem) View packTypesExpandedItem;
	@BindView(R.id.packTypesTitle) TextView titleView;
	/**
	 * Rebuilt on every populateList call, without the other play mode's type and possibly without
	 * the expanded type.
	 */
	ArrayList<PackType> packTypes;
	/**
	 * Whichever of packTypesList or packTypesGrid the layout has, or null if it has neither.
	 */
	private AbsListView listView;
	// The view the tutorial points at
	private View currentView = null;
	/**
	 * Set by the first list population; later populations turn the swing-in animation off, and
	 * runWhenReady reads it to decide on a delay.
	 */
	private boolean hasAnimated = false;
	/**
	 * Time in milliseconds of the animated first population, from which runWhenReady measures its
	 * 2500 ms wait.
	 */
	private long lastUpdateTime = 0L;
	/**
	 * Holds delayed refreshes so that onDestroyView can cancel all of them at once.
	 */
	private final Handler refreshHandler = new Handler();
	private Unbinder unbinder;
	private AnimationAdapter adapter;
	/**
	 * Whether the list adapter draws its own title row; onCreateView then points the tutorial at
	 * position 1 instead of 0.
	 */
	private boolean showsTitle = false;

	/**
	 * The play mode travels in the arguments, where onCreateView and populateList read it back.
	 */
	public static PackTypesFragment newInstance(int playMode) {
		PackTypesFragment packTypesFragment = new PackTypesFragment();

		Bundle args = new Bundle();
		args.putInt("playMode", playMode);
		packTypesFragment.setArguments(args);

		return packTypesFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the global type id so that onCreateView can put it back into Game after the
		// fragment is recreated.
		outState.putInt("typeId", Game.getTypeId());
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.pack_types_fragment, container, false);
		unbinder = ButterKnife.bind(this, view);

		// Restored before populateList runs, so the population sees the saved type id.
		if (savedInstanceState != null) {
			Game.setTypeId(savedInstanceState.getInt("typeId"));
		}

		populateList(Game.getTypeId());

		// Both models are static fields of Game, so these observers must be removed in
		// onDestroyView; update then runs populateList again.
		Game.pack_types.addObserver(this);
		Game.answers.addObserver(this);

		// The cast throws unless the parent, when present, is a PlayFragment.
		PlayFragment parentFragment = (PlayFragment)getParentFragment();
		if (parentFragment != null) {

			// The header is tinted while this fragment is shown and made transparent again in
			// onDestroyView.
			View promptArea = parentFragment.getView().findViewById(R.id.play_header);
			if (promptArea != null)
				promptArea.setBackgroundColor(ResourceUtils.getColor(R.color.promptAreaBackground));

			parentFragment.scheduleHintTooltip();

			if (Config.multiple_choice_mode) {
				parentFragment.refreshDashboard();

				// The hint has its placeholder replaced by the localized lower-case plural object
				// name.
				parentFragment.showDashboardToast(ResourceUtils.getString(R.string.packTypesHint)
					.replace("[object_plural_lower]", ResourceUtils.getString(R.string.object_plural_lower))
				);
			}
		}

		// The secondary play mode may turn the tutorial off
		if (getArguments().getInt("playMode") != 2 || !Config.secondary_play_disable_tutorial) {
			tutorialHelper = new TutorialBuilder(this, "tutorial");
			tutorialHelper.reset();
			// When the list has a title row, for example, offset 1 skips it so the tutorial
			// targets the first pack type.
			int offset = showsTitle ? 1 : 0;
			// populateList has set currentView to the list, the expanded item or the row; with
			// none of them no target is set here.
			if (currentView != null) {
				if (currentView instanceof AbsListView) {
					tutorialHelper.setTargetList((AbsListView)currentView);
					tutorialHelper.setTargetPosition(offset);
				} else if (currentView instanceof LinearLayout) {
					tutorialHelper.setTargetView(((LinearLayout)currentView).getChildAt(offset));
					tutorialHelper.setDelay(500);
				} else
					tutorialHelper.setTargetView(currentView);
			}
			tutorialHelper.setTutorialId("pack_types");
			tutorialHelper.show();
		}

		((TrackerActivity)getActivity()).getAnalyticsTracker().trackScreen("PackTypesFragment");

		return view;
	}

	/**
	 * Does nothing when the layout has no title view; otherwise it substitutes the pack type
	 * object word into the title string.
	 */
	private void updateTitle() {
		if (titleView != null) {
			String titleString = ResourceUtils.getString(R.string.packTypesTitle)
				.replace("[pack_type_object]", ResourceUtils.getString(R.string.packTypeObject));
			titleView.setText(titleString);
		}
	}

	/**
	 * Populate the pack types list, grid or row
	 */
	private void populateList(int typeId) {
		// A layout is expected to hold either a list or a grid; the list wins if both are bound.
		if (packTypesList != null) {
			listView = packTypesList;
			assert (packTypesGrid == null);
		} else {
			listView = packTypesGrid;
			assert (packTypesList == null);
		}

		// The list is the default tutorial target; an expanded item or the icon row replaces it
		// below, the last one set winning.
		currentView = listView;

		int playMode = getArguments().getInt("playMode");
		// With no matching flag this stays 0, so nothing is removed unless some type has tid 0.
		// Play mode 1 with bit 128 drops secondary_play_type_id, and play mode 2 with bit 64 drops
		// primary_play_type_id.
		int excludedTid = 0;
		if (playMode == 1 && AppUtils.hasFlag(Config.primary_play_flags, 128)) {
			// Leave out the type used by the other play mode
			excludedTid = Config.secondary_play_type_id;
		} else if (playMode == 2 && AppUtils.hasFlag(Config.secondary_play_flags, 64)) {
			// Leave out the type used by the other play mode
			excludedTid = Config.primary_play_type_id;
		}

		// Bits of Config.types_flags read in this method: 4 is passed as includeNone, 8 expands
		// the last played type, 1 expands the first listed type, and 2 also drops the expanded
		// type from the list.
		boolean includeNone = AppUtils.hasFlag(Config.types_flags, 4);
		packTypes = Game.pack_types.getPrioritizedTypesList(CurrentLocale.getLanguageCode(), includeNone);

		// Remove the type used by the other play mode
		for (int loop = 0; loop < packTypes.size(); loop++) {
			// Only the first match is removed, and breaking at once keeps the index from running
			// past the shortened list.
			if (packTypes.get(loop).getTid() == excludedTid) {
				packTypes.remove(loop);
				break;
			}
		}

		if (AppUtils.hasFlag(Config.types_flags, 1)
				|| AppUtils.hasFlag(Config.types_flags, 8)) {
			PackType packTypeToExpand = null;
			// If requested, try to use the last pack type that was used
			if(AppUtils.hasFlag(Config.types_flags, 8)) {
				// The last played id is written by showPacks and is used only if the model still
				// holds that type.
				int lastUsedTypeId = PackTypesModel.getLastPlayedTid();
				if (Game.pack_types.has(lastUsedTypeId)) {
					packTypeToExpand = Game.pack_types.getByTid(lastUsedTypeId);
				}
			}
			// If requested, try to use the first pack type from the list
			if (packTypeToExpand == null && AppUtils.hasFlag(Config.types_flags, 1) && !packTypes.isEmpty())
				packTypeToExpand = packTypes.get(0);

			// Bit 8 takes precedence; bit 1 is the fallback, for example when the last played type
			// no longer exists.
			if(packTypeToExpand !=  null) {
				// Remove the expanded type from the list if required
				if (AppUtils.hasFlag(Config.types_flags, 2))
						packTypes.remove(packTypeToExpand);

				ArrayList<PackType> topPackList = new ArrayList<PackType>();
				topPackList.add(packTypeToExpand);

				currentView = packTypesExpandedItem;

				// A one-item adapter without a title fills the existing packTypesExpandedItem view
				// through bindView at position 0.
				PackTypeDrawerAdapter topAdapter = new PackTypeDrawerAdapter(getActivity(), 0, topPackList);
				topAdapter.setTitleVisible(false);

				topAdapter.bindView(0, packTypesExpandedItem);
				// A final copy is needed so that the anonymous listener can capture it.
				final PackType finalPackTypeToExpand = packTypeToExpand;
				packTypesExpandedItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Game.setTypeId(finalPackTypeToExpand.getTid());
						showPacks(finalPackTypeToExpand.getTid());
					}
				});
			}
		}

		final PackTypeDrawerAdapter packTypeListAdapter = new PackTypeDrawerAdapter(getActivity(), R.layout.pack_type_item, packTypes);

		// Grid cells never show titles.
		if (listView instanceof GridView)
			packTypeListAdapter.setTitleVisible(false);

		// Lay out small numbers of pack types in a row
		boolean useIcons = packTypesLinearLayout != null && packTypes.size() <= 3;
		// With the row present and three types, for example, the weight sum is 3 and each item has
		// weight 1, so each takes a third of the width; four or more types use the list or grid
		// instead.
		if (useIcons) {
			currentView = packTypesLinearLayout;
			if (listView != null)
				listView.setVisibility(View.GONE);
			packTypesLinearLayout.setVisibility(View.VISIBLE);

			packTypesLinearLayout.setWeightSum(packTypes.size());
			// Clears the items of an earlier population before the new ones are added.
			packTypesLinearLayout.removeAllViewsInLayout();
			for (int loop = 0; loop < packTypeListAdapter.getCount(); loop++) {
				final View viewItem = packTypeListAdapter.getView(loop, null, packTypesLinearLayout);

				// The cast requires the item's layout params to be LinearLayout.LayoutParams.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewItem.getLayoutParams();
				params.weight = 1;
				viewItem.setLayoutParams(params);

				// The position in the tag lets the shared click handler look up its type.
				viewItem.setTag(loop);
				viewItem.setOnClickListener(new AdapterView.OnClickListener() {
					@Override
					public void onClick(View view) {
						PackType packType = packTypeListAdapter.getItem((Integer)view.getTag());
						Game.setTypeId(packType.getTid());
						showPacks(packType.getTid());
					}
				});
				viewItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// Waits until the item has a size, then animates once and removes itself.
						if (viewItem.getHeight() == 0)
							return;

						// An item 600 wide and 100 high, for example, has 600 > 500, so it starts
						// at a tenth of its width and grows back over 250 ms; a tall, narrow item
						// shrinks its height instead, and near-square items only animate their
						// translation.
						if (viewItem.getWidth() > viewItem.getHeight() * 5) {
							viewItem.setScaleX(.1f);
							viewItem.setScaleY(1.0f);
						} else if (viewItem.getWidth() * 5 < viewItem.getHeight()) {
							viewItem.setScaleX(1.0f);
							viewItem.setScaleY(.1f);
						}
						viewItem.animate()
								.scaleX(1).scaleY(1)
								.translationX(0).translationY(0)
								.setDuration(250);
						viewItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
				packTypesLinearLayout.addView(viewItem);
			}
		} else {
			// With no list or grid and no row, nothing is shown and the title is left unchanged.
			if (listView == null)
				return;

			if (packTypesLinearLayout != null)
				packTypesLinearLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			adapter = new SwingBottomInAnimationAdapter(packTypeListAdapter);
			adapter.setAbsListView(listView);
			adapter.getViewAnimator().setAnimationDurationMillis(250);
			// A negative delay keeps the animation library's default.
			if (Config.types_animation_delay > -1)
				adapter.getViewAnimator().setAnimationDelayMillis(Config.types_animation_delay);

			// Only the first population is animated
			if (hasAnimated)
				adapter.getViewAnimator().disableAnimations();
			else {
				// The first population stamps its time so that runWhenReady holds later refreshes
				// back until 2500 ms have passed.
				hasAnimated = true;
				lastUpdateTime = System.currentTimeMillis();
			}

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int pos, long id) {
					PackType packType = packTypeListAdapter.getItem(pos);
					Game.setTypeId(packType.getTid());
					showPacks(packType.getTid());
				}
			});
		}

		// The separate title view is only needed when the list shows no title itself
		if (!packTypeListAdapter.isTitleVisible())
			updateTitle();

		// Recorded for onCreateView, which reads it for the tutorial offset.
		showsTitle = packTypeListAdapter.isTitleVisible();
	}

	/**
	 * Display the packs fragment, for the specified type ID
	 *
	 * @param typeId ID of current type to load packs for
	 */
	final void showPacks(int typeId) {
		PackTypesModel.setLastPlayedTid(typeId);
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter, R.anim.fragment_pop_exit)
				.replace(R.id.fragment_container, PacksFragment.newInstanceForType(typeId), "PacksFragment")
				.addToBackStack("PacksFragment")
				.commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Game.pack_types.deleteObserver(this);
		Game.answers.deleteObserver(this);

		if(tutorialHelper != null) {
			// The tutorial is dismissed before its resources are released.
			tutorialHelper.dismiss();
			tutorialHelper.release();
		}

		Fragment parentFragment = getParentFragment();
		if (parentFragment != null) {
			View promptArea = parentFragment.getView().findViewById(R.id.play_header);
			if (promptArea != null)
				promptArea.setBackgroundColor(Color.TRANSPARENT);
		}

		// A delayed refresh would populate the unbound views.
		refreshHandler.removeCallbacksAndMessages(null);
		// Unbinding nulls every bound field, which is why the code above checks them for null; a
		// second unbind throws.
		unbinder.unbind();
		adapter = null;
		// Detaches the animation adapter from the list, and the fields are cleared for the next
		// onCreateView.
		if (listView != null)
			listView.setAdapter(null);
		listView = null;
		currentView = null;
	}

	/**
	 * Run the update at once, or delay it until 2500 milliseconds have
	 * passed since the animated first population of the list.
	 *
	 * @param update Logic to run after any delay
	 */
	private void runWhenReady(Runnable update) {
		// If the first population was at t=0, an update at t=1000 waits 1500 ms, and one at t=3000
		// runs at once; before any animated population it always runs at once.
		long timeSinceLastUpdate = System.currentTimeMillis() - lastUpdateTime;
		boolean delay = hasAnimated && timeSinceLastUpdate < 2500;

		if (delay)
			refreshHandler.postDelayed(update, 2500 - timeSinceLastUpdate);
		else
			update.run();
	}

	/**
	 * Rebuilds the whole display for the current global type id, after any delay.
	 */
	private void refresh() {
		runWhenReady(new Runnable() {
			@Override
			public void run() {
				populateList(Game.getTypeId());
			}
		});
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any pack types change refreshes; an answers change refreshes only when its data equals
		// "answer_model_reload".
		if (observable instanceof PackTypesModel) {
			refresh();
		} else if (observable instanceof AnswersModel) {
			if (data != null && data.equals("answer_model_reload")) {
				refresh();
			}
		}
	}
}
