/*
 * Stand-in for Google Play Games' entry point (sign-in service; the Play Games library is not
 * served). No player is signed in until a test's own call signs one in.
 */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayGames {
    private static Player signedInPlayer;

    public static void setSignedInPlayer(Player player) {
        signedInPlayer = player;
    }

    public static PlayersClient getPlayersClient() {
        return new PlayersClient();
    }

    public static class PlayersClient {
        public Task<Player> getCurrentPlayer() {
            return signedInPlayer == null
                    ? Tasks.forException(new IllegalStateException("Not signed in"))
                    : Tasks.forResult(signedInPlayer);
        }
    }
}
