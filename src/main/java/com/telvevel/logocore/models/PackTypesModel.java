/*
 * Holds the enabled pack types from the TYPES table, keyed by TID in stored ORDER, with
 * current-language rows replacing the English ones and a separate English copy kept. Construction
 * loads them and sets the game's type to the default, the first entry of the locale-prioritized
 * list. That list can put the last played type first, then types with a priority for the locale in
 * ascending priority, then the rest in stored order. reload rebuilds both maps and notifies
 * observers, and the PID helpers read packs from Game.packs.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.telvevel.logocore.helpers.CurrentLocale;
import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.views.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class PackTypesModel extends Observable {
    /**
     * TID to type, English rows overlaid by current-language rows with the same TID.
     */
    LinkedHashMap<Integer, PackType> types = new LinkedHashMap<Integer, PackType>();
    /**
     * English rows only, held as objects separate from those in types.
     */
    LinkedHashMap<Integer, PackType> englishTypes = new LinkedHashMap<Integer, PackType>();

    public PackTypesModel(){
        fetch();
        // getDefault takes element 0 of the prioritized list, so construction needs at least one
        // enabled type.
        Game.setTypeId(getDefault().getTid());
    }

    /**
     * Reads the Game.pack_types instance rather than this object's maps, and needs the TID to be
     * present there.
     */
    public static String getNameById(int tid) { return Game.pack_types.getTypeList().get(tid).getName(); }

    /**
     * -1 when no type has been recorded.
     */
    public static int getLastPlayedTid() { return Game.pref.getInt("last_played_tid", -1); }

    public static void setLastPlayedTid(int tid) { Game.pref_editor.putInt("last_played_tid", tid).apply(); }

    /**
     * replace overwrites a TYPES row that clashes on its unique key; the caller opens and closes
     * db.
     */
    public static void sync_dbSave(SQLiteDatabase db, PackType pt) {
        ContentValues values = new ContentValues();
        values.put("TID", pt.getTid());
        values.put("LANG", pt.getLang());
        values.put("NAME", pt.getName());
        values.put("FULL_NAME", pt.getFullName());
        values.put("FULL_NAME_P", pt.getFullNameP());
        values.put("UNLOCK_SCORE", pt.getUnlockScore());
        values.put("UNLOCK_TID", pt.getUnlockTid());
        values.put("UNLOCK_PACKS_COMPLETE", pt.getUnlockPacksComplete());
        values.put("COLOR", pt.getColor());
        values.put("IMAGE", pt.getImage());
        values.put("ENABLED", pt.getEnabled());
        values.put("OPTIONS", pt.getOptions());
        values.put("PRIORITY_LOCALES",pt.getPriorityLocalesStr());
        values.put("`ORDER`", pt.getOrder());
        db.replace("TYPES", null, values);
    }

    public void fetch(){
        // Clearing first drops types disabled since the previous fetch.
        types.clear();
        englishTypes.clear();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String[] columns = {"TID","NAME","FULL_NAME","FULL_NAME_P", "UNLOCK_SCORE", "UNLOCK_TID", "UNLOCK_PACKS_COMPLETE", "PRIORITY_LOCALES", "COLOR","IMAGE","ENABLED","OPTIONS","`ORDER`"};
        Cursor cursor = db.query("TYPES", columns, "ENABLED = 'y' and LANG = 'en'", null, null, null, "`ORDER`");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PackType pt = new PackType(cursor.getInt(0), cursor.getString(1),cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12));
            englishTypes.put(pt.getTid(), pt);
            // A second object per row, so a change to the localized entry never touches the
            // English copy.
            pt = new PackType(cursor.getInt(0), cursor.getString(1),cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12));
            types.put(pt.getTid(), pt);
            cursor.moveToNext();
        }
        cursor.close();

        // Current-language rows replace the English entry with the same TID and keep its place,
        // since LinkedHashMap keeps the first insertion position; TIDs found only in that language
        // are appended.
        if (!CurrentLocale.getLanguageCode().equals("en")) {
            cursor = db.query("TYPES", columns, "ENABLED = 'y' and LANG = '" + CurrentLocale.getLanguageCode() + "'", null, null, null, "`ORDER`");
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                PackType pt = new PackType(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getInt(12));
                types.put(pt.getTid(), pt);
            }
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    public LinkedHashMap<Integer, PackType>getTypeList(){
        return types;
    }

    public boolean hasMultiple(){
        return types.size() > 1;
    }

    public boolean has(int tid){
        return types.containsKey(tid);
    }

    public PackType getByTid(int tid){
        return types.get(tid);
    }

    public PackType getEnglishType(int tid){return englishTypes.get(tid);}

    public String getColor(int tid) { return Game.pack_types.getTypeList().get(tid).getColor(); }

    public Boolean isComplete(int tid) {
        return types.get(tid).isComplete();
    }

    public ArrayList<Integer> getPids(int tid){
        final ArrayList<Integer> list = new ArrayList<Integer>();
        List<Pack> packList = Game.packs.getPacksListByType(tid);
        // Holds the list's lock for the whole loop, so code that also locks it cannot change it
        // mid-iteration.
        synchronized (packList) {
            for (Pack p : packList) {
                list.add(p.getPid());
            }
        }
        return list;
    }

    public String getPidsString(int tid){
        String idsString = "";
        List<Pack> packList = Game.packs.getPacksListByType(tid);
        synchronized (packList) {
            for (Pack p : packList) {
                idsString += p.getPid() + ",";
            }
        }
        // Removes the trailing comma: PIDs 4 and 9 give 4,9, and no packs give an empty string.
        idsString = (idsString.isEmpty()) ? idsString : idsString.substring(0, idsString.length()-1);
        return idsString;
    }

    /**
     * Keeps only types with a priority entry for the locale, ordered by ascending priority number;
     * the sort is stable, so equal priorities keep map order.
     */
    private ArrayList<PackType> getTypesListWithPriorityLocale(String priorityLocale){
        final ArrayList<Pair<PackType, PackType.PriorityLocale>> typesWithPriorityLocale = new ArrayList<>();
        ArrayList<PackType> typesListForLocale = new ArrayList<PackType>();

        Iterator<Map.Entry<Integer, PackType>> it = types.entrySet().iterator();
        while (it.hasNext()) {
            PackType pt = it.next().getValue();
            PackType.PriorityLocale pl = pt.findPriorityLocale(priorityLocale);
            if(pl != null)
                typesWithPriorityLocale.add(new Pair<>(pt, pl));
        }

        Collections.sort(typesWithPriorityLocale, new Comparator<Pair<PackType, PackType.PriorityLocale>>() {
            @Override
            public int compare(Pair<PackType, PackType.PriorityLocale> lhs, Pair<PackType, PackType.PriorityLocale> rhs) {
                return Integer.valueOf(lhs.second.getPriority()).compareTo(rhs.second.getPriority());
            }
        });

        for(Pair<PackType, PackType.PriorityLocale> pair : typesWithPriorityLocale){
            typesListForLocale.add(pair.first);
        }

        return typesListForLocale;
    }

    //Returns the theme with greater priority based on the locale
    public PackType getDefault(){
        return getPrioritizedTypesList(CurrentLocale.getLanguageCode()).get(0);
    }

    public ArrayList<PackType> getPrioritizedTypesList(String locale) {
        return getPrioritizedTypesList(locale, false);
    }

    /**
     * Example: T1, T2, T3 in stored order, T3 prioritized for the locale and T2 last played, with
     * isShowLast, give T2, T3, T1. Without isShowLast lastPlayed stays -1, so no type is skipped.
     */
    public ArrayList<PackType> getPrioritizedTypesList(String locale, boolean isShowLast) {
        ArrayList<PackType> allTypes = new ArrayList<>(types.values());
        ArrayList<PackType> typesListOnLocale = getTypesListWithPriorityLocale(locale);
        ArrayList<PackType> typesList = new ArrayList<>();
        int lastPlayed = -1;

        if(isShowLast){
            lastPlayed = getLastPlayedTid();
            if(types.containsKey(lastPlayed)) {
                typesList.add(types.get(lastPlayed));
            }
        }

        // Building remaining list, skipping the last played type:
        // - types with a priority for the locale go first
        // - the rest follow in their stored order
        for(PackType pt : typesListOnLocale){
            if(lastPlayed != pt.getTid()) {
                typesList.add(pt);
            }
        }

        for (int i = 0; i < allTypes.size(); i++) {
            PackType pt = allTypes.get(i);
            // The contains check stops a prioritized type from being added twice.
            if (!typesListOnLocale.contains(pt) && lastPlayed != pt.getTid()) {
                typesList.add(pt);
            }
        }

        return typesList;
    }

    public void reload(){
        DebugLog.log("TestLogosSync", "PackTypesModel reload called!");
        // New maps replace the old ones, so a map returned earlier by getTypeList keeps its old
        // contents.
        types = new LinkedHashMap<Integer, PackType>();
        englishTypes = new LinkedHashMap<Integer, PackType>();
        fetch();
        // Observers are told after both maps are rebuilt; the game's current type ID is not reset
        // here.
        setChanged();
        notifyObservers();
    }

}
