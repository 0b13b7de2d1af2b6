/*
 * Holds one user level as read in: its number, name and the score at which it unlocks, none of
 * which change after construction.
 */
package com.telvevel.logocore.models.types;

public class UserLevel {
    private final int number;
    private final String name;
    private final int unlockScore;

    public UserLevel(int number, String name, int unlockScore) {
        this.number = number;
        this.name = name;
        this.unlockScore = unlockScore;
    }

    public int getNumber() { return number; }
    public String getName() { return name; }
    public int getUnlockScore() { return unlockScore; }
}
