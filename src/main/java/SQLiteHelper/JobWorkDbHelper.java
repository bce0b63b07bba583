/*
 * Defines the SQLite schema for the JobList and ContactList tables and manages it through
 * SQLiteOpenHelper. onCreate builds both tables when the database file is first opened. Any change
 * of schema version, up or down, drops both tables and rebuilds them, discarding all cached jobs
 * and contacts.
 */
package SQLiteHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JobWorkDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "JobWork.db";

    public Boolean isDelete = true;
	/**
	 * 20 * 60 * 1000 milliseconds, that is 1,200,000 ms or 20 minutes.
	 */
	public static final long TIME_TO_REFRESH_HOME_REQUEST = 20*60*1000;

    private static final String TEXT_TYPE = " TEXT";

    private static final String COMMA_SEP = ",";

    private static final String SQL_DELETE_JOB_LIST_HD =
            "Delete from  JobList";

    private static final String SQL_DELETE_CONTACT_LIST =
            "Delete from  ContactList";

    /**
     * Id is INTEGER PRIMARY KEY, which makes it the rowid alias, so inserting an existing Id
     * fails; every other column is TEXT. JobWorkDao writes all twenty columns in insertJobListHD
     * but only seven in insertJobList.
     */
    private static final String SQL_CREATE_JOB_LIST_HD =
            "CREATE TABLE JobList (" +
                    "Id INTEGER PRIMARY KEY " + COMMA_SEP +
                    "JobNumber" + TEXT_TYPE +  COMMA_SEP +
                    "JobDate" + TEXT_TYPE +  COMMA_SEP +
                    "CatType" + TEXT_TYPE + COMMA_SEP +
                    "IMO" + TEXT_TYPE+ COMMA_SEP +
                    "VesselType" + TEXT_TYPE + COMMA_SEP +
                    "LOA" + TEXT_TYPE + COMMA_SEP +
                    "Draft" + TEXT_TYPE + COMMA_SEP +
                    "ClassId" + TEXT_TYPE + COMMA_SEP +
                    "ImageType" + TEXT_TYPE + COMMA_SEP +
                    "IsLock" + TEXT_TYPE + COMMA_SEP +
                    "Status" + TEXT_TYPE + COMMA_SEP +
                    "Client" + TEXT_TYPE + COMMA_SEP +
                    "CatName" + TEXT_TYPE + COMMA_SEP +
                    "Location" + TEXT_TYPE + COMMA_SEP +
                    "CountryId" + TEXT_TYPE + COMMA_SEP +
                    "PortId" + TEXT_TYPE + COMMA_SEP +
                    "Active" + TEXT_TYPE + COMMA_SEP +
                    "JobRemarks" + TEXT_TYPE +  COMMA_SEP +
                    "Time" + TEXT_TYPE +
                    " )";

    /**
     * JobHdId links a contact to a job Id but is not a foreign key, so removing a job leaves its
     * contacts in place.
     */
    private static final String SQL_CREATE_CONTACT_LIST =
            "CREATE TABLE ContactList (" +
                    "Id INTEGER PRIMARY KEY" + COMMA_SEP +
                    "ContactName" + TEXT_TYPE + COMMA_SEP +
                    "DesignationId" + TEXT_TYPE + COMMA_SEP +
                    "Phone1" + TEXT_TYPE + COMMA_SEP +
                    "Phone2" + TEXT_TYPE + COMMA_SEP +
                    "JobHdId" + TEXT_TYPE +
                    " )";


    private static final String SQL_DELETE_ENTRIES =
            " DROP TABLE IF EXISTS JobList" +
            " DROP TABLE IF EXISTS ContactList";

    /**
     * DATABASE_VERSION is compared with the stored version when the database is opened; changing
     * it triggers onUpgrade or onDowngrade, which clear all data.
     */
    public JobWorkDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        isDelete = true;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_JOB_LIST_HD);
        db.execSQL(SQL_CREATE_CONTACT_LIST);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Discard the data and start over
        db.execSQL("DROP TABLE IF EXISTS JobList");
        db.execSQL("DROP TABLE IF EXISTS ContactList");
        onCreate(db);
    }
    /**
     * Without this override SQLiteOpenHelper throws when the stored version is higher than
     * DATABASE_VERSION; delegating makes a downgrade wipe and rebuild the tables just like an
     * upgrade.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
