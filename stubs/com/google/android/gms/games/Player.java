/*
 * Stand-in for a Google Play Games player (sign-in service; the Play Games library is not served).
 */
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String iconImageUrl;

    public Player(String playerId, String displayName, String iconImageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUrl = iconImageUrl;
    }

    public String getPlayerId() { return playerId; }
    public String getDisplayName() { return displayName; }
    public String getIconImageUrl() { return iconImageUrl; }
    public Uri getIconImageUri() { return iconImageUrl == null ? null : Uri.parse(iconImageUrl); }
}
