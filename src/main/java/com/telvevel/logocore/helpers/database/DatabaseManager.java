package com.telvevel.logocore.helpers.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.telvevel.logocore.AppContext;
import com.telvevel.utils.DBHelperLogos;
import com.telvevel.utils.DBHelperUsers;

/**
 * The one connection of the app: the users database as main, the content database attached AS
 * CONTENT. Each openDatabase is paired with a closeDatabase; the last close closes the connection.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private final String contentPath;
    private final DBHelperUsers usersHelper;
    private SQLiteDatabase database;
    private int openCounter = 0;

    private DatabaseManager(Context context) {
        // The helpers copy or replace the files, so both are in place before the first open.
        new DBHelperLogos(context).close();
        contentPath = DBHelperLogos.getDatabasePath(context);
        usersHelper = new DBHelperUsers(context);
    }

    /**
     * Called at start, with the app's context.
     */
    public static synchronized void initializeInstance(Context context) {
        instance = new DatabaseManager(context);
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) initializeInstance(AppContext.getContext());
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        if (openCounter++ == 0) {
            database = usersHelper.getWritableDatabase();
            database.execSQL("ATTACH DATABASE ? AS CONTENT", new Object[]{contentPath});
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCounter > 0 && --openCounter == 0) {
            usersHelper.close();
            database = null;
        }
    }
}
