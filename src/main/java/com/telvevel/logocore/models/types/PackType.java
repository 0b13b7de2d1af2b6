/*
 * Holds one pack type's settings as they were read in, and adds three lookups that work from them.
 * findPriorityLocale parses the language:priority string on each call and keeps no parsed copy.
 * isComplete compares the game's logo counter with its answer counter for this tid. The static
 * clearNotificationsCount removes the stored per-type notification key, and getImageUrl joins the
 * image name to the configured base URL.
 */
package com.telvevel.logocore.models.types;

import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

/**
 * A pack type (theme). PRIORITY_LOCALES holds language:priority pairs, e.g. "en:1,es:2".
 */
public class PackType {
    private final int tid;
    private final String name;
    private final String fullName;
    private final String fullNameP;
    private final int unlockScore;
    private final int unlockTid;
    private final int unlockPacksComplete;
    private final String priorityLocales;
    private final String color;
    private final String image;
    private final String enabled;
    private final String options;
    private final int order;
    private String lang = "en";

    /**
     * Carries only the parsed priority number; the language it was found for is not kept.
     */
    public static class PriorityLocale {
        private final int priority;

        public PriorityLocale(int priority) {
            this.priority = priority;
        }

        public int getPriority() { return priority; }
    }

    public PackType(int tid, String name, String fullName, String fullNameP, int unlockScore, int unlockTid,
                    int unlockPacksComplete, String priorityLocales, String color, String image, String enabled,
                    String options, int order) {
        this.tid = tid;
        this.name = name;
        this.fullName = fullName;
        this.fullNameP = fullNameP;
        this.unlockScore = unlockScore;
        this.unlockTid = unlockTid;
        this.unlockPacksComplete = unlockPacksComplete;
        this.priorityLocales = priorityLocales;
        this.color = color;
        this.image = image;
        this.enabled = enabled;
        this.options = options;
        this.order = order;
    }

    /**
     * The entry for the language, or null when the type has no priority there.
     */
    public PriorityLocale findPriorityLocale(String locale) {
        // A null or empty string means the type has no priorities, so there is nothing to split.
        if (priorityLocales == null || priorityLocales.isEmpty()) return null;
        // The first pair whose language matches exactly wins. For "en:1,es:2" and "es", the second
        // pair " es:2" is trimmed to "es:2", splits into ["es","2"] and gives priority 2. A pair
        // without exactly one ':' is skipped, and a priority that is not an integer makes parseInt
        // throw NumberFormatException.
        for (String pair : priorityLocales.split(",")) {
            String[] parts = pair.trim().split(":");
            if (parts.length == 2 && parts[0].equals(locale)) {
                return new PriorityLocale(Integer.parseInt(parts[1]));
            }
        }
        return null;
    }

    /**
     * All of the type's logos are solved.
     */
    public boolean isComplete() {
        // A type with zero logos is never complete. Otherwise answers must reach the logo count:
        // with 40 logos, 40 or more answers give true.
        int total = Game.packs.getTypeLogoCount(tid);
        return total > 0 && Game.answers.getTypeAnswersCount(tid) >= total;
    }

    /**
     * The count of new packs the type shows is reset once its packs are seen.
     */
    public static void clearNotificationsCount(int tid) {
        // Drops the key "type_notifications_<tid>" so the count reads as unset; apply() commits
        // the change.
        Game.pref_editor.remove("type_notifications_" + tid).apply();
    }

    /**
     * Plain concatenation with no separator added, so images_url must already end where the image
     * name begins.
     */
    public String getImageUrl() { return Config.images_url + image; }

    public int getTid() { return tid; }
    public String getLang() { return lang; }
    public String getName() { return name; }
    public String getFullName() { return fullName; }
    public String getFullNameP() { return fullNameP; }
    public int getUnlockScore() { return unlockScore; }
    public int getUnlockTid() { return unlockTid; }
    public int getUnlockPacksComplete() { return unlockPacksComplete; }
    public String getPriorityLocalesStr() { return priorityLocales; }
    public String getColor() { return color; }
    public String getImage() { return image; }
    public String getEnabled() { return enabled; }
    public String getOptions() { return options; }
    public int getOrder() { return order; }
}
