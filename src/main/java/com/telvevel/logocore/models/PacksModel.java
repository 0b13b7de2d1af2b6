/*
 * Builds the in-memory pack catalogue from the PACKS table and keeps each pack's answer count and
 * lock state in step with the shared answers model. Raw English rows and rows for the current
 * language are cached in static fields on first use; fetch turns them into Pack objects,
 * overriding name and image with non-empty localized values, and fills a map by pack id, an
 * ordered list, per-type lists and per-type logo totals. reload swaps in empty collections before
 * refetching, optionally dropping the static caches, and then notifies observers. The model
 * observes the answers and pack-types models and relays their changes to its own observers.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.util.SparseIntArray;

import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.helpers.CurrentLocale;
import com.telvevel.logocore.R;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.utils.AppUtils;
import com.telvevel.logocore.utils.views.DebugLog;
import com.telvevel.logocore.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PacksModel extends Observable implements Observer {

    private static final String TAG = "PacksModel";

    /**
     * Four views of the same Pack objects: by pack id, in ORDER sequence, grouped by type id, and
     * summed logo counts per type id; fetch fills all four together.
     */
    private ConcurrentHashMap<Integer, Pack> packs;
    private CopyOnWriteArrayList<Pack> packsList;
    private ConcurrentHashMap<Integer, List<Pack>> packsListByType;
    private ConcurrentHashMap<Integer, Integer> packTypesLogoCount;

    /**
     * Static caches shared by every instance: English rows ordered by ORDER, and rows in the
     * current language keyed by PID. They survive reload(false) and are replaced only by
     * reload(true).
     */
    private static ArrayList<ContentValues> rawPacks = new ArrayList<>();
    private static LinkedHashMap<Integer, ContentValues> localizedPacks = new LinkedHashMap<>();

    /**
     * Registers with the shared answers and pack-types models before the first fetch; destroy
     * undoes this, otherwise those models keep referencing this instance and calling update on it.
     */
    public PacksModel() {
        Game.answers.addObserver(this);
        Game.pack_types.addObserver(this);

        packs = new ConcurrentHashMap<>();
        packsList = new CopyOnWriteArrayList<>();
        packsListByType = new ConcurrentHashMap<>();
        packTypesLogoCount = new ConcurrentHashMap<>();

        fetch();
    }

    public static ArrayList<ContentValues> getRawPacks() {
        // An empty list counts as not loaded, so if there are no enabled English rows both queries
        // run again on every call.
        if (rawPacks.size() == 0) {
            fetchRawPacks();
            fetchRawPacksWithLocale();
        }
        return rawPacks;
    }

    private static void fetchRawPacks() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("PACKS",
                new String[]{"PID", "TID", "NAME", "LOGOS_COUNT", "`ORDER`", "UNLOCK_SCORE", "UNLOCK_LEVEL", "IMAGE", "ENABLED", "OPTIONS"},
                "ENABLED = 'y' and LANG = 'en'", null, null, null, "`ORDER`", null);

        rawPacks = AppUtils.cursorToContentValuesList(cursor);
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    private static void fetchRawPacksWithLocale() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("PACKS",
                new String[]{"PID", "LANG", "TID", "NAME", "LOGOS_COUNT", "`ORDER`", "UNLOCK_SCORE", "UNLOCK_LEVEL", "IMAGE", "ENABLED", "OPTIONS"},
                "ENABLED = 'y' and LANG = ?", new String[]{CurrentLocale.getLanguageCode()}, null, null, "`ORDER`", null);

        // Positioning before the first row lets moveToNext drive the loop and return false at once
        // on an empty result.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // Each localized pack needs its own row copy
            ContentValues contentValues = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
            // A later row with the same PID replaces an earlier one; entries stay in the map until
            // reload(true) replaces it.
            localizedPacks.put(contentValues.getAsInteger("PID"), contentValues);
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Writes one pack row with SQLite replace, so a conflicting row is overwritten; the caller
     * supplies the open database. The ORDER column is quoted because ORDER is an SQL keyword.
     */
    public static void sync_dbSave(SQLiteDatabase db, Pack packData) {
        ContentValues cv = new ContentValues();
        cv.put("PID", packData.getPid());
        cv.put("TID", packData.getTid());
        cv.put("NAME", packData.getName());
        cv.put("LOGOS_COUNT", packData.getLogosCount());
        cv.put("`ORDER`", packData.getOrder());
        cv.put("UNLOCK_SCORE", packData.getUnlockScore());
        cv.put("UNLOCK_LEVEL", packData.getUnlockLevelFromServer());
        cv.put("IMAGE", packData.getImage());
        cv.put("ENABLED", packData.getEnabled());
        cv.put("OPTIONS", packData.getOptions());

        db.replace("PACKS", null, cv);
    }

    public void destroy() {
        Game.answers.deleteObserver(this);
        Game.pack_types.deleteObserver(this);
    }

    /**
     * Appends to the current collections rather than replacing them, so it must run on empty
     * collections, as in the constructor and reload; a second call on its own would duplicate
     * packs in packsList and the per-type lists and double the logo totals.
     */
    public synchronized void fetch() {
        DebugLog.log(TAG, "Fetch call start");

        ArrayList<ContentValues> allPacks;
        allPacks = getRawPacks();


        ArrayList<Pack> packsArrayList = new ArrayList<>();
        for (int i = 0; i < allPacks.size(); i++) {
            ContentValues contentValues = allPacks.get(i);
            // The answer count is read from the answers model at fetch time; reloadAnsCount and
            // update refresh it later without refetching rows.
            int ansCount = Game.answers.getPackAnswersCount(contentValues.getAsInteger("PID"));

            Pack pack = new Pack(contentValues.getAsInteger("PID"),
                    contentValues.getAsString("LANG"),
                    contentValues.getAsInteger("TID"), contentValues.getAsString("NAME"),
                    contentValues.getAsInteger("LOGOS_COUNT"), ansCount,
                    contentValues.getAsInteger("ORDER"),
                    contentValues.getAsInteger("UNLOCK_SCORE"),
                    contentValues.getAsInteger("UNLOCK_LEVEL"),
                    contentValues.getAsString("IMAGE"),
                    contentValues.getAsString("ENABLED"),
                    contentValues.getAsString("OPTIONS"));

            // English needs no override; for other languages a localized row replaces name and
            // image only where its value is non-empty, so a blank localized NAME keeps the English
            // name.
            if (!CurrentLocale.getLanguageCode().equals("en")) {
                if (localizedPacks.containsKey(pack.getPid())) {
                    ContentValues localizedContentValues = localizedPacks.get(pack.getPid());
                    pack.setName(localizedContentValues.getAsString("NAME").isEmpty() ? pack.getName() : localizedContentValues.getAsString("NAME"));
                    pack.setImage(localizedContentValues.getAsString("IMAGE").isEmpty() ? pack.getImage() : localizedContentValues.getAsString("IMAGE"));
                }
            }

            packs.put(pack.getPid(), pack);
            packsArrayList.add(pack);

            if (packsListByType.containsKey(pack.getTid())) {
                packsListByType.get(pack.getTid()).add(pack);
            } else {
                // Each per-type list is a synchronized list, so code that iterates it must lock
                // the list itself, as getCompletedPacksCountByType and getPacksListForDownload do.
                List<Pack> typePacks = Collections.synchronizedList(new ArrayList<Pack>());
                typePacks.add(pack);
                packsListByType.put(pack.getTid(), typePacks);
            }

            // Running total per type: for example, packs of 20 and 30 logos under the same type
            // give 50.
            int packTypeLogo = 0;
            if (packTypesLogoCount.containsKey(pack.getTid())) {
                packTypeLogo = packTypesLogoCount.get(pack.getTid());
            }
            packTypeLogo += pack.getLogosCount();
            packTypesLogoCount.put(pack.getTid(), packTypeLogo);
        }

        // Adding once at the end copies the copy-on-write array a single time instead of once per
        // pack.
        packsList.addAll(packsArrayList);

        DebugLog.log(TAG, "Fetch call end");
    }

    /**
     * Updates answer counts in place on the existing Pack objects and re-runs each pack's lock
     * check; it neither refetches rows nor notifies observers.
     */
    public void reloadAnsCount() {
        for (Map.Entry<Integer, Pack> entry : packs.entrySet()) {
            int pid = entry.getKey();
            Pack pack = entry.getValue();
            int ansCount = Game.answers.getPackAnswersCount(pid);
            pack.setAnswersCount(ansCount);
            pack.checkLocked();
        }
    }

    public synchronized void reload(boolean callForDataOfAllLocale) {
        DebugLog.log("TestLogosSync", "PacksModel reload called!");

        // True drops the static row caches so the next fetch queries the database again; false
        // rebuilds packs from the cached rows with fresh answer counts.
        if(callForDataOfAllLocale) {
            rawPacks = new ArrayList<>();
            localizedPacks = new LinkedHashMap<>();
        }

        // New collections rather than clear(), because fetch appends. The getters take this lock
        // too, so none reads them half filled.
        packs = new ConcurrentHashMap<>();
        packsList = new CopyOnWriteArrayList<>();
        packsListByType = new ConcurrentHashMap<>();
        packTypesLogoCount = new ConcurrentHashMap<>();

        fetch();
        this.setChanged();
        this.notifyObservers();
    }

    public synchronized Pack getPack(int pid) {
        // The daily puzzle has no row in PACKS, so a new disabled Pack with zero counts is built
        // on every call and changes to it are not kept. Any other unknown pid returns null.
        if (pid == Config.daily_puzzle_pid) {
            return new Pack(Config.daily_puzzle_pid, "en", 0, ResourceUtils.getString(R.string.daily_puzzle_pack_name), 0, 0, 0, 0, 0, "cat.png", "n", "");
        } else {
            return packs.get(pid);
        }
    }

    public synchronized CopyOnWriteArrayList<Pack> getPacksList() {
        return packsList;
    }

    public synchronized List<Pack> getPacksListByType(int type_id) {
        // Returns the live shared list for a known type but a new empty list for an unknown one,
        // so adding to that result stores nothing.
        return packsListByType.get(type_id) == null ? new ArrayList<Pack>() : packsListByType.get(type_id);
    }


    public synchronized int getTypeLogoCount(int tid) {
        if (packTypesLogoCount.containsKey(tid)) {
            return packTypesLogoCount.get(tid);
        }
        return 0;
    }

    public synchronized int getTotalLogoCount() {
        // Sums the per-type totals; the result is zero when no packs are loaded.
        Integer totalLogoCount = 0;
        for (Integer count : packTypesLogoCount.values())
            totalLogoCount += count;
        return totalLogoCount;
    }

    public synchronized SparseIntArray getEnabledPacksIds() {
        // The SparseIntArray serves as a set of pack ids, each mapped to 1.
        SparseIntArray enabledPacksIds = new SparseIntArray();
        for (Pack p : packsList) {
            if (p.isEnabled()) {
                enabledPacksIds.append(p.getPid(), 1);
            }
        }
        return enabledPacksIds;
    }

    public synchronized ArrayList<Integer> getCompletedPacksIds() {
        ArrayList<Integer> completedPacksIds = new ArrayList<>();
        for (Pack p : packsList) {
            if(p.isCompleted()) {
                completedPacksIds.add(p.getPid());
            }
        }
        return completedPacksIds;
    }

    public synchronized SparseIntArray getInProgressPacksIds() {
        SparseIntArray inProgressPacksIds = new SparseIntArray();
        for (Pack p : packsList) {
            if (p.isInProgress()) {
                inProgressPacksIds.append(p.getPid(), 1);
            }
        }
        return inProgressPacksIds;
    }

    /**
     * Among locked packs of the current game type that are not unlocked by default, picks the one
     * needing the fewest further answers. The strict comparison keeps the first pack in packsList
     * order on ties: remaining counts 5, 3, 3 pick the first 3. Returns null when no pack
     * qualifies.
     */
    public synchronized Pack getNextPackToUnlock() {
        int minRemainingAnsCount = Integer.MAX_VALUE;
        Pack nextPack = null;
        for (Pack pack : packsList) {
            if (!pack.isUnlockedByDefault() && pack.isLocked() && pack.getTid() == Game.getTypeId()) {
                if (minRemainingAnsCount > pack.getUnlockRemainingAnswersCount()) {
                    minRemainingAnsCount = pack.getUnlockRemainingAnswersCount();
                    nextPack = pack;
                }
            }
        }
        return nextPack;
    }

    /**
     * Returns (packs the user unlocked beyond the default ones, completed packs); one pack can
     * count in both.
     */
    public synchronized Pair<Integer, Integer> getUserUnlockedCompletePacksCounts() {
        int completedPacksCount = 0, unlockedPacks = 0;
        for (Pack pack : packsList) {
            if (pack.isUnlocked() && !pack.isUnlockedByDefault())
                unlockedPacks++;

            if (pack.isCompleted())
                completedPacksCount++;
        }
        return new Pair<>(unlockedPacks, completedPacksCount);
    }

    /**
     * Not synchronized on the model: it takes the list from the locked getter, then locks that
     * list while iterating, as a synchronized list requires. In multiple-choice mode a completed
     * pack also needs at least as many answers as logos.
     */
    public int getCompletedPacksCountByType(int tid) {

        List<Pack> packsListByType = this.getPacksListByType(tid);
        int completedPacksCount = 0;

        synchronized (packsListByType) {
            for (Pack p : packsListByType) {
                if (Config.multiple_choice_mode) {
                    if (p.isCompleted() && p.getAnswersCount() >= p.getLogosCount()) {
                        completedPacksCount++;
                    }
                } else if (p.isCompleted()) {
                    completedPacksCount++;
                }
            }
        }

        return completedPacksCount;
    }

    /**
     * Walks types in the pack-types model's order and returns (unlocked, locked) packs that are
     * not completed, keeping each type's pack order; types with no packs are skipped.
     */
    public synchronized Pair<ArrayList<Pack>, ArrayList<Pack>> getPacksListForDownload() {
        DebugLog.log(TAG, "Get Pack List call start");

        LinkedHashMap<Integer, PackType> types = Game.pack_types.getTypeList();
        ArrayList<PackType> unsortedPacks = new ArrayList<>(types.values());

        ArrayList<Pack> unlockedPacks = new ArrayList<>();
        ArrayList<Pack> lockedPacks = new ArrayList<>();

        for (PackType packType : unsortedPacks) {
            if (packsListByType.get(packType.getTid()) == null) {
                continue;
            }

            List<Pack> list = packsListByType.get(packType.getTid());
            if (list != null) {
                synchronized (list) {
                    for (Pack pack : list) {
                        if (pack.isCompleted()) {
                            continue;
                        }

                        if (!pack.isLocked()) {
                            unlockedPacks.add(pack);
                        } else {
                            lockedPacks.add(pack);
                        }
                    }
                }
            }
        }

        DebugLog.log(TAG, "Get Pack List call end");

        return new Pair<>(unlockedPacks, lockedPacks);
    }

    /**
     * Packs already unlocked are not re-evaluated here; only those still locked get checkLocked.
     */
    private void checkLockedPacks() {
        for (Pack pack : packsList) {
            if (pack.isLocked()) pack.checkLocked();
        }
    }

    @Override
    public void update(Observable observable, Object data) {

        // A new answer in one pack can meet the unlock conditions of others, so after updating
        // that pack's count every locked pack is re-checked. The ans-count message re-checks locks
        // without touching stored counts.
        if (observable instanceof AnswersModel) {
            if (data != null) {
                if (data instanceof Logo) {
                    int pid = ((Logo) data).getPid();
                    int ansCount = Game.answers.getPackAnswersCount(pid);
                    // The daily puzzle has no entry in packs, nor has a pack that is not loaded.
                    if (pid != Config.daily_puzzle_pid && packs.get(pid) != null) {
                        packs.get(pid).setAnswersCount(ansCount);
                    }

                    checkLockedPacks();
                } else if (data.equals("answer_model_update_ans_count")) {
                    checkLockedPacks();
                }
            }
        } else if (observable instanceof PackTypesModel) {
            DebugLog.log("TestLogosSync", "PackModel observer called from PackTypesModel!");
            // Pack types changed, so the static row caches are dropped and everything is rebuilt;
            // reload notifies observers itself, before the notification below.
            this.reload(true);
        }

        // Every branch, including unrecognised observables or data, ends by notifying this model's
        // observers.
        this.setChanged();
        this.notifyObservers();
    }
}
