/*
 * Robolectric tests of the two database helpers, checked against files on disk. The content
 * database is copied from the assets below version 4 and kept at 4. The users database is copied
 * on first start, upgraded from version 1 to 2 in place, and kept at 2. A failed copy throws and
 * leaves nothing behind. Each test starts without either file, and create writes an older-version
 * file beforehand where a test needs one.
 */
package com.telvevel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Makes the parent folders, runs the given SQL and stamps the version. The caller must close
     * the returned database before a helper opens the same path.
     */
    private static SQLiteDatabase create(String path, int version, String... statements) {
        new File(path).getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        for (String sql : statements) db.execSQL(sql);
        db.setVersion(version);
        return db;
    }

    /**
     * A table exists when sqlite_master lists one with that exact name.
     */
    private static boolean hasTable(SQLiteDatabase db, String name) {
        return DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name}) > 0;
    }

    @Test
    public void firstStartCopiesBothDatabasesFromTheAssets() {
        // Relies on each test starting with no database files.
        assertFalse(DBHelperLogos.databaseExists(context));
        assertFalse(DBHelperUsers.databaseExists(context));

        SQLiteDatabase content = new DBHelperLogos(context).getReadableDatabase();
        SQLiteDatabase users = new DBHelperUsers(context).getReadableDatabase();

        assertEquals(4, content.getVersion());
        assertTrue(DatabaseUtils.queryNumEntries(content, "LOGOS") > 0);
        assertEquals(2, users.getVersion());
        // The copied users database has UID 1 as its current user.
        assertEquals(1, DatabaseUtils.longForQuery(users, "SELECT UID FROM USERS WHERE CURRENT = 'y'", null));
        assertTrue(context.getSharedPreferences("SynchronizerLogos", Context.MODE_PRIVATE).contains("last_sync"));
    }

    @Test
    public void aCopyThatCannotWriteFailsTheStartAndLeavesNoFile() {
        File users = new File(DBHelperUsers.getDatabasePath(context));
        // A folder at the database path makes the copy fail. After the exception, even the folder
        // is gone.
        assertTrue(users.mkdirs());                     // a folder stands where the file goes
        assertThrows(IllegalStateException.class, () -> new DBHelperUsers(context));
        assertFalse(users.exists());
    }

    @Test
    public void contentDatabaseBelowVersionFourIsReplaced_atFourIsKept() {
        String path = DBHelperLogos.getDatabasePath(context);
        // A version 3 file with an unknown table stands in the way. Opening the helper replaces it
        // with the asset copy, so the table disappears and LOGOS has rows.
        create(path, 3, "CREATE TABLE OLD (X INTEGER)").close();

        SQLiteDatabase db = new DBHelperLogos(context).getReadableDatabase();
        assertFalse(hasTable(db, "OLD"));
        assertTrue(DatabaseUtils.queryNumEntries(db, "LOGOS") > 0);
        // A row added at version 4 must survive reopening, which shows the file was not copied
        // again.
        db.execSQL("INSERT INTO LEVELS (LID, NAME, UNLOCK_SCORE) VALUES (99, 'Kept', 5)");
        db.close();

        db = new DBHelperLogos(context).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "LEVELS", "NAME = 'Kept'"));
    }

    @Test
    public void usersDatabaseAtVersionOneIsUpgraded_atTwoIsKept() {
        String path = DBHelperUsers.getDatabasePath(context);
        create(path, 1,
                "CREATE TABLE HINTS (UID INTEGER, PID INTEGER, LID INTEGER, HINTS INTEGER)",
                "CREATE TABLE LOGOS (LID INTEGER)",
                "CREATE TABLE USERSTATS (UID INTEGER)",
                "INSERT INTO HINTS VALUES (1, 1, 1, 3)").close();

        // The upgrade drops LOGOS and USERSTATS and adds a CLUES column to HINTS, keeping the
        // existing row and its value of 3.
        SQLiteDatabase db = new DBHelperUsers(context).getWritableDatabase();
        assertEquals(2, db.getVersion());
        assertFalse(hasTable(db, "LOGOS"));
        assertFalse(hasTable(db, "USERSTATS"));
        Cursor cursor = db.rawQuery("SELECT HINTS, CLUES FROM HINTS", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(3, cursor.getInt(0));
        cursor.close();
        db.close();

        // Opened again at version 2, nothing changes: the upgrade would fail on the existing column.
        db = new DBHelperUsers(context).getWritableDatabase();
        // The upgraded file is not replaced by the asset copy, so HINTS keeps its one row and no
        // USERS table appears.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "HINTS"));
        assertFalse(hasTable(db, "USERS"));
    }
}
