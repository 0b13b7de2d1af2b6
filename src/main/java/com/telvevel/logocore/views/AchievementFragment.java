/*
 * Builds one text block from the achievement detector and shows it. Each badge's name goes under
 * the earned heading or the not-yet heading, and the two blocks are separated by a blank line. The
 * text is built once for each view creation and is not updated afterwards.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevel.logocore.R;
import com.telvevel.logocore.models.AchievementDetector;
import com.telvevel.logocore.models.Game;

/**
 * The badges: those earned, and those not yet.
 */
public class AchievementFragment extends Fragment {

    public static AchievementFragment newInstance() {
        return new AchievementFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        StringBuilder earned = new StringBuilder(getString(R.string.badges_earned));
        StringBuilder notYet = new StringBuilder(getString(R.string.badges_not_yet));
        // Within each heading, badges keep the order getBadges returns. With an earned "A" and an
        // unearned "B", the text is "<earned heading>\nA\n\n<not-yet heading>\nB".
        for (AchievementDetector.Badge badge : Game.achiv_detector.getBadges()) {
            (Game.achiv_detector.isEarned(badge) ? earned : notYet).append('\n').append(badge.getName());
        }
        ((TextView) view.findViewById(R.id.badges_text)).setText(earned + "\n\n" + notYet);
        return view;
    }
}
