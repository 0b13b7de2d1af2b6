/*
 * Shows tutorial steps as a TextView bubble placed below a target view and added to the activity's
 * content frame. Progress keeps a tutorial's step counter and finished flag in the "Tutorial"
 * preferences file. The same file holds each step's done flag. show() checks these flags, then
 * posts attach on the main-thread handler after the delay. attach finds the target, looks up the
 * step's string, adds the bubble and marks the step done. dismiss cancels a pending attach and
 * removes the bubble.
 */
package com.telvevel.logocore.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvevel.logocore.R;

/**
 * One step of a tutorial: a bubble over its target view or list item, shown once. A step is
 * remembered as done when shown; a tutorial is finished once its player has solved a logo.
 */
public class TutorialBuilder {
    /**
     * Shared by Progress and the per-step done flags, so both read the same file.
     */
    private static final String PREF_FILE = "Tutorial";

    private final Fragment fragment;
    private final String name;
    /**
     * Bound to the main looper, so attach always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbsListView targetList;
    private int targetPosition;
    private View targetView;
    private int delay;
    /**
     * Must be set before show. It builds both the done-flag key and the string resource name
     * tutorial_<id>.
     */
    private String tutorialId;
    private TextView bubble;

    /**
     * The activity's tutorial: where the player is in it.
     */
    public static class Progress {
        private final SharedPreferences pref;
        private final String name;

        public Progress(Context context, String name) {
            this.pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            this.name = name;
        }

        public int getStep() {
            // Returns 0 when next has never run.
            return pref.getInt(name + "_step", 0);
        }

        public void next() {
            pref.edit().putInt(name + "_step", getStep() + 1).apply();
        }

        /**
         * A player who has solved a logo needs the tutorial no more.
         */
        public void setSolvedCount(int solvedCount) {
            // A count of 0 or less leaves the flag unchanged. Nothing here ever clears it.
            if (solvedCount > 0) pref.edit().putBoolean(name + "_finished", true).apply();
        }

        public boolean isFinished() {
            return pref.getBoolean(name + "_finished", false);
        }
    }

    public TutorialBuilder(Fragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    /**
     * The tutorial's closing message, once; from then on it is finished.
     */
    public static void show(Activity activity, String name) {
        // setSolvedCount(1) marks the tutorial finished, so a second call returns at the
        // isFinished check without showing the message again.
        Progress progress = new Progress(activity, name);
        if (progress.isFinished()) return;
        progress.setSolvedCount(1);
        ToastHelper.show(activity, activity.getString(R.string.tutorial_finished));
    }

    public TutorialBuilder reset() {
        // Cancels any pending attach and removes the bubble. name and tutorialId are kept.
        dismiss();
        targetList = null;
        targetView = null;
        targetPosition = 0;
        delay = 0;
        return this;
    }

    public TutorialBuilder setTargetList(AbsListView list) {
        targetList = list;
        return this;
    }

    public TutorialBuilder setTargetPosition(int position) {
        targetPosition = position;
        return this;
    }

    public TutorialBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    public TutorialBuilder setDelay(int millis) {
        delay = millis;
        return this;
    }

    public TutorialBuilder setTutorialId(String id) {
        tutorialId = id;
        return this;
    }

    private SharedPreferences pref() {
        return fragment.getActivity().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * For name "main" and id "packs" the key is "main_packs_done".
     */
    private String stepKey() {
        return name + "_" + tutorialId + "_done";
    }

    /**
     * The tutorial is finished, or this step was shown already.
     */
    public boolean isFinished() {
        // A fragment with no activity counts as finished, so show posts nothing.
        if (fragment.getActivity() == null) return true;
        return new Progress(fragment.getActivity(), name).isFinished() || pref().getBoolean(stepKey(), false);
    }

    /**
     * Shows the step after its delay, unless it is done; once shown it is done.
     */
    public TutorialBuilder show() {
        if (isFinished()) return this;
        handler.postDelayed(this::attach, delay);
        return this;
    }

    private View findTarget() {
        if (targetView != null) return targetView;
        if (targetList == null) return null;
        // getChildAt takes an index among the visible rows. For example, position 5 with first
        // visible 3 gives child 2. An off-screen position gives null.
        return targetList.getChildAt(targetPosition - targetList.getFirstVisiblePosition());
    }

    private void attach() {
        Activity activity = fragment.getActivity();
        View target = findTarget();
        // When the activity is gone or the target is off-screen, nothing is shown and the step is
        // not marked done. A later show can then try again.
        if (activity == null || target == null) return;
        int textId = activity.getResources().getIdentifier("tutorial_" + tutorialId, "string", activity.getPackageName());
        // getIdentifier returns 0 when no string named tutorial_<id> exists.
        if (textId == 0) return;

        ViewGroup content = activity.findViewById(android.R.id.content);
        Rect rect = new Rect();
        target.getGlobalVisibleRect(rect);
        int[] origin = new int[2];
        content.getLocationOnScreen(origin);

        bubble = new TextView(activity);
        bubble.setId(R.id.tutorial_bubble);
        bubble.setText(textId);
        bubble.setTextColor(activity.getResources().getColor(R.color.tutorial_text));
        bubble.setBackgroundColor(activity.getResources().getColor(R.color.tutorial_background));
        bubble.setGravity(Gravity.CENTER);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.tutorial_padding);
        bubble.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bubble's top is set to the target's bottom relative to the content frame, with 0 as
        // the least value. For example, a bottom of 400 with the content at 75 gives 325.
        params.topMargin = Math.max(0, rect.bottom - origin[1]);
        bubble.setOnClickListener(v -> dismiss());
        content.addView(bubble, params);
        // The step is marked done only after the bubble was added.
        pref().edit().putBoolean(stepKey(), true).apply();
    }

    public void dismiss() {
        // Drops a pending attach, so a dismissed step cannot appear later.
        handler.removeCallbacksAndMessages(null);
        if (bubble != null && bubble.getParent() != null) ((ViewGroup) bubble.getParent()).removeView(bubble);
        bubble = null;
    }

    /**
     * Also drops the target references, so the builder no longer holds the fragment's views.
     */
    public void release() {
        dismiss();
        targetList = null;
        targetView = null;
    }
}
