/*
 * Loads field report data from a server JSON payload into FieldReport.db and returns it as models.
 * insertFieldReportHD keeps one header row, the last element of its array, and insertEventList
 * replaces the event table with every event in its array. Both read the array stored under the
 * table's own name, print and swallow errors, and close the connection in finally. Event dates go
 * through CommonFunctions.changeDateFormat only for the returned models, while the table keeps the
 * server's text.
 */
package SQLiteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import helperClass.CommonFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import oblelin.divemarine.EventModel;
import oblelin.divemarine.FieldHDModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class FieldReportDao {
    private static final String COMMA_SEP = ",";
    FieldReportDbHelper fieldReportDbHelper ;
    Context _context;
    /**
     * Built from the same context in the constructor and used only to reformat event dates.
     */
    CommonFunctions commonFunctions;

    public FieldReportDao(Context _context) {

        fieldReportDbHelper = new FieldReportDbHelper(_context);
        this._context = _context;
        commonFunctions = new CommonFunctions(this._context);
    }

    /**
     * Returns a FieldHDModel for the last header in the array, or the blank eleven-field model
     * when the key holds a JSON null, the array is empty or parsing fails.
     */
    public FieldHDModel insertFieldReportHD(JSONObject jObj,String Id){
        FieldHDModel  fieldReportHDModel = new FieldHDModel("","","","","","","","","","","");
        SQLiteDatabase db = fieldReportDbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // Cleared first, so even a failed parse leaves no old header row behind.
            db.execSQL("Delete from  " + FieldReportDbHelper.SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER);
            JSONObject jsonObject=null;
            if (!jObj.get(FieldReportDbHelper.SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER).equals(null)) {
                JSONArray jsonArray = jObj.getJSONArray(FieldReportDbHelper.SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER);
                // Each pass overwrites all eleven keys of values, so after the loop they hold only
                // the last element.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_ID_FIELD_REPORT_HEADER, jsonObject.getString("Id").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_Forward_ID, jsonObject.getString("Forward").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_MID, jsonObject.getString("Mid").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_AFT, jsonObject.getString("Aft").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_CURRENT, jsonObject.getString("Current").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_WEATHER_CONDITION, jsonObject.getString("WeatherCondition").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_SEA_CONDITION, jsonObject.getString("SeaCondition").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_VISIBILITY, jsonObject.getString("Visibility").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_JobHd_ID, jsonObject.getString("JobHdId").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_REMARK, jsonObject.getString("Remark").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_IS_LOCK, jsonObject.getString("Is_Lock").toString());

                }
                // Only the last header of the array is stored and returned
                db.insert(FieldReportDbHelper.SqlEntry.TABLE_NAME_FIELD_REPORT_HEADER, "", values);

                // With an empty array, jsonObject is still null here, so this throws; the catch
                // prints it and the blank model is returned.
                fieldReportHDModel = new FieldHDModel(jsonObject.getString("Id").toString(), jsonObject.getString("Forward").toString(),
                        jsonObject.getString("Mid").toString(), jsonObject.getString("Aft").toString(), jsonObject.getString("Current").toString(),
                        jsonObject.getString("WeatherCondition").toString(), jsonObject.getString("SeaCondition").toString(),
                        jsonObject.getString("Visibility").toString(), jsonObject.getString("JobHdId").toString(),
                        jsonObject.getString("Remark").toString(), jsonObject.getString("Is_Lock").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return  fieldReportHDModel;
    }

    /**
     * Replaces the event table with every element of the array and returns one EventModel per
     * element, in array order.
     */
    public  ArrayList<EventModel> insertEventList(JSONObject jObj){
        SQLiteDatabase db = fieldReportDbHelper.getWritableDatabase();
        ArrayList<EventModel> eventList=new ArrayList<>();
        try {

            ContentValues values = new ContentValues();

            // Unlike the other loaders, the delete sits inside this check, so a JSON null keeps
            // the existing event rows, while a missing key throws from get before anything is
            // deleted.
            if (!jObj.get(FieldReportDbHelper.SqlEntry.TABLE_NAME_EVENT_DETAILS).equals(null)) {
                db.execSQL("Delete from  " + FieldReportDbHelper.SqlEntry.TABLE_NAME_EVENT_DETAILS);
                JSONArray jsonArray = jObj.getJSONArray(FieldReportDbHelper.SqlEntry.TABLE_NAME_EVENT_DETAILS);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_ID_EVENT_DETAILS, jsonObject.getString("Id").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_TIME_COMMENCED, jsonObject.getString("TimeCommenced").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_TIME_COMPLETED, jsonObject.getString("TimeCompleted").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_EVENT_DATE, jsonObject.getString("EventDate").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_EVENT_DESCRIPTION, jsonObject.getString("EventDescription").toString());
                    values.put(FieldReportDbHelper.SqlEntry.COLUMN_NAME_REMARKS, jsonObject.getString("Remarks").toString());

                    // A repeated Id is rejected by the INTEGER PRIMARY KEY and insert returns -1,
                    // but the event is still added to the returned list.
                    db.insert(FieldReportDbHelper.SqlEntry.TABLE_NAME_EVENT_DETAILS, "", values);

                    // EventDate goes into the table as received, but the model gets the value
                    // passed through changeDateFormat with input pattern dd-MM-yyyy and output
                    // pattern dd-MMM-yyyy. New SimpleDateFormat objects are made per element, and
                    // MMM uses the default locale's month abbreviations.
                    eventList.add(new EventModel(jsonObject.getString("Id"), jsonObject.getString("TimeCommenced").toString(),
                            jsonObject.getString("TimeCompleted").toString(),
                            commonFunctions.changeDateFormat(jsonObject.getString("EventDate").toString(),
                                    new SimpleDateFormat("dd-MM-yyyy"), new SimpleDateFormat("dd-MMM-yyyy")),
                            jsonObject.getString("EventDescription").toString(),
                            jsonObject.getString("Remarks").toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return eventList;
    }
}
