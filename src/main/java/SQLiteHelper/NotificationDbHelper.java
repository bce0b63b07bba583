/*
 * Owns the "Notifications.db" SQLite file, which holds the single table NotifyPageEntity. All
 * eight columns are TEXT and there is no key, so repeated ReferenceId values are allowed.
 * NotificationDao builds this helper and writes through it. On any version change, up or down, the
 * table is dropped and recreated empty.
 */
package SQLiteHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NotificationDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Notifications.db";

    public NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The field initializer runs before this body, so isDelete is true either way.
        isDelete = true;
    }
    public Boolean isDelete = true;

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE NotifyPageEntity (" +
                    "ReferenceId" + TEXT_TYPE + COMMA_SEP
                    + "Title" + TEXT_TYPE + COMMA_SEP
                    + "SubTitle" + TEXT_TYPE + COMMA_SEP
                    + "NotifyDate" + TEXT_TYPE + COMMA_SEP
                    + "NotifyTime" + TEXT_TYPE + COMMA_SEP
                    + "Status" + TEXT_TYPE + COMMA_SEP
                    + "NotifiedUserName" + TEXT_TYPE + COMMA_SEP
                    + "MsgType" + TEXT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS NotifyPageEntity" ;

    private static final String SQL_DELETE_ALL_ENTRIES =
            "Delete from  NotifyPageEntity";


    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop comes first so that the CREATE TABLE in onCreate, which has no IF NOT EXISTS,
        // does not fail. All stored notifications are lost in the process.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
    /**
     * This override is needed because SQLiteOpenHelper's default downgrade throws. Opening with a
     * lower version rebuilds the table the same way an upgrade does.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

}
