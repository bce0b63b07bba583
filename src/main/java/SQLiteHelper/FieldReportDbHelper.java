/*
 * Defines FieldReport.db, with a header table for the field report and a table of its events.
 * SQLiteOpenHelper calls onCreate for a new file and onUpgrade when DATABASE_VERSION rises, and
 * onUpgrade drops both tables before rebuilding them. FieldReportDao builds its SQL from the
 * SqlEntry names, so column names there and in the CREATE strings stay aligned only through these
 * constants.
 */
package SQLiteHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class FieldReportDbHelper extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "FieldReport.db";
    /**
     * This is 1,200,000 milliseconds, or twenty minutes.
     */
    public static final long TIME_TO_REFRESH_HOME_REQUEST =2 * 10 * 60 * 1000L;
    public Boolean isDelete =true;
    public FieldReportDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        isDelete = true;

    }

    /**
     * Runs once, when the database file is created.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_FIELD_REPORT_HEADER);
        db.execSQL(SQL_CREATE_EVENT_DETAILS);
    }

    /**
     * Runs when DATABASE_VERSION goes up. Both tables are dropped and created again, so cached
     * rows are lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER);
        db.execSQL("DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_EVENT_DETAILS);
        onCreate(db);
    }

    /**
     * The header uses "Remark" and the events use "Remarks"; they are separate constants, so
     * changing one does not touch the other table.
     */
    public static abstract class SqlEntry implements BaseColumns {

        public static final String TABLE_NAME_FIELD_REPORT_HEADER = "FieldReportHdEntity";
        public static final String TABLE_NAME_EVENT_DETAILS = "EventDetailsEntity";

        public static final String COLUMN_NAME_ID_FIELD_REPORT_HEADER = "Id";
        public static final String COLUMN_NAME_Forward_ID = "Forward";
        public static final String COLUMN_NAME_MID = "Mid";
        public static final String COLUMN_NAME_AFT = "Aft";
        public static final String COLUMN_NAME_CURRENT = "Current";
        public static final String COLUMN_NAME_WEATHER_CONDITION = "WeatherCondition";
        public static final String COLUMN_NAME_SEA_CONDITION = "SeaCondition";
        public static final String COLUMN_NAME_VISIBILITY = "Visibility";
        public static final String COLUMN_NAME_JobHd_ID = "JobHdId";
        public static final String COLUMN_NAME_REMARK = "Remark";
        public static final String COLUMN_NAME_IS_LOCK = "Is_Lock";

        public static final String COLUMN_NAME_ID_EVENT_DETAILS = "Id";
        public static final String COLUMN_NAME_TIME_COMMENCED = "TimeCommenced";
        public static final String COLUMN_NAME_TIME_COMPLETED = "TimeCompleted";
        public static final String  COLUMN_NAME_EVENT_DATE= "EventDate";
        public static final String  COLUMN_NAME_EVENT_DESCRIPTION= "EventDescription";
        public static final String COLUMN_NAME_REMARKS = "Remarks";

    }

    private static final String TEXT_TYPE = " TEXT";

    /**
     * Id is INTEGER PRIMARY KEY and so the rowid, which means header Ids must be unique integers.
     * Is_Lock is declared before Remark, the reverse of the insert order, but ContentValues
     * matches columns by name, so this is harmless.
     */
    private static final String SQL_CREATE_FIELD_REPORT_HEADER =
            "CREATE TABLE " + SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER
                    + " ("+SqlEntry.COLUMN_NAME_ID_FIELD_REPORT_HEADER+" INTEGER PRIMARY KEY ,"+
                    SqlEntry.COLUMN_NAME_Forward_ID+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_MID+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_AFT+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_CURRENT+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_WEATHER_CONDITION+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_SEA_CONDITION+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_VISIBILITY+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_JobHd_ID+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_IS_LOCK+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_REMARK+ TEXT_TYPE+""+
                    " )";

    /**
     * EventDate is TEXT and holds the server's date text, not the reformatted value the models
     * carry.
     */
    private static final String SQL_CREATE_EVENT_DETAILS =
            "CREATE TABLE " + SqlEntry.TABLE_NAME_EVENT_DETAILS
                    + " ("+SqlEntry.COLUMN_NAME_ID_EVENT_DETAILS+" INTEGER PRIMARY KEY ,"+
                    SqlEntry.COLUMN_NAME_TIME_COMMENCED+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_TIME_COMPLETED+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_EVENT_DATE+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_EVENT_DESCRIPTION+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_REMARKS+ TEXT_TYPE+
                    " )";


    /**
     * These match the delete text that FieldReportDao builds inline before reloading each table.
     */
    private static final String SQL_DELETE_FIELD_REPORT_HEADER =  "Delete from  "  + SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER;
    private static final String SQL_DELETE_EVENT_DETAILS =  "Delete from  "  + SqlEntry.TABLE_NAME_EVENT_DETAILS;

    private static final String SQL_DELETE_ENTRIES = " DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER + " DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_EVENT_DETAILS;
    private static final String COMMA_SEP = ",";

}
