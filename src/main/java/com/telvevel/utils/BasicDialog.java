/*
 * Abstract base for dialog fragments that shows them through a FragmentManager without letting a
 * null manager or a late show crash the app. onCreateView stores the dialog and sets its window to
 * untitled, transparent and not cancelable, and returns no view of its own. onStart then reads
 * that stored dialog to set the window animation, so it relies on onCreateView having run first.
 */
package com.telvevel.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.telvevel.logocore.R;

public abstract class BasicDialog extends DialogFragment {

    public static final String TAG = "BasicDialog";
    protected Dialog dialog;

    public BasicDialog() {
        super();
        // Keeps this fragment instance when the activity is recreated instead of building a new
        // one.
        setRetainInstance(true);
    }

    public void show(FragmentManager fm) {
        show( fm, "no-tag" );
    }

    @Override public void show(FragmentManager fm, String tag) {
        // A null manager is only logged, so nothing is shown and no exception reaches the caller.
        if( fm == null ) Log.e( TAG, "show: FragmentManager null" );
        else super.show( fm, tag );
    }

    public void showSuppressStateLoss(FragmentManager fm, String tag) {
        try {
            show( fm, tag );
        } catch (IllegalStateException e) {
            // An IllegalStateException, such as one from showing after the activity saved its
            // state, is reported and swallowed, so the dialog is simply not shown.
            Crashlytics.logException( e );
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        dialog = getDialog();
        // Requesting no title must happen before the dialog's content is set, which DialogFragment
        // does after onCreateView.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        dialog.setCanceledOnTouchOutside( false );
        setCancelable( false );

        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.unbindDrawables( getView() );
    }

    @Override
    public void onStart() {
        // Uses the dialog field assigned in onCreateView.
        dialog.getWindow().setWindowAnimations( R.style.MyAnimation_Window );
        super.onStart();
    }
}
