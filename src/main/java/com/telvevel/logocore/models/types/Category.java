/*
 * Holds a cid and a name fixed at construction; lang and enabled are read through getters and
 * start out null.
 */
package com.telvevel.logocore.models.types;

public class Category {
    private final int cid;
    private final String name;
    private String lang;
    private String enabled;

    public Category(int cid, String name) {
        this.cid = cid;
        this.name = name;
    }

    public int getCid() { return cid; }
    public String getName() { return name; }
    public String getLang() { return lang; }
    public String getEnabled() { return enabled; }
}
