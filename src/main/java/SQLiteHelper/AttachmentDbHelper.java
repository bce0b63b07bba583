/*
 * Defines the schema of Attachment.db, which has two tables: ReferenceEntity for reference
 * attachments and SignInEntity for sign-in entries. SQLiteOpenHelper calls onCreate when the file
 * does not exist yet and onUpgrade when DATABASE_VERSION exceeds the stored version, and both
 * paths run the CREATE strings built from the SqlEntry names. AttachmentDao uses the same SqlEntry
 * constants for its table and column names, so renaming one here changes the SQL on both sides.
 */
package SQLiteHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class AttachmentDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this value triggers onUpgrade on the next open, which wipes both tables.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Attachment.db";
    /**
     * 2 * 10 * 60 * 1000 = 1,200,000 milliseconds, which is twenty minutes.
     */
    public static final long TIME_TO_REFRESH_HOME_REQUEST =2 * 10 * 60 * 1000L;
    /**
     * Set to true here and again in the constructor.
     */
    public Boolean isDelete =true;

    public  AttachmentDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        isDelete = true;

    }

    /**
     * Called once, when the database file is first created; the two tables are independent, so
     * their order does not matter.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_REFEENCE);
        db.execSQL(SQL_CREATE_SIGN_IN_ENTITY);
    }

    /**
     * Runs when DATABASE_VERSION is higher than the stored version. Both tables are dropped and
     * created again, so every cached row is lost.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_REFERENCE);
        db.execSQL("DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_SIGN_IN);
        onCreate(db);
    }

    /**
     * Both tables have columns named Id, AttachmentFile, AttachmentName, Location and
     * AttachedDate. Each table has its own constants, so the names can be changed for one table
     * without touching the other.
     */
    public static abstract class SqlEntry implements BaseColumns {
        public static final String TABLE_NAME_REFERENCE = "ReferenceEntity";
        public static final String TABLE_NAME_SIGN_IN = "SignInEntity";

        public static final String COLUMN_NAME_ID_REFERENCE = "Id";
        public static final String COLUMN_NAME_REF_ROW_ID_REFERENCE = "RefRowId";
        public static final String COLUMN_NAME_ATTACHMENT_FILE_REFERENCE = "AttachmentFile";
        public static final String COLUMN_NAME_ATTACHMENT_NAME_REFERENCE = "AttachmentName";
        public static final String  COLUMN_NAME_LOCATION_REFERENCE= "Location";
        public static final String  COLUMN_NAME_ATTACHMENT_DATE_REFERENCE= "AttachedDate";
        public static final String  COLUMN_NAME_ATTACHMENT_TYPE_REFERENCE= "AttachmentType";
        public static final String  COLUMN_NAME_ATTACHMENT_DESCRIPTION_REFERENCE= "AttachmentDescription";


        public static final String COLUMN_NAME_ID_SIGN_IN = "Id";
        public static final String COLUMN_NAME_ATTACHMENT_ID_SIGN_IN = "AttachmentId";
        public static final String COLUMN_NAME_NAME_SIGN_IN = "Name";
        public static final String  COLUMN_NAME_DESIGNATION_ID_SIGN_IN= "DesignationId";
        public static final String COLUMN_NAME_ATTACHMENT_FILE_SIGN_IN = "AttachmentFile";
        public static final String COLUMN_NAME_ATTACHMENT_NAME_SIGN_IN = "AttachmentName";
        public static final String  COLUMN_NAME_LOCATION_SIGN_IN= "Location";
        public static final String  COLUMN_NAME_ATTACHMENT_DATE_SIGN_IN= "AttachedDate";

    }

    private static final String TEXT_TYPE = " TEXT";

    /**
     * Id is INTEGER PRIMARY KEY and therefore the SQLite rowid, so the text Ids that AttachmentDao
     * puts are stored as integers and must be unique. The column order here differs from the
     * insert order, but ContentValues names each column, so that is harmless.
     */
    private static final String SQL_CREATE_REFEENCE=
            "CREATE TABLE " + SqlEntry.TABLE_NAME_REFERENCE
                    + " ("+SqlEntry.COLUMN_NAME_ID_REFERENCE+" INTEGER PRIMARY KEY ,"+
                    SqlEntry.COLUMN_NAME_REF_ROW_ID_REFERENCE+" INTEGER , "+SqlEntry.COLUMN_NAME_ATTACHMENT_FILE_REFERENCE+TEXT_TYPE +"," +
                    SqlEntry.COLUMN_NAME_ATTACHMENT_NAME_REFERENCE+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_LOCATION_REFERENCE+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_DATE_REFERENCE+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_TYPE_REFERENCE+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_DESCRIPTION_REFERENCE+ TEXT_TYPE+""+
                    " )";

    /**
     * AttachmentId is TEXT, so an empty string stays an empty string, which the isSigned check in
     * AttachmentDao depends on.
     */
    private static final String SQL_CREATE_SIGN_IN_ENTITY =
            "CREATE TABLE " + SqlEntry.TABLE_NAME_SIGN_IN
                    + " ("+SqlEntry.COLUMN_NAME_ID_SIGN_IN+" INTEGER PRIMARY KEY, "+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_ID_SIGN_IN+" TEXT,"+
                    SqlEntry.COLUMN_NAME_NAME_SIGN_IN+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_DESIGNATION_ID_SIGN_IN+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_FILE_SIGN_IN+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_NAME_SIGN_IN+TEXT_TYPE +","+
                    SqlEntry.COLUMN_NAME_LOCATION_SIGN_IN+ TEXT_TYPE+","+
                    SqlEntry.COLUMN_NAME_ATTACHMENT_DATE_SIGN_IN+ TEXT_TYPE+
                    " )";

    /**
     * This is the same statement text that AttachmentDao builds inline before each reload.
     */
    private static final String SQL_DELETE_REFERENCE=  "Delete from  "  + SqlEntry.TABLE_NAME_REFERENCE;
    private static final String SQL_DELETE_SIGN_IN_DETAILS =  "Delete from  "  + SqlEntry.TABLE_NAME_SIGN_IN;


    private static final String SQL_DELETE_ENTRIES = " DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_REFERENCE + " DROP TABLE IF EXISTS " + SqlEntry.TABLE_NAME_SIGN_IN ;
    private static final String COMMA_SEP = ",";

}
