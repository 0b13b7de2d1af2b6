/*
 * The play screen's header fragment binds five text views and registers with Game.user, so every
 * user notification refreshes hints and score. pause and resume remove and re-add that
 * registration, for example while a drawer covers the screen. onDestroyView unregisters it and
 * drops any pending toast hide. setIndex, setTitle and showToast are called by the host and need
 * the views to be bound first.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevel.logocore.R;
import com.telvevel.logocore.models.Game;

import java.util.Observable;
import java.util.Observer;

/**
 * The play screen's header: the player's hints and score, a title, the current type's counters
 * and short messages. It follows the player while it is not paused.
 */
public class DashboardInterface extends Fragment implements Observer {
    /**
     * How long a toast message stays visible, in milliseconds.
     */
    private static final long TOAST_MILLIS = 4000;

    private TextView title;
    private TextView hints;
    private TextView score;
    private TextView counter;
    private TextView toast;
    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread whoever called
     * showToast.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DashboardInterface newInstance() {
        return new DashboardInterface();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        title = view.findViewById(R.id.dashboard_title);
        hints = view.findViewById(R.id.dashboard_hints);
        score = view.findViewById(R.id.dashboard_score);
        counter = view.findViewById(R.id.dashboard_counter);
        toast = view.findViewById(R.id.dashboard_toast);
        // Views are bound before resume, because resume calls refresh at once and refresh writes
        // to them.
        resume();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pause();
        // Cancels a pending hide so it can't touch a view that has been destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the type's answered/total count.
     */
    public void setIndex(int tid) {
        // For example, 12 answered of 40 logos shows "12/40".
        counter.setText(Game.answers.getTypeAnswersCount(tid) + "/" + Game.packs.getTypeLogoCount(tid));
        counter.setVisibility(View.VISIBLE);
    }

    public void refresh() {
        hints.setText(String.valueOf(Game.user.getHintsCount()));
        // The "[score]" placeholder in the localized string is replaced; a score of 350 puts "350"
        // in its place.
        score.setText(getString(R.string.dashboard_score).replace("[score]", String.valueOf(Game.user.getScore())));
    }

    public void showToast(String message) {
        toast.setText(message);
        toast.setVisibility(View.VISIBLE);
        // Clears every pending item on this handler, so a new toast cancels the earlier hide and
        // gets its full four seconds.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> toast.setVisibility(View.GONE), TOAST_MILLIS);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void pause() {
        Game.user.deleteObserver(this);
    }

    public void resume() {
        Game.user.addObserver(this);
        refresh();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications can still arrive after the view is gone, so refresh runs only while a view
        // exists.
        if (getView() != null) refresh();
    }
}
