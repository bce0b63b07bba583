/*
 * Defines DivingClearance.db with three tables: a clearance header, its detail rows and an
 * attachment table. SQLiteOpenHelper runs onCreate for a new file and onUpgrade when
 * DATABASE_VERSION rises, and onUpgrade drops all three tables before calling onCreate again.
 * DivingClearanceDao builds its statements from the SqlEntry names, so only these constants keep
 * the two classes in step.
 */
package SQLiteHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DivingClearanceDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "DivingClearance.db";
    /**
     * This is 1,200,000 milliseconds, or twenty minutes.
     */
    public static final long TIME_TO_REFRESH_HOME_REQUEST = 2 * 10 * 60 * 1000L;
    public Boolean isDelete =true;

    public DivingClearanceDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        isDelete=true;
    }

    /**
     * Runs once, when the database file is created.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_DIVING_CLEARANCE_HEADER);
        db.execSQL(SQL_CREATE_DIVING_CLEARANCE_DETAILS);
        db.execSQL(SQL_CREATE_ATTACHMENT);

    }

    /**
     * Runs when DATABASE_VERSION goes up. All three tables are dropped and created again, so
     * cached rows are lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER);
        db.execSQL("DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS);
        db.execSQL("DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_ATTACHMENT);
        onCreate(db);
    }

    /**
     * COLUMN_NAME_REMARKS serves both the header and the detail table, so renaming it changes both
     * schemas and both inserts.
     */
    public static abstract class SqlEntry implements BaseColumns {

        public static final String TABLE_NAME_DIVING_CLEARANCE_HEADER = "DivingClearanceHdEntity";
        public static final String TABLE_NAME_DIVING_CLEARANCE_DETAILS = "DivingClearanceDtEntity";
        public static final String TABLE_NAME_ATTACHMENT = "AttachmentEntity";

        public static final String COLUMN_NAME_ID_DIVING_CLEARANCE_HEADER = "Id";
        public static final String COLUMN_NAME_JobHd_ID = "JobHdId";
        public static final String COLUMN_NAME_IS_LOCK = "Islock";
        public static final String COLUMN_NAME_REMARKS= "Remarks";

        public static final String COLUMN_NAME_ID_DIVING_CLEARANCE_DETAILS = "Id";
        public static final String COLUMN_NAME_WORK_ID = "WorkId";
        public static final String COLUMN_NAME_DIVING_HD_ID= "DivingHdId";
        public static final String COLUMN_NAME_IS_CHECKED = "Is_Checked";

        public static final String  COLUMN_NAME_ID_ATTACHMENT= "Id";
        public static final String  COLUMN_NAME_ATTACHMENT_FILE= "AttachmentFile";
        public static final String  COLUMN_NAME_ATTACHMENT_NAME= "AttachmentName";


    }

    private static final String TEXT_TYPE = " TEXT";

    /**
     * Id is INTEGER PRIMARY KEY and so the rowid, which means header Ids must be unique integer
     * values.
     */
    private static final String SQL_CREATE_DIVING_CLEARANCE_HEADER =
            "CREATE TABLE " + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER
                    + " ("+SqlEntry.COLUMN_NAME_ID_DIVING_CLEARANCE_HEADER+" INTEGER PRIMARY KEY ,"+
                    SqlEntry.COLUMN_NAME_JobHd_ID+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_IS_LOCK+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_REMARKS+TEXT_TYPE +
                    " )";

    /**
     * DivingHdId is plain TEXT with no foreign key, so nothing in the schema ties a detail row to
     * an existing header.
     */
    private static final String SQL_CREATE_DIVING_CLEARANCE_DETAILS =
            "CREATE TABLE " + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS
                    + " ("+SqlEntry.COLUMN_NAME_ID_DIVING_CLEARANCE_DETAILS+" INTEGER PRIMARY KEY ,"+
                    SqlEntry.COLUMN_NAME_WORK_ID+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_REMARKS+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_DIVING_HD_ID+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_IS_CHECKED+TEXT_TYPE +
                    " )";


    /**
     * With AUTOINCREMENT, SQLite picks the Id and never reuses one from a deleted row, unlike the
     * other two tables, whose Ids come from the server.
     */
    private static final String SQL_CREATE_ATTACHMENT =
            "CREATE TABLE " + SqlEntry.TABLE_NAME_ATTACHMENT
                    + " ("+SqlEntry.COLUMN_NAME_ID_ATTACHMENT+" INTEGER PRIMARY KEY AUTOINCREMENT ,"+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_FILE+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_NAME+TEXT_TYPE +
                    " )";

    /**
     * These match the delete text that DivingClearanceDao builds inline for the header and detail
     * tables.
     */
    private static final String SQL_DELETE_DIVING_CLEARANCE_HEADER=  "Delete from  "  + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER;
    private static final String SQL_DELETE_DIVING_CLEARANCE_DETAILS =  "Delete from  "  + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS;
    private static final String SQL_DELETE_ATTACHMENT =  "Delete from  "  + SqlEntry.TABLE_NAME_ATTACHMENT;

    private static final String SQL_DELETE_ENTRIES = " DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER + " DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS + " DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_ATTACHMENT;
    private static final String COMMA_SEP = ",";
}
