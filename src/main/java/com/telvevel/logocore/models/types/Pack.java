/*
 * Holds one pack's fixed row plus per-pack state kept in Game.pref under keys ending in the pid:
 * the best multiple-choice score, the play progress and the last completion time. The lock state
 * is computed in the constructor from Game.answers and then cached, so checkLocked has to be
 * called again after the answers change for isLocked to follow. The completion and in-progress
 * checks switch between stored progress and answersCount according to Config.multiple_choice_mode.
 */
package com.telvevel.logocore.models.types;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

/**
 * A pack of logos. A pack with an unlock score opens once that many logos of its type are solved.
 */
public class Pack {
    /**
     * Each key gets the pid appended; e.g. pid 7 reads "pack_progress_7".
     */
    private static final String BEST_ANSWERS_KEY = "pack_best_answers_";
    private static final String PROGRESS_KEY = "pack_progress_";
    private static final String COMPLETED_AT_KEY = "pack_completed_at_";

    private final int pid;
    private final String lang;
    private final int tid;
    private String name;
    private final int logosCount;
    private int answersCount;
    private final int order;
    private final int unlockScore;
    private final int unlockLevel;
    private String image;
    private final String enabled;
    private final String options;
    private boolean locked;

    public Pack(int pid, String lang, int tid, String name, int logosCount, int answersCount, int order,
                int unlockScore, int unlockLevel, String image, String enabled, String options) {
        this.pid = pid;
        this.lang = lang;
        this.tid = tid;
        this.name = name;
        this.logosCount = logosCount;
        this.answersCount = answersCount;
        this.order = order;
        this.unlockScore = unlockScore;
        this.unlockLevel = unlockLevel;
        this.image = image;
        this.enabled = enabled;
        this.options = options;
        // Game.answers has to exist already, since the lock check reads this type's answer count.
        checkLocked();
    }

    /**
     * The best count of right answers in one play of the pack (multiple-choice mode).
     */
    public static int getBestAnswersCount(int pid) {
        return Game.pref.getInt(BEST_ANSWERS_KEY + pid, 0);
    }

    public int getBestAnswersCount() {
        return getBestAnswersCount(pid);
    }

    /**
     * Keeps the best count, and the time of this completion for the retake timer.
     */
    public void setBestAnswersCount(int count) {
        // Both puts go through the shared Game.pref_editor, and one apply() commits them together
        // with anything else pending in that editor.
        if (count > getBestAnswersCount()) Game.pref_editor.putInt(BEST_ANSWERS_KEY + pid, count);
        Game.pref_editor.putLong(COMPLETED_AT_KEY + pid, System.currentTimeMillis()).apply();
    }

    public boolean isPerfectScore() {
        return getBestAnswersCount() >= logosCount;
    }

    /**
     * Milliseconds until the pack may be played again; 0 or less when it may.
     */
    public long calcRetakeAvailableIn() {
        long completedAt = Game.pref.getLong(COMPLETED_AT_KEY + pid, 0);
        // 60000L keeps the product a long. E.g. 60 minutes, checked 10 minutes after completion:
        // 3,600,000 − 600,000 = 3,000,000 ms left. A pack never completed reads 0, giving a large
        // negative value.
        return completedAt + Config.pack_retake_minutes * 60000L - System.currentTimeMillis();
    }

    /**
     * The index of the next logo to play in multiple-choice mode.
     */
    public int getProgress() {
        return Game.pref.getInt(PROGRESS_KEY + pid, 0);
    }

    public void setProgress(int progress) {
        Game.pref_editor.putInt(PROGRESS_KEY + pid, progress).apply();
    }

    public void checkLocked() {
        locked = getUnlockRemainingAnswersCount() > 0;
    }

    public int getUnlockRemainingAnswersCount() {
        // E.g. unlockScore 30 with 12 answers of this type leaves 18, so the pack is locked; at 30
        // or more answers this is 0 and the pack is unlocked.
        return Math.max(0, unlockScore - Game.answers.getTypeAnswersCount(tid));
    }

    /**
     * A pack whose unlockScore is 0 or less always has 0 remaining, so it is never locked.
     */
    public boolean isUnlockedByDefault() { return unlockScore <= 0; }
    public boolean isLocked() { return locked; }
    public boolean isUnlocked() { return !locked; }
    /**
     * Only the exact string "y" counts; null or any other value means disabled.
     */
    public boolean isEnabled() { return "y".equals(enabled); }
    /**
     * All logos solved; in multiple-choice mode, all logos played.
     */
    public boolean isCompleted() {
        // logosCount > 0 keeps a pack with no logos from counting as completed at zero progress.
        return logosCount > 0 && (Config.multiple_choice_mode ? getProgress() >= logosCount : answersCount >= logosCount);
    }
    public boolean isInProgress() {
        // True once something has been played or solved but not all of it.
        return (Config.multiple_choice_mode ? getProgress() : answersCount) > 0 && !isCompleted();
    }

    public int getPid() { return pid; }
    public String getLang() { return lang; }
    public int getTid() { return tid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getLogosCount() { return logosCount; }
    public int getAnswersCount() { return answersCount; }
    public void setAnswersCount(int answersCount) { this.answersCount = answersCount; }
    public int getOrder() { return order; }
    public int getUnlockScore() { return unlockScore; }
    /**
     * Returned as stored; the lock check does not use it.
     */
    public int getUnlockLevelFromServer() { return unlockLevel; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getEnabled() { return enabled; }
    public String getOptions() { return options; }
}
