/*
 * Builds one text block for the statistics layout. The summary template has its placeholders
 * replaced with values from Game's user, hints and packs models. One line per pack type is then
 * appended from the type template, filled with that type's answered, total and hint counts.
 */
package com.telvevel.logocore.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvevel.logocore.R;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.PackType;

/**
 * The player's statistics: level, score, solved logos, hints used, unlocked and completed packs,
 * and per type answered/total and hints used.
 */
public class StatisticsFragment extends Fragment {

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // The first value fills [unlocked] and the second fills [completed] below.
        Pair<Integer, Integer> packs = Game.packs.getUserUnlockedCompletePacksCounts();
        // String.replace swaps every occurrence of a placeholder; a placeholder the template lacks
        // is simply skipped.
        StringBuilder text = new StringBuilder(getString(R.string.statistics_summary)
                .replace("[level]", String.valueOf(Game.user.getLevel()))
                .replace("[score]", String.valueOf(Game.user.getScore()))
                .replace("[solved]", String.valueOf(Game.user.getSolvedCount()))
                .replace("[hints]", String.valueOf(Game.hints.getHintsUsed()))
                .replace("[unlocked]", String.valueOf(packs.first))
                .replace("[completed]", String.valueOf(packs.second)));
        // Lines follow the iteration order of the type map's values, and each starts with a
        // newline, so an empty type map leaves just the summary.
        for (PackType type : Game.pack_types.getTypeList().values()) {
            // The type template reuses [hints], but here it gets that type's own count rather than
            // the overall total.
            text.append('\n').append(getString(R.string.statistics_type)
                    .replace("[type_name]", type.getName())
                    .replace("[answered]", String.valueOf(Game.answers.getTypeAnswersCount(type.getTid())))
                    .replace("[total]", String.valueOf(Game.packs.getTypeLogoCount(type.getTid())))
                    .replace("[hints]", String.valueOf(Game.hints.getHintsUsedByTid(type.getTid()))));
        }
        ((TextView) view.findViewById(R.id.statistics_text)).setText(text);
        return view;
    }
}
