package com.telvevel.logocore.helpers;

import com.telvevel.logocore.models.Game;

import java.util.Locale;

/**
 * The content language: the device's language where the content has it, else English.
 */
public class CurrentLocale {

    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        if (Game.languages != null && Game.languages.getLanguageList().containsKey(language)) {
            return language;
        }
        return "en";
    }
}
