package com.telvevel.logocore.models;

import com.telvevel.logocore.models.types.Logo;

/**
 * A logo's used hints as a bit mask: bit i set means the answer's letter at index i is shown.
 */
public class LogoSingleHints extends LogoHints {

    public LogoSingleHints(Logo logo, int hints, int clues) {
        super(logo, hints, clues);
    }

    @Override
    protected boolean isShown(int index) {
        return (hints & (1 << index)) != 0;
    }

    @Override
    public boolean addHint() {
        String name = logo.getName();
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) != ' ' && !isShown(i)) {
                hints |= 1 << i;
                return true;
            }
        }
        return false;
    }

    @Override
    public void reveal() {
        String name = logo.getName();
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) != ' ') hints |= 1 << i;
        }
    }
}
