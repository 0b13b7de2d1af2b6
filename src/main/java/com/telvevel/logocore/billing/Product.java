package com.telvevel.logocore.billing;

/**
 * A product of the store: a pack of hints, or removing the ads.
 */
public class Product {
    private final String id;
    private final int hints;

    public Product(String id, int hints) {
        this.id = id;
        this.hints = hints;
    }

    public String getId() { return id; }

    /**
     * The hints it gives; 0 for removing the ads.
     */
    public int getHints() { return hints; }
}
