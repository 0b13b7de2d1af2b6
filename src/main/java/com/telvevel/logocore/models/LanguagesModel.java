/*
 * Loads every row of the LANGUAGES table into a map keyed by ID, in query order, and looks
 * languages up with a fallback to "en". The constructor loads without notifying; reload builds a
 * new map, loads it and notifies observers.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.Language;

import java.util.LinkedHashMap;
import java.util.Observable;

public class LanguagesModel extends Observable {

    LinkedHashMap<String, Language> language_list;

    public LanguagesModel() {
        language_list = new LinkedHashMap<>();

        fetch();
    }

    /**
     * replace inserts the language, or overwrites the row that conflicts on a unique key.
     */
    public static void sync_dbSave(SQLiteDatabase db, Language l) {
        ContentValues cv = new ContentValues();
        cv.put("ID", l.getId());
        cv.put("NAME", l.getName());
        cv.put("ALPHABET", l.getAlphbet());
        cv.put("DIRECTION", l.getDirection());
        cv.put("LOCALE", l.getLocale());

        db.replace("LANGUAGES", null, cv);
    }

    public void fetch() {
        // Clears in place, so a map obtained earlier from getLanguageList empties and refills with
        // it.
        language_list.clear();

        Cursor cur = DatabaseManager.getInstance().openDatabase().query("LANGUAGES", new String[]{
                "ID",
                "LOCALE",
                "NAME",
                "ALPHABET",
                "DIRECTION"}, null, null, null, null, null);

        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            Language language = new Language(cur.getString(0), cur.getString(1), cur.getString(2), cur.getString(3), cur.getString(4));
            // A repeated ID keeps the later row.
            language_list.put(cur.getString(0), language);
            cur.moveToNext();
        }
        cur.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    public LinkedHashMap<String, Language> getLanguageList() {
        return language_list;
    }

    public Language getLanguageById(String id) {
        // return english if language does not exist
        if (!language_list.containsKey(id))
            id = "en";
        return language_list.get(id);
    }


    public void reload() {
        // A new map leaves maps handed out earlier unchanged.
        language_list = new LinkedHashMap<>();

        fetch();

        setChanged();
        notifyObservers();
    }
}
