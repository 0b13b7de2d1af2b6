/*
 * Keeps a user's friends in two maps keyed by Facebook id. One map is loaded from a JSON array
 * stored in preferences under "<user_id>_friends_data"; the other lists friends who have the app
 * installed and is supplied from outside. save_Local merges score, level and solved counts from a
 * JSON object keyed by Facebook id into the installed list. It writes that whole list back to the
 * same preference key only when a value changed. fetch notifies observers after each load, and
 * sync_dbSave writes one friend row into the FRIENDS table.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.helpers.thirdparty.FacebookHelper;
import com.telvevel.logocore.models.types.Friend;
import com.telvevel.logocore.utils.views.DebugLog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User friends list stored in shared preferences
 */
public class FriendsModel extends Observable {
    /**
     * Keyed by fuid, in the order friends appear in the stored array.
     */
    private LinkedHashMap<Long, Friend> friendsList;
    private LinkedHashMap<Long, Friend> fbInstalledFriendsList;

    public FriendsModel(long user_id) {
        friendsList = new LinkedHashMap<Long, Friend>();
        // Stays empty until setFbInstalledFriendsList supplies a map.
        fbInstalledFriendsList = new LinkedHashMap<>();

        fetch(user_id);
    }

    /**
     * The caller owns the database. replace inserts the row, or overwrites an existing row that
     * conflicts on a unique key of FRIENDS.
     */
    public static void sync_dbSave(SQLiteDatabase db, long uid, long fuid, String firstname, String fullname, int score, int level) {
        ContentValues cv = new ContentValues();
        cv.put("UID", uid);
        cv.put("FUID", fuid);
        cv.put("FULL_NAME", fullname);
        cv.put("FIRST_NAME", firstname);
        cv.put("SCORE", score);
        cv.put("LEVEL", level);

        db.replace("FRIENDS", null, cv);
    }

    /**
     * Works on Game.friends rather than an instance, so that model must exist. userId only chooses
     * the preference key written.
     */
    public static boolean save_Local(long userId, JSONObject fb_friends) {

        try {
            boolean has_changed = false;

            // get players stats
            for (Map.Entry<Long, Friend> entry : Game.friends.getFbInstalledFriendsList().entrySet()) {
                Friend friend = entry.getValue();
                long fuid = friend.getFuid();

                // Keys in fb_friends are the fuid as a string. Friends missing from it, or with a
                // null value, keep their current stats.
                if (!fb_friends.isNull("" + fuid)) {

                    // A missing field throws JSONException and the method returns false. Friends
                    // already updated in memory keep their new values but are not written.
                    JSONObject fdata = fb_friends.getJSONObject("" + fuid);

                    int score = fdata.getInt("score");
                    int level = fdata.getInt("level");
                    int logos_guessed = fdata.getInt("logos_guessed");

                    if (friend.getScore() != score || friend.getLevel() != level || friend.getSolvedCount() != logos_guessed) {
                        has_changed = true;

                        friend.setScore(score);
                        friend.setLevel(level);
                        friend.setSolvedCount(logos_guessed);
                    }
                }
            }

            if (has_changed) {

                // Save updated friends list
                JSONArray obj_friends = new JSONArray();

                // The written array holds the installed-friends list, using the same field names
                // that fetch reads back. It replaces whatever array was stored under that key
                // before.
                for (Map.Entry<Long, Friend> entry : Game.friends.getFbInstalledFriendsList().entrySet()) {
                    Friend friend = entry.getValue();
                    JSONObject obj_friend = new JSONObject();

                    obj_friend.put("uid", friend.getId());
                    obj_friend.put("fuid", friend.getFuid());
                    obj_friend.put("fullname", friend.getFullname());
                    obj_friend.put("firstname", friend.getFirstname());
                    obj_friend.put("score", friend.getScore());
                    obj_friend.put("level", friend.getLevel());
                    obj_friend.put("logos_guessed", friend.getSolvedCount());

                    obj_friends.put(obj_friend);
                }

                // apply writes asynchronously, so the stored string may lag briefly behind the
                // return value.
                Game.pref_editor.putString(Game.friends.getPreferenceKey(userId), obj_friends.toString());
                Game.pref_editor.apply();
            }


            return has_changed;
        } catch (JSONException e){
            e.printStackTrace();

            return false;
        }

    }

    public void fetch(long user_id) {
        String friends_string;

        DebugLog.log("TestLogosSync", "FriendsModel fetch called!");

        // An absent key defaults to "[]", which yields an empty list.
        friends_string = Game.pref.getString(getPreferenceKey(user_id), "[]");

        try {
            JSONArray json_friends = new JSONArray(friends_string);
            for (int i = 0; i < json_friends.length(); i++) {
                JSONObject json = json_friends.getJSONObject(i);

                Friend f = new Friend(
                        json.getLong("uid"),
                        json.getLong("fuid"),
                        json.getString("fullname"),
                        json.getString("firstname"),
                        json.getInt("score"),
                        json.getInt("level"),
                        0L,
                        json.getInt("logos_guessed")
                );

                // Try and set facebook avatars
                f.setIcon(FacebookHelper.getProfilePictureUrl(f.getFuid()));

                // A repeated fuid overwrites the earlier entry, keeping the later one.
                friendsList.put(f.getFuid(), f);
            }
        } catch (JSONException e) {
            // Friends parsed before the bad entry stay in the map, and observers are still
            // notified.
            e.printStackTrace();
            // empty friends list
        }

        setChanged();
        notifyObservers();
    }

    public void reload(long user_id) {
        DebugLog.log("TestLogosSync", "FriendsModel reload called!");

        // A fresh map drops friends that are no longer stored; fetch alone only adds to or
        // overwrites the existing map.
        friendsList = new LinkedHashMap<Long, Friend>();
        fetch(user_id);
    }

    public LinkedHashMap<Long, Friend> getFriendsList() {
        return friendsList;
    }

    public LinkedHashMap<Long, Friend> getFbInstalledFriendsList() {
        return fbInstalledFriendsList;
    }

    public void setFbInstalledFriendsList(LinkedHashMap<Long, Friend> fbInstalledFriendsList) {
        // Stores the caller's map itself, so later changes through either reference affect both.
        this.fbInstalledFriendsList = fbInstalledFriendsList;
    }

    private String getPreferenceKey(long user_id) {
        // Example: user 42 gives "42_friends_data".
        return user_id + "_friends_data";
    }
}
