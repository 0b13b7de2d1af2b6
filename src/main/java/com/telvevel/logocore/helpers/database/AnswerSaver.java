/*
 * Wraps the models' database work in cold Observables, so nothing runs until a subscriber does.
 * write opens the shared connection, runs the work and closes it in a finally block. That keeps
 * DatabaseManager's open count balanced even when the work throws, and the error then reaches the
 * subscriber. The writes emit no item and only complete.
 */
package com.telvevel.logocore.helpers.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.models.AnswersModel;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.HintsModel;
import com.telvevel.logocore.models.LogoHints;
import com.telvevel.logocore.models.types.Logo;

import io.reactivex.Observable;

import java.util.function.Consumer;

/**
 * Database work of the models as Observables, to run on a background scheduler. The writes emit
 * nothing and complete once the row is written.
 */
public class AnswerSaver {

    private static Observable<Void> write(final Consumer<SQLiteDatabase> work) {
        return Observable.fromCallable(() -> {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            try {
                work.accept(db);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
            // fromCallable needs a non-null value. ignoreElements then drops it.
            return Boolean.TRUE;
        }).ignoreElements().toObservable();
    }

    public static Observable<Void> save(long uid, int pid, int lid) {
        return write(db -> AnswersModel.sync_dbSave(db, uid, pid, lid));
    }

    public static Observable<Void> saveUserValues(long uid, ContentValues values) {
        // This is an update only. When no row has this UID, no row is changed or added.
        return write(db -> db.update("USERS", values, "UID = ?", new String[]{String.valueOf(uid)}));
    }

    public static Observable<Void> saveDeductedHints(long uid, int hints) {
        // Both this and saveAwardedHints store the new total passed in, not a difference.
        return saveHintsCount(uid, hints);
    }

    public static Observable<Void> saveAwardedHints(long uid, int hints) {
        return saveHintsCount(uid, hints);
    }

    private static Observable<Void> saveHintsCount(long uid, int hints) {
        ContentValues values = new ContentValues();
        values.put("HINTS", hints);
        return saveUserValues(uid, values);
    }

    public static Observable<LogoHints> fetchHints(Logo logo) {
        // Reads through Game.hints without write's open and close, and emits the fetched hints.
        return Observable.fromCallable(() -> Game.hints.fetch(logo));
    }

    public static Observable<Void> saveHints(LogoHints hints) {
        // The uid is read when saveHints is called, not when the Observable is subscribed.
        long uid = Game.user.getUserId();
        Logo logo = hints.getLogo();
        return write(db -> HintsModel.sync_dbSave(db, uid, logo.getPid(), logo.getLid(), hints.getHints(), hints.getClues()));
    }
}
