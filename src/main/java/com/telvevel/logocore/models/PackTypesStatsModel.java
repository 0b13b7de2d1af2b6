/*
 * Caches per-type statistics rows (mean, standard deviation, total, breakdown string) from the
 * TYPES_STATS table in an insertion-ordered map keyed by type id, and writes single rows back.
 * fetch empties the current map and refills it from the database; reload swaps in a fresh map
 * before fetching and then notifies observers, whereas loadData fetches without notifying.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.PackTypeStats;

import java.util.LinkedHashMap;
import java.util.Observable;

public class PackTypesStatsModel extends Observable {
	LinkedHashMap<Integer, PackTypeStats> type_stats_list = new LinkedHashMap<>();

	public PackTypesStatsModel(){}

	/**
	 * Writes one stats row with SQLite replace, so a row that conflicts on a unique key is
	 * overwritten rather than duplicated; the caller supplies the open database.
	 */
	public static void sync_dbSave(SQLiteDatabase db, PackTypeStats ps) {
        ContentValues cv = new ContentValues();
        cv.put("TID", ps.getTid());
        cv.put("MEAN", ps.getMean());
        cv.put("STD_DEV", ps.getStandardDeviation());
        cv.put("TOTAL", ps.getTotal());
        cv.put("BREAKDOWN", ps.getBreakDownString());

        db.replace("TYPES_STATS", null, cv);
    }
	
	
	public void loadData() {
		fetch();
	}
	
	public void fetch() {
		this.type_stats_list.clear();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
    	Cursor cursor = db.query("TYPES_STATS", 
                new String[] {"TID", "MEAN", "STD_DEV", "TOTAL","BREAKDOWN"}, 
                null, null, null, null, null);

		// Adding values to list
		cursor.moveToFirst();
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and the map stays empty.
		while (!cursor.isAfterLast()) {
			PackTypeStats type_stats = new PackTypeStats(cursor.getInt(0), cursor.getDouble(1), cursor.getDouble(2), cursor.getInt(3),cursor.getString(4));
			// A repeated TID overwrites the earlier entry, which keeps its original position in
			// iteration order.
			this.type_stats_list.put(type_stats.getTid(), type_stats);
			cursor.moveToNext();
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
	}

    public LinkedHashMap<Integer, PackTypeStats> getTypesStatsList() {
        return this.type_stats_list;
    }

	public PackTypeStats getTypeStats(int tid) {
		return type_stats_list.get(tid);
	}

	public void reload() {
		// Callers that kept the map returned by getTypesStatsList still see the old contents,
		// since fetch clears only this new map.
		this.type_stats_list = new LinkedHashMap<Integer, PackTypeStats>();

		this.fetch();

		this.setChanged();
		this.notifyObservers();
	}
}
