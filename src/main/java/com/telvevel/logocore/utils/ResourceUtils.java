package com.telvevel.logocore.utils;

import android.content.res.Resources;

import com.telvevel.logocore.AppContext;

public class ResourceUtils {

    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }
}
