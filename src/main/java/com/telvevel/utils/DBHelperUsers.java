/*
 * Keeps the user database file in place: the constructor calls initialize, which copies the
 * bundled asset only when no file exists yet. An existing file is never overwritten, so stored
 * user rows survive app updates. Schema changes instead go through onUpgrade, which
 * SQLiteOpenHelper calls when it opens a file storing a version below DATABASE_VERSION.
 */
package com.telvevel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelperUsers extends SQLiteOpenHelper {

    public static final String TAG = "DBHelperUsers";

    public static final String DATABASE_NAME = "logogame.db";

    /**
     * Raising this makes the helper call onUpgrade on older files when it opens them; the file
     * itself stays.
     */
    public static final int DATABASE_VERSION = 2;

    // Table Names
    public static final String tbl_users = "USERS";
    public static final String tbl_friends = "FRIENDS";
    public static final String tbl_hints = "HINTS";
    public static final String tbl_answers = "ANSWER";

    public static final String current = "CURRENT";
    public static final String timestamp = "TIMESTAMP";
    public static final String lid = "LID";

    public static final String locale = "LOCALE";
    public static final String score = "SCORE";

    public static final String uid = "UID";
    public static final String fuid = "FUID";
    public static final String logos_guessed = "LOGOS_GUESSED";
    public static final String permission = "PERMISSION";
    public static final String first_name = "FIRST_NAME";
    public static final String fullname = "FULL_NAME";
    public static final String image = "IMAGE";
    public static final String gender = "GENDER";
    public static final String country = "COUNTRY";
    public static final String time_added = "TIME_ADD";
    public static final String time_last_visit = "TIME_LAST_VISIT";

    public static final String level = "LEVEL";
    public static final String hints = "HINTS";
    public static final String clues = "CLUES";

    public static final String time_zone = "TIME_ZONE";

    public DBHelperUsers(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Runs before the helper's lazy open, so the copied file is what gets opened.
        initialize( context );
    }

    /**
     * Empty because the tables come with the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.e( TAG, "onUpgrade: " + oldVersion + " to " + newVersion );

        // Each block is keyed to the version it upgrades from: a file at version 1 gets these
        // steps, one already at 2 gets none.
        if( oldVersion < 2 ) {
            // IF EXISTS keeps each drop from failing when that table is absent.
            db.execSQL( "DROP TABLE IF EXISTS LOGOS" );
            db.execSQL( "DROP TABLE IF EXISTS LEVELS" );
            db.execSQL( "DROP TABLE IF EXISTS PACKS" );
            db.execSQL( "DROP TABLE IF EXISTS TYPES" );
            db.execSQL( "DROP TABLE IF EXISTS USERSTATS" );

            // SQLite adds the column with no default, so existing HINTS rows read NULL for CLUES.
            db.execSQL( "ALTER TABLE HINTS ADD CLUES INTEGER" );
        }
    }

    public static void initialize( final Context context ) {
        // Unlike the logos helper, no version check happens here; an existing file is left for
        // onUpgrade.
        if( !databaseExists( context ) ) copyDatabase( context );
    }

    /**
     * A failed copy deletes what it wrote, so the next start copies again, and fails this start.
     */
    private static void copyDatabase( final Context context ) {
        // Path of the database to write
        String outFileDir = getDatabaseDir( context );
        String outFileName = getDatabasePath( context );
        // The directory has to exist before FileOutputStream can create the file inside it.
        Utils.mkDirs( outFileDir );
        // Both streams are closed also when the copy fails
        try( InputStream myInput = context.getAssets().open( "databases/" + DATABASE_NAME );
             // Open the target file as the output stream
             OutputStream myOutput = new FileOutputStream( outFileName ) ) {
            // transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[ 1024 ];
            int length;
            // read returns -1 at end of stream, which ends the loop; each pass moves up to 1024
            // bytes.
            while( (length = myInput.read( buffer )) > 0) {
                myOutput.write( buffer, 0, length );
            }
            myOutput.flush();
        } catch (IOException e) {
            // Removing the partial file makes databaseExists false, so the next initialize copies
            // again.
            new File( outFileName ).delete();
            throw new IllegalStateException( "Copying " + DATABASE_NAME + " failed", e );
        }
    }

    public static boolean databaseExists( final Context context ) {
        // Presence alone decides whether to copy; the contents are not checked.
        return Utils.isFile( getDatabasePath( context ) );
    }

    public static String getDatabaseDir( final Context context ) {
        // The package directory string is joined without a separator, so it has to end with one.
        return Utils.getPackageDir( context ) + "databases/";
    }

    public static String getDatabasePath( final Context context ) {
        return getDatabaseDir( context ) + DATABASE_NAME;
    }
}
