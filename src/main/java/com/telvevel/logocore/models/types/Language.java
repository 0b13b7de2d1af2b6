/*
 * Holds one language's id, locale, name, alphabet and direction, all fixed at construction and
 * read back through getters.
 */
package com.telvevel.logocore.models.types;

public class Language {
    private final String id;
    private final String locale;
    private final String name;
    private final String alphabet;
    private final String direction;

    public Language(String id, String locale, String name, String alphabet, String direction) {
        this.id = id;
        this.locale = locale;
        this.name = name;
        this.alphabet = alphabet;
        this.direction = direction;
    }

    public String getId() { return id; }
    public String getLocale() { return locale; }
    public String getName() { return name; }
    /**
     * Returns the alphabet field; callers must use the method name as spelled here.
     */
    public String getAlphbet() { return alphabet; }
    public String getDirection() { return direction; }
}
