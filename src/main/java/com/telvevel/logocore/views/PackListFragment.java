package com.telvevel.logocore.views;

/**
 * The play modes PlayFragment is opened with. Typed, multiple-choice and touch answers are all
 * primary play; the mode of answering is Config's.
 */
public class PackListFragment {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MC = 1;
    public static final int TYPE_TOUCH = 1;
}
