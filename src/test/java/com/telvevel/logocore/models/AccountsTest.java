/*
 * Checks how the current user's progress moves between user ids: a game player who signs in, or a
 * user sent by the server, takes over UID 1's rows, a uid change that cannot complete leaves every
 * table as it was, and friends' stats are saved and read back. Each test starts from
 * TestGame.start() with the rows that setUp adds for UID 1.
 */
package com.telvevel.logocore.models;

import static com.telvevel.logocore.TestGame.count;
import static com.telvevel.logocore.TestGame.exec;
import static com.telvevel.logocore.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.Player;
import com.telvevel.logocore.TestGame;
import com.telvevel.logocore.helpers.thirdparty.GooglePlayHelper;
import com.telvevel.logocore.models.types.Friend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    private static final long FIRST_MOBILE_UID = UserModel.MOBILE_MIN_UID;

    @Before
    public void setUp() throws Exception {
        TestGame.start();
        // Two answers in pack 1 and a hint row for a third logo, so each move can be checked by
        // count in both the ANSWER and HINTS tables.
        exec("INSERT INTO ANSWER (UID, PID, LID) VALUES (1, 1, 1), (1, 1, 2)");
        exec("INSERT INTO HINTS (UID, PID, LID, HINTS, CLUES) VALUES (1, 1, 3, 1, 0)");
    }

    @Test
    public void aGooglePlayerTakesOverTheDefaultUsersProgress() throws Exception {
        assertEquals(UserModel.DEFAULT_UID, Game.user.getUserId());
        boolean[] done = new boolean[1];
        // The switch ends in a callback, and the one-element array lets the lambda set the flag;
        // waitFor waits for the flag, the reloaded answers and the new name together.
        Game.user.switchToSessionUser(GooglePlayHelper.getInstance(), new Player("g-7", "Ann Lee", null), () -> done[0] = true);
        waitFor(() -> done[0] && Game.answers.getPackAnswersCount(1) == 2 && "Ann Lee".equals(Game.user.getName()));

        // The first uid of the mobile range takes UID 1's two answers and its hint row, and only
        // one USERS row is left marked current.
        assertEquals(FIRST_MOBILE_UID, Game.user.getUserId());
        assertEquals(2, count("ANSWER", "UID = " + FIRST_MOBILE_UID));
        assertEquals(1, count("HINTS", "UID = " + FIRST_MOBILE_UID));
        assertEquals(1, count("USERS", "CURRENT = 'y'"));
        assertEquals("g-7", Game.user.getGoogleUid());
        assertTrue(Game.logos.getPackLogosArray(1).get(0).isSolved());
    }

    @Test
    public void aServerUserBecomesCurrentWithTheDefaultUsersAnswers() {
        UserModel fromServer = new UserModel(0, 3, 200, 0, 0, 0, 9, 5, "Bo Day", "Bo", "", "", "en", "US", "y");
        fromServer.setUidFromServer("4242");
        // The server's uid arrives as a string; reload() runs before the uid and the moved answers
        // are read back.
        assertTrue(Game.user.updateUser(fromServer));
        Game.user.reload();
        assertEquals(4242, Game.user.getUserId());
        assertEquals(2, count("ANSWER", "UID = 4242"));
        assertEquals(1, count("USERS", "UID = 4242 AND CURRENT = 'y' AND FULL_NAME = 'Bo Day'"));
    }

    @Test
    public void aFailedUidChangeRollsBackAsOne() {
        // UID 77 already holds an answer with the same pack and logo as one of UID 1's, so the
        // change is expected to fail, and the counts show that USERS, HINTS and ANSWER all still
        // hold UID 1's rows rather than a partial move.
        exec("INSERT INTO ANSWER (UID, PID, LID) VALUES (77, 1, 1)");
        assertFalse(UserModel.dbChangeUserUid(1, 77));
        assertEquals(1, count("USERS", "UID = 1"));
        assertEquals(1, count("HINTS", "UID = 1"));
        assertEquals(2, count("ANSWER", "UID = 1"));
    }

    @Test
    public void friendsStatsAreSavedAndReadBack() throws Exception {
        LinkedHashMap<Long, Friend> installed = new LinkedHashMap<>();
        installed.put(55L, new Friend(1, 55, "Cy Ho", "Cy", 10, 1, 0L, 1));
        Game.friends.setFbInstalledFriendsList(installed);
        JSONObject stats = new JSONObject("{\"55\": {\"score\": 90, \"level\": 2, \"logos_guessed\": 9}}");

        // The same stats are saved twice: the first save returns true and the repeat returns
        // false. After reload, the score and solved count come from the JSON and the full name
        // from the installed friends list.
        assertTrue(FriendsModel.save_Local(1, stats));
        assertFalse(FriendsModel.save_Local(1, stats));
        Game.friends.reload(1);
        Friend friend = Game.friends.getFriendsList().get(55L);
        assertEquals(90, friend.getScore());
        assertEquals(9, friend.getSolvedCount());
        assertEquals("Cy Ho", friend.getFullname());
    }
}
