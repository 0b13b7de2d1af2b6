/*
 * Inflates the settings layout and wires its reset button to a confirmation dialog. Only the
 * dialog's positive button runs resetProgress. resetProgress clears the user, answers, hints and
 * daily puzzle models, has Game reload its user models, and then shows a done toast.
 */
package com.telvevel.logocore.views;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.R;
import com.telvevel.logocore.helpers.ToastHelper;
import com.telvevel.logocore.models.AnswersModel;
import com.telvevel.logocore.models.DailyPuzzleModel;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.HintsModel;
import com.telvevel.logocore.models.UserModel;

/**
 * The settings: resetting the player's progress, after a confirmation.
 */
public class SettingsFragment extends Fragment {

    /**
     * Takes no arguments, so no bundle is attached to the new fragment.
     */
    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The cancel button gets a null listener, so it only closes the dialog and nothing is
        // reset.
        view.findViewById(R.id.reset_progress_button).setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setTitle(R.string.reset_progress)
                .setMessage(R.string.reset_progress_confirm)
                .setPositiveButton(R.string.reset, (dialog, which) -> resetProgress())
                .setNegativeButton(R.string.cancel, null)
                .show());
        return view;
    }

    final void resetProgress() {
        UserModel.resetUser();
        AnswersModel.resetAnswers();
        HintsModel.resetHints();
        DailyPuzzleModel.reset();
        // Runs after all four resets, so the reload happens only once every store has been
        // cleared.
        Game.reloadUserModels();
        // getActivity and getString need the fragment to still be attached when the dialog button
        // fires.
        ToastHelper.show(getActivity(), getString(R.string.reset_progress_done));
    }
}
