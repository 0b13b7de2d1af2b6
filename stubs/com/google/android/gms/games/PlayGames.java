/*
 * Stand-in for Google Play Games' entry point (sign-in service; the Play Games library is not
 * served). No player is signed in until a test's own call signs one in; the game unlocks no
 * achievements, so their list is empty.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class PlayGames {
    private static Player signedInPlayer;

    /** For tests only: the player the service has signed in, or null. */
    public static void setSignedInPlayer(Player player) {
        signedInPlayer = player;
    }

    public static PlayersClient getPlayersClient() {
        return new PlayersClient();
    }

    public static GamesSignInClient getGamesSignInClient() {
        return new GamesSignInClient();
    }

    public static AchievementsClient getAchievementsClient() {
        return new AchievementsClient();
    }

    public static class PlayersClient {
        public Task<Player> getCurrentPlayer() {
            return signedInPlayer == null
                    ? Tasks.forException(new IllegalStateException("Not signed in"))
                    : Tasks.forResult(signedInPlayer);
        }
    }

    public static class GamesSignInClient {
        public boolean isAuthenticated() {
            return signedInPlayer != null;
        }

        public void signOut() {
            signedInPlayer = null;
        }
    }

    public static class AchievementsClient {
        public Task<List<String>> load() {
            return Tasks.forResult(new ArrayList<String>());
        }
    }
}
