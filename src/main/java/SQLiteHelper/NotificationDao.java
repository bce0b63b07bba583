/*
 * Writes notification rows into the NotifyPageEntity table of the database that
 * NotificationDbHelper creates. insertNotifications copies each element of a JSON array into a new
 * row. updateNotifications sets the Status of every row that matches a reference id. Both methods
 * get the writable database from the helper built in the constructor.
 */
package SQLiteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationDao {
    NotificationDbHelper notificationDbHelper;
    Context mContext;
    private static final String COMMA_SEP = ",";
    public NotificationDao(Context context) {
        notificationDbHelper = new NotificationDbHelper(context) ;
        mContext = context ;

    }

    /**
     * A missing NotifyPageEntity key makes get throw JSONException; the catch prints it and
     * nothing is inserted. A JSON null value skips the loop, because org.json's NULL sentinel
     * reports itself equal to Java null.
     */
    public void insertNotifications(JSONObject jObj){
        SQLiteDatabase db = notificationDbHelper.getWritableDatabase();
        try{

            // One ContentValues is reused for every element. Each pass puts all eight keys, so no
            // value from an earlier element carries over.
            ContentValues values = new ContentValues();

            if (!jObj.get("NotifyPageEntity").equals(null)) {
                JSONArray jsonArray = jObj.getJSONArray("NotifyPageEntity");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // getString throws when a key is missing, which ends the loop. Rows inserted
                    // before that element stay, because no transaction wraps the loop.
                    values.put("ReferenceId" , jsonObject1.getString("ReferenceId").toString());
                    values.put("Title" , jsonObject1.getString("Title").toString());
                    values.put("SubTitle" , jsonObject1.getString("SubTitle").toString());
                    values.put("NotifyDate" , jsonObject1.getString("NotifyDate").toString());
                    values.put("NotifyTime" , jsonObject1.getString("NotifyTime").toString());
                    values.put("Status" , jsonObject1.getString("Status").toString());
                    values.put("NotifiedUserName" , jsonObject1.getString("NotifiedUserName").toString());
                    values.put("MsgType" , jsonObject1.getString("MsgType").toString());
                    db.insert("NotifyPageEntity", "", values);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            db.close();
        }


    }

    public void updateNotifications(String NotificationsId){
        try {
            SQLiteDatabase db = notificationDbHelper.getWritableDatabase();
            // Rows are matched on ReferenceId. Every row with that id is changed, and an unknown
            // id changes nothing without raising an error.
            db.execSQL( "UPDATE NotifyPageEntity SET Status='RED' WHERE ReferenceId=?", new Object[]{NotificationsId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
