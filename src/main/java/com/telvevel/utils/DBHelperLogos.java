/*
 * Keeps a bundled, read-mostly SQLite file in place on disk and names its tables and columns for
 * queries elsewhere. The constructor calls initialize before the helper ever opens the file.
 * initialize copies the asset over the database path when the file is absent or stores a version
 * below DATABASE_VERSION. After every successful copy, SynchronizerLogos.reset is called. Schema
 * changes are shipped by replacing the whole file, so onCreate and onUpgrade do no table work.
 */
package com.telvevel.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelperLogos extends SQLiteOpenHelper {

    public static final String TAG = "DBHelperLogos";

    public static final String DATABASE_NAME = "logodata.db";

    /**
     * Compared with the version stored in the existing file; raising it makes the next
     * construction overwrite that file with the asset.
     */
    public static final int DATABASE_VERSION = 4;
    public static final int DATABASE_BUILD_TIME = 1446983957;

    // Table Names
    public static final String tbl_logos = "LOGOS";
    public static final String tbl_levels = "LEVELS";
    public static final String tbl_packs = "PACKS";
    public static final String tbl_types = "TYPES";
    public static final String tbl_types_stats = "TYPES_STATS";
    public static final String tbl_languages = "LANGUAGES";
    public static final String tbl_categories = "CATEGORIES";

    // Common column names
    public static final String id = "ID";
    public static final String name = "NAME";
    public static final String image = "IMAGE";
    public static final String priority_locales = "PRIORITY_LOCALES";

    // Common column names
    public static final String timestamp = "TIMESTAMP";
    public static final String uid = "UID";
    public static final String score = "SCORE";
    public static final String enable = "ENABLED";
    public static final String level = "LEVEL";
    public static final String lang = "LANG";
    public static final String logos_guessed = "LOGOS_GUESSED";
    public static final String hints = "HINTS";

    public static final String legal = "LEGAL";
    public static final String image_a = "IMAGE_A";
    public static final String image_q = "IMAGE_Q";
    public static final String image_f = "IMAGE_F";
    public static final String alphabet = "ALPHABET";

    public static final String link = "LINK";
    public static final String breakdown = "BREAKDOWN";

    public static final String logos_count = "LOGOS_COUNT";
    public static final String color = "COLOR";
    public static final String cid = "CID";
    public static final String lid = "LID";
    public static final String locale = "LOCALE";
    public static final String country = "COUNTRY";
    public static final String rating = "RATING";
    public static final String mean = "MEAN";
    public static final String std_dev = "STD_DEV";
    public static final String fuid = "FUID";
    public static final String current = "CURRENT";
    public static final String time_last_visit = "TIME_LAST_VISIT";
    public static final String time_added = "TIME_ADD";
    public static final String gender = "GENDER";
    public static final String permission = "PERMISSION";
    public static final String first_name = "FIRST_NAME";
    public static final String fullname = "FULL_NAME";
    public static final String fullname_p = "FULL_NAME_P";

    public static final String tid = "TID";
    public static final String total = "TOTAL";
    public static final String direction = "DIRECTION";

    public static final String unlock_level = "UNLOCK_LEVEL";
    public static final String unlock_score = "UNLOCK_SCORE";

    public static final String clues = "CLUES";
    public static final String order = "`ORDER`";   // quoted: ORDER is an SQL keyword

    public static final String time_zone = "TIME_ZONE";

    public DBHelperLogos(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // SQLiteOpenHelper opens the file only on the first getReadableDatabase or
        // getWritableDatabase call, so running initialize here puts the file in place first.
        initialize( context );
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs; outdated files are replaced by initialize rather than migrated here.
        Log.e( TAG, "onUpgrade: " + oldVersion + " to " + newVersion );
    }

    public static void initialize( final Context context ) {
        if( !databaseExists( context ) ) copyDatabase( context );
        else {
            // Stays 0 when opening or reading fails, so an unreadable file counts as outdated: 0 <
            // 4 leads to a fresh copy.
            int version = 0;
            try {
                // Opened read-only and closed right away, only to read the stored version number.
                SQLiteDatabase dbTmp = SQLiteDatabase.openDatabase( DBHelperLogos.getDatabasePath( context ), null, SQLiteDatabase.OPEN_READONLY );
                version = dbTmp.getVersion();
                dbTmp.close();
            } catch( Exception e ) {
                Crashlytics.logException( e );
            }

            // A file storing version 3 gives 3 < 4 and is overwritten; a file storing 4 is kept as
            // is.
            if( version < DATABASE_VERSION ) copyDatabase( context );   // overwrite
        }
    }

    /**
     * Copies the bundled asset over the database path. A failed copy deletes what it wrote, so the
     * next start copies again, and fails this start.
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

            // Reached only after the whole file has been written; any IOException before this
            // skips the reset.
            SynchronizerLogos.reset( context );
        } catch (IOException e) {
            // Removing the partial file makes databaseExists false, so the next initialize copies
            // again.
            new File( outFileName ).delete();
            throw new IllegalStateException( "Copying " + DATABASE_NAME + " failed", e );
        }
    }

    public static boolean databaseExists( final Context context ) {
        // Only presence is checked here; initialize checks the stored version separately.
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
