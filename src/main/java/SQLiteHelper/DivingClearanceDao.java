/*
 * Loads diving clearance data from a server JSON payload into DivingClearance.db, which has one
 * header table and one detail table. Each method deletes every row of its table, then inserts each
 * element of the JSON array stored under that table's name. insertDivingClearanceHeader also
 * returns the last header as a model, while insertDivingClearanceDetails only writes. Errors are
 * printed and swallowed, and the connection is closed in finally either way.
 */
package SQLiteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import oblelin.divemarine.DivingClearanceHeaderModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class DivingClearanceDao {
    private static final String COMMA_SEP = ",";
    DivingClearanceDbHelper divingClearanceDbHelper ;
    Context mContext;
    public DivingClearanceDao(Context _context) {

        divingClearanceDbHelper = new DivingClearanceDbHelper(_context);
        mContext = _context;
    }

    /**
     * Returns the model for the last array element, since each pass replaces the one before. With
     * a JSON null, an empty array or an error before the first element, the caller gets the blank
     * model of four empty strings.
     */
    public DivingClearanceHeaderModel insertDivingClearanceHeader( JSONObject jObj){
        SQLiteDatabase db = divingClearanceDbHelper.getWritableDatabase();
        DivingClearanceHeaderModel divingClearanceHeaderData = new DivingClearanceHeaderModel("","","","");
        try {
            // Cleared before the JSON is read, so a missing key (which makes get throw) still
            // leaves the table empty.
            db.execSQL("Delete from  " + DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER);
            ContentValues values = new ContentValues();

            // JSONObject.NULL equals null, so a JSON null skips the loop and the blank model is
            // returned.
            if (!jObj.get(DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER).equals(null)) {
                JSONArray jsonArray = jObj.getJSONArray(DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_ID_DIVING_CLEARANCE_HEADER, jsonObject.getString("Id").toString());
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_JobHd_ID, jsonObject.getString("JobHdId").toString());
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_IS_LOCK, jsonObject.getString("Islock").toString());
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_REMARKS, jsonObject.getString("Remarks").toString());

                    // Duplicate Ids in one array clash on the INTEGER PRIMARY KEY; insert returns
                    // -1 for the rejected row, and the loop goes on.
                    db.insert(DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_HEADER, "", values);

                    divingClearanceHeaderData = new DivingClearanceHeaderModel(jsonObject.getString("Id").toString(), jsonObject.getString("JobHdId").toString(), jsonObject.getString("Islock").toString(), jsonObject.getString("Remarks").toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return  divingClearanceHeaderData;
    }

    /**
     * Runs the same clear-and-reload for the detail table and returns nothing, so a failure shows
     * only in the log.
     */
    public void insertDivingClearanceDetails( JSONObject jObj){
        SQLiteDatabase db = divingClearanceDbHelper.getWritableDatabase();
        try {

            db.execSQL("Delete from  " + DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS);
            ContentValues values = new ContentValues();

            if (!jObj.get(DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS).equals(null)) {
                JSONArray jsonArray = jObj.getJSONArray(DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_ID_DIVING_CLEARANCE_DETAILS, jsonObject.getString("Id").toString());
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_WORK_ID, jsonObject.getString("WorkId").toString());
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_REMARKS, jsonObject.getString("Remarks").toString());
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_DIVING_HD_ID, jsonObject.getString("DivingHdId").toString());
                    // getString turns any JSON value into text, so a JSON true is stored as
                    // "true".
                    values.put(DivingClearanceDbHelper.SqlEntry.COLUMN_NAME_IS_CHECKED, jsonObject.getString("Is_Checked").toString());

                    db.insert(DivingClearanceDbHelper.SqlEntry.TABLE_NAME_DIVING_CLEARANCE_DETAILS, "", values);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
    }
}
