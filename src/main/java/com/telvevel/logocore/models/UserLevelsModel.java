/*
 * Holds user levels read from the LEVELS table, ordered by LID and keyed by level number, and can
 * extend them with generated levels that are also inserted into the table. The static helpers read
 * the shared instance in Game.user_levels rather than any particular instance.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.UserLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class UserLevelsModel {
    
    LinkedHashMap<Integer, UserLevel> level_list = new LinkedHashMap<>();
	
    public UserLevelsModel(){
        fetch();
    }

	public static UserLevel lookup(int level_id) {
		return Game.user_levels.getLevelList().get(level_id);
	}

    /**
     * Returns the number of the level with the highest unlock score not above score: with unlock
     * scores 0, 80 and 160, a score of 100 gives the level that unlocks at 80. At least one level
     * must unlock at or below score, otherwise current_level is still null when dereferenced.
     */
    public static int lookupByScore(int score) {
        ArrayList<UserLevel> levels = new ArrayList<>(Game.user_levels.getLevelList().values());
        UserLevel current_level = null;
        for (int i = 0; i < levels.size(); i++) {
            int unlockScore = levels.get(i).getUnlockScore();
            if (score >= unlockScore) {
                if (current_level == null || unlockScore > current_level.getUnlockScore()) {
                    current_level = levels.get(i);
                }
            }
        }
        return current_level.getNumber();
    }

	public static String getNameById(int level_id) {
		return Game.user_levels.getLevelList().get(level_id).getName();		
	}

    private void fetch() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("LEVELS", 
                new String[] {"LID", "NAME", "UNLOCK_SCORE"}, 
                null, null, null, null, "LID");

        // Adding values to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	UserLevel level = new UserLevel(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
            this.level_list.put(level.getNumber(), level);
            cursor.moveToNext();
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    public LinkedHashMap<Integer, UserLevel> getLevelList(){
        return this.level_list;
    }

    /**
     * Assumes levels are numbered 1 to n with no gaps, so the entry keyed by the map size is the
     * last level. Each pass adds the next number with an unlock score 80 above the last: a last
     * level 10 at 720 yields level 11 at 800. The database stays open across all inserts, and
     * nothing is added when max_level is already present.
     */
    public void generateLevels(int max_level){
    	SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	
    	while(!this.level_list.containsKey(max_level)){
    		UserLevel next_level = getLevelList().get(getLevelList().size());
	    	UserLevel new_level = new UserLevel(next_level.getNumber()+1, "Level "+(next_level.getNumber()+1), next_level.getUnlockScore()+80);
	    	
	    	ContentValues cv = new ContentValues();
	        cv.put("NAME", new_level.getName());
	        cv.put("UNLOCK_SCORE", new_level.getUnlockScore());
	        cv.put("NAME", new_level.getName());
	        db.insert("LEVELS", null, cv);
	        
	        this.level_list.put(new_level.getNumber(), new_level);
    	}
    	DatabaseManager.getInstance().closeDatabase();
    }
}
