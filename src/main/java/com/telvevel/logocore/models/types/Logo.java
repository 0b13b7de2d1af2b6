/*
 * Holds one logo's data, starting from the English row and optionally overlaid by one localized
 * row through setLocalization. Solving goes through setSolved, which notifies Observable observers
 * only when the state actually changes, while setSolvedWithoutNotify updates silently. Whether
 * hints were awarded is kept both in this object and in Game.logos. The image URLs join
 * Config.images_url with the stored file names.
 */
package com.telvevel.logocore.models.types;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

import java.util.Observable;

/**
 * One logo of a pack; observers hear when it is solved. Localized fields replace the English ones
 * where the current language has them.
 */
public class Logo extends Observable {
    private final int lid;
    private String lang;
    private final int pid;
    private final int cid;
    private String name;
    private String question;
    private String answerOptions;
    private String imageQ;
    private String imageA;
    private final String imageF;
    private String hints;
    private int shownLetters;
    private String keyboardKeys;
    private String clues;
    private String link;
    private String legal;
    private final int rating;
    private final int order;
    private String enabled;
    private boolean solved;
    private boolean hintsAwarded;

    public Logo(int lid, String lang, int pid, int cid, String name, String question, String answerOptions,
                String imageQ, String imageA, String imageF, String hints, int shownLetters, String keyboardKeys,
                String clues, String link, String legal, int rating, int order, String enabled, boolean solved,
                boolean hintsAwarded) {
        this.lid = lid;
        this.lang = lang;
        this.pid = pid;
        this.cid = cid;
        this.name = name;
        this.question = question;
        this.answerOptions = answerOptions;
        this.imageQ = imageQ;
        this.imageA = imageA;
        this.imageF = imageF;
        this.hints = hints;
        this.shownLetters = shownLetters;
        this.keyboardKeys = keyboardKeys;
        this.clues = clues;
        this.link = link;
        this.legal = legal;
        this.rating = rating;
        this.order = order;
        this.enabled = enabled;
        this.solved = solved;
        this.hintsAwarded = hintsAwarded;
    }

    /**
     * The current language's row; all null when the logo has none.
     */
    public void setLocalization(String lang, String name, String question, String answerOptions, String imageQ,
                                String imageA, String hints, int shownLetters, String keyboardKeys, String clues,
                                String link, String legal, String enabled) {
        // A null lang means the current language has no row for this logo, so every English value
        // stays.
        if (lang == null) return;
        this.lang = lang;
        // pick keeps the English value when the localized one is null or empty, so a partly
        // translated row replaces only the fields it fills.
        this.name = pick(name, this.name);
        this.question = pick(question, this.question);
        this.answerOptions = pick(answerOptions, this.answerOptions);
        this.imageQ = pick(imageQ, this.imageQ);
        this.imageA = pick(imageA, this.imageA);
        this.hints = pick(hints, this.hints);
        // shownLetters has no empty marker, so the localized value always replaces the English
        // one; imageF and the other final fields are never localized.
        this.shownLetters = shownLetters;
        this.keyboardKeys = pick(keyboardKeys, this.keyboardKeys);
        this.clues = pick(clues, this.clues);
        this.link = pick(link, this.link);
        this.legal = pick(legal, this.legal);
        this.enabled = pick(enabled, this.enabled);
    }

    private static String pick(String localized, String english) {
        return localized == null || localized.isEmpty() ? english : localized;
    }

    public void setSolved(boolean solved) {
        // Returns before setChanged when the state is unchanged, so observers never hear the same
        // state twice in a row.
        if (this.solved == solved) return;
        this.solved = solved;
        // Observable delivers notifyObservers only after setChanged, and clears the flag again, so
        // both calls are needed each time.
        setChanged();
        notifyObservers();
    }

    public void setSolvedWithoutNotify(boolean solved) {
        this.solved = solved;
    }

    public boolean isSolved() { return solved; }

    /**
     * True when either this object or Game.logos has the flag, so setting only one copy is enough.
     */
    public boolean isHintsAwarded() { return hintsAwarded || Game.logos.isLogoWithAwardedHints(lid); }

    public void setHintsAwarded() {
        hintsAwarded = true;
        // Also passed to Game.logos under this lid, which isHintsAwarded consults too.
        Game.logos.setLogoWithAwardedHints(lid, true);
    }

    public String getImageUrl() { return Config.images_url + imageQ; }

    public String getAnswerImageUrl() { return Config.images_url + imageA; }

    /**
     * Both URLs share the same prefix, so this is true exactly when imageQ and imageA differ as
     * text.
     */
    public boolean hasDifferentAnswerImageUrl() { return !getImageUrl().equals(getAnswerImageUrl()); }

    public int getLid() { return lid; }
    public String getLang() { return lang; }
    public int getPid() { return pid; }
    public int getCid() { return cid; }
    public String getName() { return name; }
    public String getQuestion() { return question; }
    public String getAnswerOptions() { return answerOptions; }
    public String getImageQ() { return imageQ; }
    public String getImageA() { return imageA; }
    public String getImageF() { return imageF; }
    public String getHints() { return hints; }
    public int getShownLetters() { return shownLetters; }
    public String getClues() { return clues; }
    public String getLink() { return link; }
    public String getLegal() { return legal; }
    public int getRating() { return rating; }
    public int getOrder() { return order; }
    public String getEnabled() { return enabled; }
}
