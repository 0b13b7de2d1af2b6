/*
 * Loads the enabled categories from the CATEGORIES table into a map keyed by CID, using English
 * names first and then overwriting them with names in the current locale where present. reload
 * rebuilds the map and notifies observers; sync_dbSave writes one category through a caller's open
 * database.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.helpers.CurrentLocale;
import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.Category;

import java.util.LinkedHashMap;
import java.util.Observable;

public class CategoriesModel extends Observable {
    LinkedHashMap<Integer, Category> cat_list = new LinkedHashMap<>();

    public static void sync_dbSave(SQLiteDatabase db, Category c){
        ContentValues cv = new ContentValues();

        cv.put("CID", c.getCid());
        cv.put("LANG", c.getLang());
        cv.put("NAME", c.getName());
        cv.put("ENABLED", c.getEnabled());

        // A category with the same key is replaced rather than duplicated.
        db.replace("CATEGORIES", null, cv);
    }

    public void loadData() {
        fetch();
    }

    public void fetch() {
        // Clearing first means a category disabled since the last fetch does not linger.
        cat_list.clear();
        SQLiteDatabase db  = DatabaseManager.getInstance().openDatabase();
        String[] cols = { "CID", "NAME" };

        // fall back to english
        String where = "ENABLED = 'y' and LANG = 'en'";
        Cursor cursor = db.query("CATEGORIES", cols, where, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category cc = new Category(cursor.getInt(0), cursor.getString(1));
            cat_list.put(cc.getCid(), cc);
            cursor.moveToNext();
        }
        cursor.close();

        //if we're not using "en" we fetch for the current locale and override the missing entrie(s) from en
        if(!CurrentLocale.getLanguageCode().equals("en")){
            where = "ENABLED = 'y' and LANG = '"+CurrentLocale.getLanguageCode()+"'";
            Cursor cursor2 = db.query("CATEGORIES", cols, where, null, null, null, null);

            cursor2.moveToFirst();
            while (!cursor2.isAfterLast()) {
                Category cc = new Category(cursor2.getInt(0), cursor2.getString(1));
                cat_list.put(cc.getCid(), cc);

                cursor2.moveToNext();
            }

            cursor2.close();
        }

        DatabaseManager.getInstance().closeDatabase();
    }

    public LinkedHashMap<Integer, Category> getCatList(){
        return cat_list;
    }


    public String getNameById(int cid) {
        // Returns null for an unknown CID.
        if(cat_list.containsKey(cid)) return cat_list.get(cid).getName();
        return null;
    }

    public void reload() {
        // A new map is created, so a map earlier returned by getCatList keeps its old contents.
        cat_list = new LinkedHashMap<>();
        fetch();

        // Notify observers
        setChanged();
        notifyObservers();
    }
}
