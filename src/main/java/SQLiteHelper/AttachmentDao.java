/*
 * Caches attachment data from a server JSON payload in a local SQLite database and reads it back.
 * insertReferenceList and insertSignEntityList each clear one table, copy every element of the
 * matching JSON array into it, and return the same rows as model objects. fetchImages reads back
 * the reference rows of one attachment type. Each JSON array key equals its table name, so the
 * payload must carry a key named after the table. Every method gets its connection from the shared
 * AttachmentDbHelper and closes it before returning, so no connection is held between calls.
 */
package SQLiteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblelin.divemarine.ReferenceModel;
import oblelin.divemarine.SignModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachmentDao {

    private static final String COMMA_SEP = ",";
    /**
     * Opens Attachment.db; each method asks it for a connection and closes that connection itself.
     */
    AttachmentDbHelper attachmentDbHelper ;
    Context mContext;

    public AttachmentDao(Context _context) {
       attachmentDbHelper = new AttachmentDbHelper(_context);
       mContext = _context;
    }

    /**
     * Replaces all ReferenceEntity rows with the objects under the "ReferenceEntity" key and
     * returns them as ReferenceModel objects in array order. A JSONException or a missing key is
     * caught and printed, so the caller never sees an exception and gets whatever was built before
     * the failure, possibly an empty list.
     */
    public ArrayList<ReferenceModel> insertReferenceList( JSONObject jObj){
        SQLiteDatabase db = attachmentDbHelper.getWritableDatabase();
        ArrayList<ReferenceModel> referenceList = new ArrayList<>();
        try {
            // One ContentValues is reused for every element; each pass overwrites all eight keys,
            // so no value carries over from the previous row.
            ContentValues values = new ContentValues();

            // The table is cleared before the key is checked, so a JSON null or a missing key
            // still leaves it empty. No transaction wraps the loop, so each insert commits on its
            // own and a failure midway keeps the rows inserted so far.
            db.execSQL("Delete from  " + AttachmentDbHelper.SqlEntry.TABLE_NAME_REFERENCE);

            // A JSON null is JSONObject.NULL, whose equals(null) returns true, so the loop is
            // skipped; a missing key makes get throw instead, which lands in the catch.
            if (!jObj.get(AttachmentDbHelper.SqlEntry.TABLE_NAME_REFERENCE).equals(null)) {
                JSONArray jsonArray = jObj.getJSONArray(AttachmentDbHelper.SqlEntry.TABLE_NAME_REFERENCE);
                for (int i = 0; i < jsonArray.length(); i++)  {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ID_REFERENCE, jsonObject.getString("Id").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_REF_ROW_ID_REFERENCE, jsonObject.getString("RefRowId").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_NAME_REFERENCE, jsonObject.getString("AttachmentName").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_LOCATION_REFERENCE, jsonObject.getString("Location").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_DATE_REFERENCE, jsonObject.getString("AttachedDate").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_TYPE_REFERENCE, jsonObject.getString("AttachmentType").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_DESCRIPTION_REFERENCE, jsonObject.getString("AttachmentDescription").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_FILE_REFERENCE, jsonObject.getString("AttachmentFile").toString());

                    // insert returns -1 instead of throwing when a row is rejected, for example a
                    // second element with the same Id clashing on the INTEGER PRIMARY KEY; that
                    // element is still added to the returned list.
                    db.insert(AttachmentDbHelper.SqlEntry.TABLE_NAME_REFERENCE,"",values);

                    referenceList.add(new ReferenceModel(jsonObject.getString("Id"),jsonObject.getString("RefRowId"),jsonObject.getString("AttachmentName").toString(),
                            jsonObject.getString("Location").toString(),jsonObject.getString("AttachedDate").toString(),
                            jsonObject.getString("AttachmentType").toString(),jsonObject.getString("AttachmentDescription"),
                            jsonObject.getString("AttachmentFile")));

                }
            }
        } catch (Exception e) {
            // Errors are only printed; the list built so far is still returned.
            e.printStackTrace();
        }
        finally {
            // Runs on both paths, so the connection is released even when parsing fails.
            db.close();
        }
        return referenceList;
    }

    /**
     * Does the same clear-and-reload as insertReferenceList for SignInEntity, and also gives each
     * SignModel an isSigned flag derived from AttachmentId.
     */
    public ArrayList<SignModel> insertSignEntityList( JSONObject jObj){
        SQLiteDatabase db = attachmentDbHelper.getWritableDatabase();
        ArrayList<SignModel> signEntityList = new ArrayList<>();
        try {
            ContentValues values = new ContentValues();

            db.execSQL("Delete from  " + AttachmentDbHelper.SqlEntry.TABLE_NAME_SIGN_IN);

            if (!jObj.get(AttachmentDbHelper.SqlEntry.TABLE_NAME_SIGN_IN).equals(null)) {
                JSONArray jsonArray = jObj.getJSONArray(AttachmentDbHelper.SqlEntry.TABLE_NAME_SIGN_IN);
                for (int i = 0; i < jsonArray.length(); i++)  {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ID_SIGN_IN, jsonObject.getString("Id").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_ID_SIGN_IN, jsonObject.getString("AttachmentId").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_ID_SIGN_IN, jsonObject.getString("AttachmentId").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_NAME_SIGN_IN, jsonObject.getString("Name").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_DESIGNATION_ID_SIGN_IN, jsonObject.getString("DesignationId").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_FILE_SIGN_IN, jsonObject.getString("AttachmentFile").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_NAME_SIGN_IN, jsonObject.getString("AttachmentName").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_LOCATION_SIGN_IN, jsonObject.getString("Location").toString());
                    values.put(AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_DATE_SIGN_IN, jsonObject.getString("AttachedDate").toString());

                    db.insert(AttachmentDbHelper.SqlEntry.TABLE_NAME_SIGN_IN,"",values);

                    // isSigned ends up true exactly when AttachmentId is a non-empty string. A JSON
                    // null would come back from getString as the text "null", so it is tested
                    // with isNull.
                    boolean isSigned=false;
                    // For example, "" fails the second test; a JSON null passes the first two as
                    // the text "null" but fails isNull; "7" passes all three.
                    if(jsonObject.getString("AttachmentId").toString()!=null &&
                            !jsonObject.getString("AttachmentId").toString().equals("") &&
                            !jsonObject.isNull("AttachmentId")){
                        isSigned=true;
                    }
                    signEntityList.add(new SignModel(jsonObject.getString("Id"),jsonObject.getString("AttachmentId"),jsonObject.getString("Name").toString(),
                            jsonObject.getString("DesignationId").toString(),jsonObject.getString("AttachmentFile"),
                            jsonObject.getString("AttachmentName").toString(),jsonObject.getString("Location").toString(),
                            jsonObject.getString("AttachedDate").toString(),isSigned));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
        return signEntityList;
    }

    /**
     * Returns every cached reference row whose AttachmentType equals type exactly, or an empty
     * list when none match. The type is bound through the ? placeholder rather than spliced into
     * the SQL, and String.valueOf turns a null type into the text "null".
     */
    public ArrayList<ReferenceModel> fetchImages(String type) {
        SQLiteDatabase db = attachmentDbHelper.getReadableDatabase();
        ArrayList<ReferenceModel> imagesList=new ArrayList<>();
        String selectQuery = "SELECT  RE.Id, RE.RefRowId, RE.AttachmentName, RE.Location, RE.AttachedDate, RE.AttachmentType, RE.AttachmentDescription, RE.AttachmentFile "  +
                "FROM ReferenceEntity RE  WHERE RE."+ AttachmentDbHelper.SqlEntry.COLUMN_NAME_ATTACHMENT_TYPE_REFERENCE+" = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        // moveToFirst returns false on an empty result, so the do-while body never runs on a
        // cursor with no row.
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so their order in the SELECT does not matter;
                // getColumnIndexOrThrow throws if a name is absent from the query.
                imagesList.add( new ReferenceModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")), cursor.getString(cursor.getColumnIndexOrThrow("RefRowId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("AttachmentName")), cursor.getString(cursor.getColumnIndexOrThrow("Location")),
                        cursor.getString(cursor.getColumnIndexOrThrow("AttachedDate")), cursor.getString(cursor.getColumnIndexOrThrow("AttachmentType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("AttachmentDescription")), cursor.getString(cursor.getColumnIndexOrThrow("AttachmentFile"))));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database because it reads through that connection.
        cursor.close();
        db.close();
        return  imagesList;
    }
}
