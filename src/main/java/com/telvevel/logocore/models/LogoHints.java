package com.telvevel.logocore.models;

import com.telvevel.logocore.models.types.Logo;

/**
 * A logo's used hints as a count: each hint shows the next letter of the answer (legacy and
 * multiple-choice rows).
 */
public class LogoHints {
    protected final Logo logo;
    protected int hints;
    protected int clues;

    public LogoHints(Logo logo, int hints, int clues) {
        this.logo = logo;
        this.hints = hints;
        this.clues = clues;
    }

    public Logo getLogo() { return logo; }

    /**
     * The value stored in the HINTS row.
     */
    public int getHints() { return hints; }

    public int getClues() { return clues; }

    protected boolean isShown(int index) {
        int letters = 0;
        for (int i = 0; i <= index; i++) {
            if (logo.getName().charAt(i) != ' ') letters++;
        }
        return letters <= hints;
    }

    /**
     * The answer with the letters not yet shown as '_', spaces kept; null before any hint.
     */
    public String getCurrent() {
        if (hints == 0) return null;
        String name = logo.getName();
        StringBuilder current = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            current.append(c == ' ' || isShown(i) ? c : '_');
        }
        return current.toString();
    }

    /**
     * Shows one more letter; false when every letter is shown already.
     */
    public boolean addHint() {
        if (logo.getName().replace(" ", "").length() <= hints) return false;
        hints++;
        return true;
    }

    /**
     * Shows the whole answer.
     */
    public void reveal() {
        hints = logo.getName().replace(" ", "").length();
    }
}
