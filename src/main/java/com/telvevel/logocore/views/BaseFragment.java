package com.telvevel.logocore.views;

import android.support.v4.app.Fragment;

/**
 * A screen shown in the play screen's content container.
 */
public class BaseFragment extends Fragment {
}
