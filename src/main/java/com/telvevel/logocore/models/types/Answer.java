/*
 * Holds a uid, pid and lid fixed at construction; only pid and lid can be read back.
 */
package com.telvevel.logocore.models.types;

public class Answer {
    private final long uid;
    private final int pid;
    private final int lid;

    public Answer(long uid, int pid, int lid) {
        this.uid = uid;
        this.pid = pid;
        this.lid = lid;
    }

    public int getPid() { return pid; }
    public int getLid() { return lid; }
}
