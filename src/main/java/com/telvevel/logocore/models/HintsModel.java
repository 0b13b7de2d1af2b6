/*
 * Records hints used per logo in the HINTS table (UID, PID, LID, HINTS, CLUES) and caches the
 * current user's total. The HINTS value is either a plain count in legacy mode or a bit mask of
 * used hints. A synchronous fetch reads one logo's row directly. The asynchronous fetch and save
 * go through AnswerSaver on an io thread, deliver on the main thread, and add their subscription
 * to the caller's CompositeDisposable. useHint and useReveal first ask Game.user to deduct the
 * cost; only in that callback do they raise the cached total and save the logo's hints. A cached
 * total of -1 means not yet counted; getHintsUsed fills it and reload clears it.
 */
package com.telvevel.logocore.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.telvevel.logocore.helpers.database.AnswerSaver;
import com.telvevel.logocore.helpers.database.DatabaseManager;
import com.telvevel.logocore.models.types.Hint;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.utils.ResultSubscriber;

import java.util.LinkedHashMap;
import java.util.Observable;

public class HintsModel extends Observable {
    public static final String TAG = "HintsModel";
    /**
     * -1 marks the total as not yet counted.
     */
    int hintsUsedCount = -1;

    public HintsModel() {
        // Counts the total up front so getHintsUsedCount has a value.
        getHintsUsed();
    }

    public static void resetHints() {
        // Removes every hint row of the current user. A cached total in a model stays unchanged
        // until reload() is called.
        DatabaseManager.getInstance().openDatabase().delete("HINTS", "UID = " + Game.user.getUserId(), null);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void resetHintsByPack(int pid) {
        // Filters on PID alone, so rows of every user in that pack are removed.
        DatabaseManager.getInstance().openDatabase().delete("HINTS", "PID = " + pid, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static LinkedHashMap<Integer, Hint> sync_dbFetchAll(SQLiteDatabase db, long user_id) {

        // The caller opens and closes the database. Rows are keyed by LID, so two rows with the
        // same LID in different packs keep only the later one.
        Cursor cur = db.query("HINTS", new String[]{"UID", "PID", "LID", "HINTS", "CLUES"}, "UID = " + user_id, null, null, null, null);
        cur.moveToFirst();

        LinkedHashMap<Integer, Hint> hints = new LinkedHashMap<>();

        while (!cur.isAfterLast()) {

            Hint h = new Hint(cur.getLong(0), cur.getInt(1), cur.getInt(2), cur.getInt(3), cur.getInt(4));

            hints.put(h.getLid(), h);

            cur.moveToNext();
        }

        cur.close();

        return hints;
    }

    public static void sync_dbSave(SQLiteDatabase db, long uid, int pid, int lid, int hints, int clues) {
        ContentValues cv = new ContentValues();
        cv.put("UID", uid);
        cv.put("PID", pid);
        cv.put("LID", lid);
        cv.put("HINTS", hints);
        cv.put("CLUES", clues);

        db.replace("HINTS", null, cv);
    }

    public static void dbUpdateUserUid(SQLiteDatabase db, long old_uid, long new_uid) {

        ContentValues cv = new ContentValues();
        cv.put("UID", new_uid);
        // Moves every hint row of the old user id to the new one.
        db.update("HINTS", cv, "UID = " + old_uid, null);
    }

    public LogoHints fetch(Logo logo) {
        // With no matching row, the cursor stays before the first row, getInt throws, and both
        // counts remain 0.
        Cursor cur = DatabaseManager.getInstance().openDatabase().query("HINTS", new String[]{"HINTS", "CLUES",}, "UID = " + Game.user.getUserId() + " and LID = " + logo.getLid(), null, null, null, null);
        cur.moveToFirst();
        int hints = 0;
        int clues = 0;

        try {
            hints = cur.getInt(0);
            clues = cur.getInt(1);
        } catch (CursorIndexOutOfBoundsException e) {
            // no row for this logo
        }

        cur.close();
        DatabaseManager.getInstance().closeDatabase();

        // single hint version unless multiple choice or legacy hints
        if (Config.multiple_choice_mode || Config.legacy_hints) {
            return new LogoHints(logo, hints, clues);
        } else{
            return new LogoSingleHints(logo, hints, clues);
        }
    }

    /** callback handler */
    public interface GetLogoHintsCallback {
        void onComplete(LogoHints hint);
    }

    public void fetch(Logo logo, CompositeDisposable disposable, final GetLogoHintsCallback callback) {
        // Without a disposable the subscription is not tracked, so the caller cannot cancel it.
        Disposable subscription = AnswerSaver.fetchHints(logo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultSubscriber<LogoHints>() {
                    @Override
                    public void onNext(LogoHints h) {
                        callback.onComplete(h);
                    }
                });

        // bind subscription to the caller's composite disposable
        if (disposable != null) {
            disposable.add(subscription);
        }
    }

    public void save(LogoHints lh, CompositeDisposable disposable) {
        Disposable subscription = AnswerSaver.saveHints(lh)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ResultSubscriber<Void>() {
                });

        // bind subscription to the caller's composite disposable
        if (disposable != null) {
            disposable.add(subscription);
        }
    }

    public LogoHints getLogoHints(Logo logo) {
        return fetch(logo);
    }

    public void getLogoHints(Logo logo, CompositeDisposable disposable, final GetLogoHintsCallback callback) {
        fetch(logo, disposable, callback);
    }

    public void useHint(final LogoHints logo_hints, final CompositeDisposable disposable) {
        useHint(logo_hints, 1, disposable);
    }

    public void useHint(final LogoHints hintsNew, final int hintCost, final CompositeDisposable disposable) {

        // If the deduction never calls back, neither the cached total nor the saved hints change.
        Game.user.deductHints(hintCost, disposable, new UserModel.DeductHintsCallback() {
            @Override
            public void onDeducted() {
                // Only added after the deduction succeeds, and before the save has finished, so a
                // count that reload dropped is read first without this hint.
                hintsUsedCount = getHintsUsed() + hintCost;
                save(hintsNew, disposable);
            }
        });
    }

    public void useReveal(final LogoHints hintsNew, final CompositeDisposable compositeDisposable) {
        Game.user.deductHints(Config.reveal_cost, compositeDisposable, new UserModel.DeductHintsCallback() {
            @Override
            public void onDeducted() {
                // Same order as useHint, with the reveal cost added to the total.
                hintsUsedCount = getHintsUsed() + Config.reveal_cost;
                save(hintsNew, compositeDisposable);
            }
        });
    }

    public int getHintsUsed() {
        // Counted once and then served from the cache until reload() or a hint use changes it.
        if (hintsUsedCount == -1) {
            // Legacy rows hold a count that is summed in SQL; other rows hold a bit mask of used
            // hints, counted as in getHintsUsedByTid.
            Cursor cur = DatabaseManager.getInstance().openDatabase().query("HINTS", new String[]{Config.legacy_hints ? "Sum(HINTS) as count" : "HINTS"}, "UID = " + Game.user.getUserId(), null, null, null, null);

            hintsUsedCount = 0; // assume 0 dont throw errors

            // no row found leaves it at 0
            while (cur.moveToNext()) {
                // Example without legacy hints: masks 5 (binary 101) and 2 (binary 10) give 2 + 1
                // = 3 hints.
                hintsUsedCount += Config.legacy_hints ? cur.getInt(0) : Integer.bitCount(cur.getInt(0));
            }

            cur.close();
            DatabaseManager.getInstance().closeDatabase();
        }


        return hintsUsedCount;
    }

    public int getHintsUsedByTid(int tid) {
        // Limits the count to the packs listed for this type; it is recomputed on each call and
        // not cached.
        Cursor cur = DatabaseManager.getInstance().openDatabase().query(
                "HINTS",
                ((Config.legacy_hints ? new String[]{"Sum(HINTS) as count"} : new String[]{"HINTS"})),
                "UID = " + Game.user.getUserId() + " and PID in(" + Game.pack_types.getPidsString(tid) + ")",
                null, null, null, null);
        int hintCount = 0;

        // legacy hints store a count, otherwise each row holds a bit mask of used hints
        if (Config.legacy_hints) {
            // The SUM query gives at most one row; if the cursor has no row, the count stays 0.
            cur.moveToFirst();

            // no row found
            try {
                hintCount = cur.getInt(0);
            } catch (CursorIndexOutOfBoundsException e) {
            }
        } else {
            // count set bits of each hint mask
            while (cur.moveToNext()) {
                try {
                    hintCount += Integer.bitCount(cur.getInt(0));
                } catch (CursorIndexOutOfBoundsException e) {
                }
            }
        }

        cur.close();
        DatabaseManager.getInstance().closeDatabase();

        return hintCount;
    }

    public void reload() {
        // Forces the next getHintsUsed call to recount from the table.
        hintsUsedCount = -1;
    }

    /**
     * Returns the raw cache, which can be -1, unlike getHintsUsed.
     */
    public int getHintsUsedCount() { return hintsUsedCount; }

}
