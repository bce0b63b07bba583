/*
 * Creates and upgrades the local "Master.db" SQLite database through the SQLiteOpenHelper
 * lifecycle. The framework calls onCreate the first time the file is opened, which runs one CREATE
 * TABLE string per table. It calls onUpgrade when DATABASE_VERSION rises, which drops those tables
 * and rebuilds them empty. The table definitions are string constants assembled from shared
 * pieces, so changing a column means editing its string and raising the version. insertRequestLog
 * is the one method that writes data: it takes the helper's writable database, replaces the row
 * for one URL and closes the database again.
 */
package SQLiteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * An instance is tied to one file name and version. The file is opened lazily on the first
 * getWritableDatabase call, not in the constructor.
 */
public class MasterDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    /**
     * Both the name and the version are handed to the superclass in the constructor. Changing the
     * name therefore starts a separate, empty database file.
     */
    public static final String DATABASE_NAME = "Master.db";
    /**
     * Milliseconds: 1,200,000 / 60,000 = 20 minutes. This is the same unit as
     * System.currentTimeMillis, which insertRequestLog stores as TimeStamp.
     */
    public static final long TIME_TO_REFRESH_HOME_REQUEST = 1200000; //20 mins for home refresh
    public MasterDbHelper(Context context) {
        // A null cursor factory means default cursors are used. The version passed here decides
        // whether onCreate or onUpgrade runs when the file is opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Java runs the field initializer of isDelete before this constructor body, so the field
        // is true either way.
        isDelete = true;
    }
    public Boolean isDelete = true;

    /**
     * TEXT_TYPE carries its own leading space so it can be appended straight after a column name.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Id is a plain INTEGER here, not a key, so duplicate Ids are accepted. RecordType has no
     * declared type, which SQLite allows; its values get no type affinity.
     */
    private static final String SQL_CREATE_ADMIN_STRUCTURE_LIST =
            "CREATE TABLE AdminStructureList (" +
                    "Id INTEGER " + COMMA_SEP +
                    "Code" + TEXT_TYPE + COMMA_SEP +
                    "Name" + TEXT_TYPE + COMMA_SEP +
                    "RecordType" + " )";
    /**
     * Code has no declared type, the same as RecordType above.
     */
    private static final String SQL_CREATE_COUNTRY_LIST =
            "CREATE TABLE CountryEntity (" +
                    "Id INTEGER " + COMMA_SEP +
                    "Name" + TEXT_TYPE + COMMA_SEP +
                    "Code" + " )";
    /**
     * INTEGER PRIMARY KEY makes Id an alias of the SQLite rowid. Inserting an Id that already
     * exists fails with a constraint error, and a row with no Id gets the next rowid.
     */
    private static final String SQL_CREATE_VESSEL_LIST =
            "CREATE TABLE VesselList (" +
                    "Id INTEGER PRIMARY KEY " + COMMA_SEP +
                    "CatName" + TEXT_TYPE + COMMA_SEP +
                    "IMO" + TEXT_TYPE + COMMA_SEP +
                    "VesselType" + TEXT_TYPE + COMMA_SEP +
                    "LOA" + TEXT_TYPE + COMMA_SEP +
                    "Draft" + TEXT_TYPE + " )";

    private static final String SQL_CREATE_JOB_WORKS =
            "CREATE TABLE JobWorkList (" +
                    "Id INTEGER PRIMARY KEY" + COMMA_SEP +
                    "JobHdId" + TEXT_TYPE + COMMA_SEP +
                    "WorkId" + TEXT_TYPE + COMMA_SEP +
                    "WorkValuesId" + TEXT_TYPE + COMMA_SEP +
                    "Remarks" + TEXT_TYPE + COMMA_SEP +
                    "WorkDescription" + TEXT_TYPE + " )";
    /**
     * Name has no declared type, and Id is not a key, so several ports may share an Id.
     */
    private static final String SQL_CREATE_PORT_LIST =
            "CREATE TABLE PortEntity (" +
                    "Id INTEGER " + COMMA_SEP +
                    "CountryId" + TEXT_TYPE + COMMA_SEP +
                    "Code" + TEXT_TYPE + COMMA_SEP +
                    "Name" + " )";

    /**
     * Coordinates are held twice: once as degree, minute and direction parts and once as the
     * Latitude and Longitude columns, all as TEXT. Nothing in this class keeps the two forms in
     * step.
     */
    private static final String SQL_CREATE_LOCATION_LIST =
            "CREATE TABLE LocationEntity (" +
                    "Id INTEGER " + COMMA_SEP +
                    "LocationName" + TEXT_TYPE + COMMA_SEP +
                    "PortId" + TEXT_TYPE + COMMA_SEP +
                    "LatDegree" + TEXT_TYPE + COMMA_SEP +
                    "LatMinute" + TEXT_TYPE + COMMA_SEP +
                    "LatDirection" + TEXT_TYPE + COMMA_SEP +
                    "LonDegree" + TEXT_TYPE + COMMA_SEP +
                    "LonMinute" + TEXT_TYPE + COMMA_SEP +
                    "LonDirection" + TEXT_TYPE + COMMA_SEP +
                    "Latitude" + TEXT_TYPE + COMMA_SEP +
                    "Longitude" + TEXT_TYPE +" )";

    /**
     * Here the comma after the key is written inline and COMMA_SEP leads each following column.
     * The resulting SQL has the same shape as the other definitions.
     */
    private static final String SQL_CREATE_WORK =
            "CREATE TABLE WorkList (" +
                    "Id INTEGER PRIMARY KEY ,"+
                    "WorkDescription" + TEXT_TYPE +
                    COMMA_SEP + "WorkValueType" + TEXT_TYPE +
                    COMMA_SEP + "ParentId" + TEXT_TYPE +
                    COMMA_SEP + "Active" + TEXT_TYPE +
                    COMMA_SEP + "IsMandatory" + TEXT_TYPE +
                    COMMA_SEP + "SortOrder" + TEXT_TYPE +
                    COMMA_SEP + "WorkType" + TEXT_TYPE + " )";
    private static final String SQL_CREATE_WORK_VALUE_LIST =
            "CREATE TABLE WorkValueList (" +
                    "Id INTEGER PRIMARY KEY" + COMMA_SEP +
                    "WorkId" + TEXT_TYPE + COMMA_SEP +
                    "SortOrder" + TEXT_TYPE + COMMA_SEP +
                    "Value" + TEXT_TYPE + COMMA_SEP +
                    "Active" + TEXT_TYPE + COMMA_SEP +
                    "IsPrimary" + TEXT_TYPE + " )";
    /**
     * AUTOINCREMENT stops SQLite from reusing an Id, even after insertRequestLog deletes the
     * earlier row for a URL, so Ids keep growing.
     */
    private static final String SQL_CREATE_REQUEST_LOG =
            "CREATE TABLE RequestLog (" +
                    "Id INTEGER PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    "URL" + TEXT_TYPE + COMMA_SEP +
                    "Parameters" + TEXT_TYPE + COMMA_SEP +
                    "TimeStamp" + TEXT_TYPE + " )";
    /**
     * PageId is the primary key, so each page has at most one rights row. The four Is* flags are
     * stored as TEXT.
     */
    private static final String SQL_CREATE_PAGE_RIGHTS =
            "CREATE TABLE PageRights (" +
                    "PageId INTEGER PRIMARY KEY " + COMMA_SEP +
                    "PageName" + TEXT_TYPE + COMMA_SEP +
                    "IsAdd" + TEXT_TYPE + COMMA_SEP +
                    "IsAmend" + TEXT_TYPE + COMMA_SEP +
                    "IsDelete" + TEXT_TYPE + COMMA_SEP +
                    "IsView" + TEXT_TYPE + " )";
    /**
     * ObjectRights has no key, so several rows may share one PageId.
     */
    private static final String SQL_CREATE_OBJECT_RIGHTS =
            "CREATE TABLE ObjectRights (" +
                    "PageId INTEGER " + COMMA_SEP +
                    "ObjectName" + TEXT_TYPE + COMMA_SEP +
                    "ObjectType" + TEXT_TYPE + COMMA_SEP +
                    "Permission" + TEXT_TYPE + " )";
    private static final String SQL_CREATE_SEARCH_FILTER =
            "CREATE TABLE SearchFilter (" +
                    "Id INTEGER " + COMMA_SEP +
                    "EntityName" + TEXT_TYPE + COMMA_SEP +
                    "TableColumn" + TEXT_TYPE + COMMA_SEP +
                    "AppCode" + TEXT_TYPE + COMMA_SEP +
                    "IsPrimary" + TEXT_TYPE + " )";
    private static final String SQL_CREATE_TEAM_MEMBER_LIST =
            "CREATE TABLE UserList (" +
                    "Id INTEGER " + COMMA_SEP +
                    "HasMultipleJobs" +TEXT_TYPE + COMMA_SEP +
                    "Name" + TEXT_TYPE + " )";
    private static final String SQL_CREATE_TEAM_LIST =
            "CREATE TABLE TeamList (" +
                    "Id INTEGER " + COMMA_SEP +
                    "Job_Hd_Id" + TEXT_TYPE + COMMA_SEP +
                    "User_Id" + TEXT_TYPE + COMMA_SEP +
                    "Is_Lock" + TEXT_TYPE + COMMA_SEP +
                    "ReadStatus" + TEXT_TYPE + COMMA_SEP +
                    "Status" + TEXT_TYPE + " )";
    private static final String SQL_CREATE_TEAM_ROLE_LIST =
            "CREATE TABLE TeamRoleList (" +
                    "Id INTEGER " + COMMA_SEP +
                    "Team_Id" + TEXT_TYPE + COMMA_SEP +
                    "Role_Id" + TEXT_TYPE + COMMA_SEP +
                    "User_Id" + TEXT_TYPE + " )";

    private static final String SQL_DELETE_ENTRIES =
            " DROP TABLE IF EXISTS JobWorkList " +
                    "DROP TABLE IF EXISTS AdminStructureList " +
                    "DROP TABLE IF EXISTS VesselList " +
                    "DROP TABLE IF EXISTS WorkList " +
                    "DROP TABLE IF EXISTS WorkValueList " +
                    "DROP TABLE IF EXISTS PageRights " +
                    "DROP TABLE IF EXISTS ObjectRights " +
                    "DROP TABLE IF EXISTS SearchFilter " +
                    "DROP TABLE IF EXISTS UserList " +
                    "DROP TABLE IF EXISTS TeamList " +
                    "DROP TABLE IF EXISTS TeamRoleList " +
                    "DROP TABLE IF EXISTS CountryEntity " +
                    "DROP TABLE IF EXISTS PortEntity " +
                    "DROP TABLE IF EXISTS LocationEntity";
    /**
     * Each of these constants empties one table with DELETE and keeps its schema, unlike a DROP.
     */
    private static final String SQL_DELETE_JOB_WORKS =
            "Delete from  JobWorkList";
    private static final String SQL_DELETE_ADMIN_STRUCTURE_LIST =
            "Delete from  AdminStructureList";

    private static final String SQL_DELETE_WORK =
            "Delete from  WorkList";

    private static final String SQL_DELETE_WORK_VALUE_LIST =
            "Delete from  WorkValueList";

    private static final String SQL_DELETE_VESSEL_LIST =
            "Delete from  VesselList";

    private static final String SQL_DELETE_PAGE_RIGHTS_LIST =
            "Delete from  PageRights";
    private static final String SQL_DELETE_OBJECT_RIGHTS_LIST =
            "Delete from  ObjectRights";
    private static final String SQL_DELETE_SEARCH_FILTER =
            "Delete from  SearchFilter";
    private static final String SQL_DELETE_TEAM_ROLE_LIST =
            "Delete from  TeamRoleList";
    private static final String SQL_DELETE_TEAM_LIST =
            "Delete from  TeamList";
    private static final String SQL_DELETE_TEAM_MEMBER_LIST =
            "Delete from  UserList";
    private static final String SQL_DELETE_COUNTRY_LIST =
            "Delete from  CountryEntity";
    private static final String SQL_DELETE_PORT_LIST =
            "Delete from  PortEntity";
    private static final String SQL_DELETE_LOCATION_LIST =
            "Delete from  LocationEntity";
    /**
     * SQLiteOpenHelper calls this inside a transaction, and only when the file has no schema yet.
     * If any statement throws, the transaction rolls back and the next open tries again.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ADMIN_STRUCTURE_LIST);
        db.execSQL(SQL_CREATE_VESSEL_LIST);
        db.execSQL(SQL_CREATE_JOB_WORKS);
        db.execSQL(SQL_CREATE_WORK);
        db.execSQL(SQL_CREATE_WORK_VALUE_LIST);
        db.execSQL(SQL_CREATE_REQUEST_LOG);
        db.execSQL(SQL_CREATE_PAGE_RIGHTS);
        db.execSQL(SQL_CREATE_OBJECT_RIGHTS);
        db.execSQL(SQL_CREATE_SEARCH_FILTER);
        db.execSQL(SQL_CREATE_TEAM_MEMBER_LIST);
        db.execSQL(SQL_CREATE_TEAM_LIST);
        db.execSQL(SQL_CREATE_TEAM_ROLE_LIST);
        db.execSQL(SQL_CREATE_COUNTRY_LIST);
        db.execSQL(SQL_CREATE_PORT_LIST);
        db.execSQL(SQL_CREATE_LOCATION_LIST);
    }
    /**
     * This runs when the stored version is below DATABASE_VERSION. It ignores both version numbers
     * and rebuilds everything, so every stored row is lost, request logs included. Each drop is a
     * separate execSQL call because execSQL takes one statement.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS AdminStructureList");
        db.execSQL("DROP TABLE IF EXISTS JobWorkList");
        db.execSQL("DROP TABLE IF EXISTS VesselList");
        db.execSQL("DROP TABLE IF EXISTS WorkList");
        db.execSQL("DROP TABLE IF EXISTS WorkValueList");
        db.execSQL("DROP TABLE IF EXISTS RequestLog");
        db.execSQL("DROP TABLE IF EXISTS PageRights");
        db.execSQL("DROP TABLE IF EXISTS ObjectRights");
        db.execSQL("DROP TABLE IF EXISTS SearchFilter");
        db.execSQL("DROP TABLE IF EXISTS UserList");
        db.execSQL("DROP TABLE IF EXISTS TeamList");
        db.execSQL("DROP TABLE IF EXISTS TeamRoleList");
        db.execSQL("DROP TABLE IF EXISTS CountryEntity");
        db.execSQL("DROP TABLE IF EXISTS PortEntity");
        db.execSQL("DROP TABLE IF EXISTS LocationEntity");
        // Recreating through onCreate keeps one source for the schema, so a new table has to
        // appear both in onCreate and in the drop list above.
        onCreate(db);
    }

    /**
     * Keeps one log row per URL by deleting any row for sUrl and then inserting one with the new
     * parameters and the current time. For example, two calls for the same URL leave a single row
     * holding the second call's parameters.
     */
    public void insertRequestLog(String sUrl, String sParameters){
        SQLiteDatabase db = getWritableDatabase();
        // Keep only the latest log entry per URL
        db.delete("RequestLog", "URL = ?", new String[]{String.valueOf(sUrl)});
        ContentValues values = new ContentValues();
        values.put("URL", sUrl);
        values.put("Parameters", sParameters);
        // The long millisecond value goes into a TEXT column, so SQLite stores it as its decimal
        // text.
        values.put("TimeStamp", System.currentTimeMillis());
        // The empty nullColumnHack only matters for an empty ContentValues. That cannot happen
        // here, because three keys are always put.
        db.insert("RequestLog", "", values);
        db.close();
    }



}
