package com.telvevel.logocore.models.types;

/**
 * A logo's HINTS row: the used hints (a bit mask, or a count in legacy rows) and clues.
 */
public class Hint {
    private final long uid;
    private final int pid;
    private final int lid;
    private final int hints;
    private final int clues;

    public Hint(long uid, int pid, int lid, int hints, int clues) {
        this.uid = uid;
        this.pid = pid;
        this.lid = lid;
        this.hints = hints;
        this.clues = clues;
    }

    public int getLid() { return lid; }
}
