/*
 * Holds one friend's row. id, fuid, the two names and timeUpdated are fixed at construction, while
 * score, level and solvedCount can be changed in place through their setters.
 */
package com.telvevel.logocore.models.types;

public class Friend {
    private final long id;
    private final long fuid;
    private final String fullname;
    private final String firstname;
    private int score;
    private int level;
    private final long timeUpdated;
    private int solvedCount;
    private String icon;

    /**
     * The icon is not a constructor argument, so it stays null until setIcon is called.
     */
    public Friend(long id, long fuid, String fullname, String firstname, int score, int level, long timeUpdated, int solvedCount) {
        this.id = id;
        this.fuid = fuid;
        this.fullname = fullname;
        this.firstname = firstname;
        this.score = score;
        this.level = level;
        this.timeUpdated = timeUpdated;
        this.solvedCount = solvedCount;
    }

    public long getId() { return id; }
    public long getFuid() { return fuid; }
    public String getFullname() { return fullname; }
    public String getFirstname() { return firstname; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public int getSolvedCount() { return solvedCount; }
    public void setSolvedCount(int solvedCount) { this.solvedCount = solvedCount; }
    public void setIcon(String icon) { this.icon = icon; }
}
