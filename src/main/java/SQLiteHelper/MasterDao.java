/*
 * Stores reference and job data received as JSON in a local SQLite database and reads it back as
 * model objects and spinner entries. Each insert method takes one named array from a JSONObject,
 * clears the table first (all rows, or one job's rows for JobWorkList and TeamList, while
 * TeamRoleList deletes nothing) and inserts one row per element, with every field put as a string.
 * The fetch methods run SQL over the same tables, often joining the WorkList and WorkValueList
 * catalog with a job's JobWorkList rows, and map each cursor row to a model. Each public method
 * except the constructor opens its own database from masterDbHelper and closes it before
 * returning, so no connection is shared between calls. Reads see only what earlier insert calls
 * stored.
 */
package SQLiteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import helperClass.SpinnerObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import oblelin.divemarine.PageObjectRightsModel;
import oblelin.divemarine.RoleModel;
import oblelin.divemarine.SearchFilterModel;
import oblelin.divemarine.TeamMemberRolesModel;
import oblelin.divemarine.VesselModel;
import oblelin.divemarine.WorkModel;
import oblelin.divemarine.WorkValueModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class MasterDao {

    private static final String COMMA_SEP = ",";

    /**
     * Source of the database for every public method: each call takes a database from it and
     * closes that database before returning, so no open connection is kept in the object between
     * calls.
     */
    MasterDbHelper masterDbHelper;
    /**
     * Used only to resolve the file paths of Attachment.db and DivingClearance.db, which
     * fetchTeamMemberRoles and fetchDivingJobsForJob attach to the master database for their
     * joins.
     */
    Context mContext;

    /**
     * Builds the helper from the given context; no database is opened here, only inside the
     * methods below.
     */
    public MasterDao(Context context) {
        masterDbHelper = new MasterDbHelper(context);
        mContext = context;
    }

    /**
     * Replaces every AdminStructureList row with the elements of the "AdminStructureList" array,
     * each giving Id, Code, Name and RecordType. The rows are later read by RecordType:
     * fetchAdminStructure for any type, fetchEventList for 'DI', fetchRolesList for 'TR', and the
     * name and id lookups that take a type.
     */
    public void insertAdminStructureList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        // The delete below runs inside this transaction, so it is undone unless
        // setTransactionSuccessful is reached.
        db.beginTransaction();
        try {
            db.execSQL("Delete from  AdminStructureList");
            // One ContentValues is reused for all elements; all four keys are put again for each
            // element, so nothing from the previous element is carried into the next insert.
            values = new ContentValues();
            // get throws JSONException when the key is absent, and the catch below takes it; for a
            // JSON null value JSONObject.NULL.equals(null) is true, so the inserts are skipped.
            if (!jObj.get("AdminStructureList").equals(null)) {

                jsonArray = jObj.getJSONArray("AdminStructureList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // getString throws when an element lacks the key, which ends the loop at that
                    // element.
                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("Code", jsonObject1.getString("Code").toString());
                    values.put("Name", jsonObject1.getString("Name").toString());
                    values.put("RecordType", jsonObject1.getString("RecordType").toString());

                    db.insert("AdminStructureList", "", values);
                }
                // Reached only after every element was inserted. With a JSON null or any exception
                // the transaction stays unmarked, endTransaction rolls back the delete as well,
                // and the table keeps its previous rows. Example: a 3-element array whose third
                // element lacks "Name" throws at i = 2, so the two inserts and the delete are all
                // undone.
                db
                        .setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // endTransaction has already committed or rolled back, which must happen before the
            // database is closed.
            db.close();
        }

    }

    /**
     * Replaces all VesselList rows with the "VesselList" array (Id, CatName, IMO, VesselType, LOA,
     * Draft), under the same transaction rules as insertAdminStructureList: a JSON null or a
     * failing element keeps the old rows. fetchVesselList and fetchVesselDetails read these rows.
     */
    public void insertVesselList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        db.beginTransaction();
        try {
            // Deleting every row first makes the table a copy of the last array received rather
            // than a merge with earlier ones.
            db.execSQL("Delete from  VesselList");
            values = new ContentValues();
            if (!jObj.get("VesselList").equals(null)) {

                jsonArray = jObj.getJSONArray("VesselList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // LOA and Draft go in as the string forms of the JSON values; no numeric
                    // parsing or range check happens here.
                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("CatName", jsonObject1.getString("CatName").toString());
                    values.put("IMO", jsonObject1.getString("IMO").toString());
                    values.put("VesselType", jsonObject1.getString("VesselType").toString());
                    values.put("LOA", jsonObject1.getString("LOA").toString());
                    values.put("Draft", jsonObject1.getString("Draft").toString());


                    // The nullColumnHack argument is only consulted for empty ContentValues, and
                    // six keys are always put before this call.
                    db.insert("VesselList", "", values);
                }
                db
                        .setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Replaces all WorkList rows with the "WorkList" array. ParentId places each row in a tree:
     * the header queries take rows whose ParentId is NULL or empty, the fetchChildList methods
     * take rows under a parent, and WorkType separates the 'JOB' items from the 'DC' items that
     * the diving methods read.
     */
    public void insertWorkList(JSONObject jObj ) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        db.beginTransaction();
        try {
            db.execSQL("Delete from  WorkList");
            values = new ContentValues();
            if (!jObj.get("WorkList").equals(null)) {

                jsonArray = jObj.getJSONArray("WorkList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("WorkDescription", jsonObject1.getString("WorkDescription").toString());
                    values.put("WorkValueType", jsonObject1.getString("WorkValueType").toString());
                    // An empty ParentId string is what the header queries treat as having no
                    // parent, the same as NULL, through IFNULL(ParentId,'') = ''.
                    values.put("ParentId", jsonObject1.getString("ParentId").toString());
                    values.put("Active", jsonObject1.getString("Active").toString());
                    values.put("IsMandatory", jsonObject1.getString("IsMandatory").toString());
                    // SortOrder is stored from getString; most queries that order WorkList by it
                    // cast it to INTEGER so that 10 follows 9, and cursor.getInt reads it back as
                    // a number.
                    values.put("SortOrder", jsonObject1.getString("SortOrder").toString());
                    values.put("WorkType", jsonObject1.getString("WorkType").toString());

                    db.insert("WorkList", "", values);
                }
                db
                        .setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Replaces all WorkValueList rows, the selectable values of each work item linked by WorkId,
     * from the "WorkValueList" array. A JSON null or a failure rolls back the delete as in the
     * other transactional inserts.
     */
    public void insertWorkValueList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        db.beginTransaction();
        try {
            db.execSQL("Delete from  WorkValueList");
            values = new ContentValues();
            if (!jObj.get("WorkValueList").equals(null)) {

                jsonArray = jObj.getJSONArray("WorkValueList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    // WorkId ties the value to a WorkList row; JobWorkList.WorkValuesId later
                    // points at this row's Id to record a job's choice.
                    values.put("WorkId", jsonObject1.getString("WorkId").toString());
                    values.put("SortOrder", jsonObject1.getString("SortOrder").toString());
                    values.put("Value", jsonObject1.getString("Value").toString());
                    values.put("Active", jsonObject1.getString("Active").toString());
                    values.put("IsPrimary", jsonObject1.getString("IsPrimary").toString());

                    db.insert("WorkValueList", "", values);
                }
                db
                        .setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    /**
     * Replaces the JobWorkList rows of jobHdId with the "JobWorkList" array; rows of other jobs
     * stay. No transaction is used: the delete and each insert take effect on their own, so an
     * exception part way leaves only the rows inserted before it.
     */
    public void insertJobWorks(JSONObject jObj, String jobHdId) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        try {
            // The bind argument keeps jobHdId out of the SQL text; String.valueOf turns a null
            // jobHdId into the text "null", so only rows stored with that text would be deleted.
            db.execSQL("Delete from  JobWorkList where JobHdId = ?", new Object[]{String.valueOf(jobHdId)});
            values = new ContentValues();
            // Here a JSON null leaves the job with no rows, because the delete has already taken
            // effect.
            if (!jObj.get("JobWorkList").equals(null)) {

                jsonArray = jObj.getJSONArray("JobWorkList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    // Each row's JobHdId comes from the element, not from the jobHdId argument, so
                    // an element carrying another job's id is stored under that id although only
                    // jobHdId's rows were deleted.
                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("JobHdId", jsonObject1.getString("JobHdId").toString());
                    // An empty WorkId marks an entry tied to no WorkList item;
                    // fetchAnsweredHeaderList returns such rows as 'ADHOC' with their own
                    // WorkDescription.
                    values.put("WorkId", jsonObject1.getString("WorkId").toString());
                    values.put("WorkValuesId", jsonObject1.getString("WorkValuesId").toString());
                    values.put("WorkDescription", jsonObject1.getString("WorkDescription").toString());
                    values.put("Remarks", jsonObject1.getString("Remarks").toString());

                    // With no transaction open, each insert commits on its own.
                    db.insert("JobWorkList", "", values);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Replaces all PageRights rows with the "PageRights" array, each row holding a page's Id, name
     * and its IsAdd, IsAmend, IsDelete and IsView flags as strings. No transaction is used: the
     * delete commits at once, so a JSON null leaves the table empty and an exception keeps only
     * the rows inserted before it. fetchPageRights reads a row back by PageName.
     */
    public void insertPageRightsList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        try {
            // Without a transaction this delete stands even if parsing below fails.
            db.execSQL("Delete from  PageRights");
            values = new ContentValues();
            if (!jObj.get("PageRights").equals(null)) {

                jsonArray = jObj.getJSONArray("PageRights");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("PageId", jsonObject1.getString("PageId").toString());
                    values.put("PageName", jsonObject1.getString("PageName").toString());
                    values.put("IsAdd", jsonObject1.getString("IsAdd").toString());
                    values.put("IsAmend", jsonObject1.getString("IsAmend").toString());
                    values.put("IsDelete", jsonObject1.getString("IsDelete").toString());
                    values.put("IsView", jsonObject1.getString("IsView").toString());

                    db.insert("PageRights", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Replaces all ObjectRights rows, keyed by PageId, with the "ObjectRights" array; like
     * insertPageRightsList it runs without a transaction, so a JSON null empties the table and a
     * failing element leaves a partial one. fetchObjectRights reads them by the PageId that
     * fetchPageRights returns.
     */
    public void insertObjectRightsList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        try {
            db.execSQL("Delete from  ObjectRights");
            values = new ContentValues();
            if (!jObj.get("ObjectRights").equals(null)) {

                jsonArray = jObj.getJSONArray("ObjectRights");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("PageId", jsonObject1.getString("PageId").toString());
                    values.put("ObjectName", jsonObject1.getString("ObjectName").toString());
                    values.put("ObjectType", jsonObject1.getString("ObjectType").toString());
                    values.put("Permission", jsonObject1.getString("Permission").toString());

                    db.insert("ObjectRights", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Replaces all SearchFilter rows from the "SearchFilter" array, also without a transaction;
     * fetchSearchFilterList returns every row, and getColumnName looks up TableColumn by
     * EntityName.
     */
    public void insertSearchFilterList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        try {
            db.execSQL("Delete from  SearchFilter");
            values = new ContentValues();
            if (!jObj.get("SearchFilter").equals(null)) {

                jsonArray = jObj.getJSONArray("SearchFilter");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("EntityName", jsonObject1.getString("EntityName").toString());
                    values.put("TableColumn", jsonObject1.getString("TableColumn").toString());
                    values.put("AppCode", jsonObject1.getString("AppCode").toString());
                    values.put("IsPrimary", jsonObject1.getString("IsPrimary").toString());

                    db.insert("SearchFilter", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }

    /**
     * Returns one SpinnerObject per VesselList row, pairing Id with CatName, in the order SQLite
     * returns them since the query has no ORDER BY; an empty table gives an empty list.
     */
    public List<SpinnerObject> fetchVesselList() {
        SpinnerObject spinnerObject;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        List<SpinnerObject> vesselList = new ArrayList<SpinnerObject>();

        String selectQuery = "SELECT  * FROM VesselList";

        // Null selection arguments, as this SQL has no placeholders.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                spinnerObject = new SpinnerObject(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CatName")));
                // Adding vessel to list
                vesselList.add(spinnerObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return vessel list
        return vesselList;
    }

    /**
     * Returns the AdminStructureList rows of one RecordType as Id and Name SpinnerObjects;
     * recordType is bound as text, and a type with no rows gives an empty list.
     */
    public List<SpinnerObject> fetchAdminStructure(String recordType) {
        SpinnerObject spinnerObject;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        List<SpinnerObject> lists = new ArrayList<SpinnerObject>();

        String selectQuery = "SELECT  * FROM AdminStructureList WHERE RecordType = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(recordType)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                spinnerObject = new SpinnerObject(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Name")));
                // Adding entry to list
                lists.add(spinnerObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return list
        return lists;
    }

    /**
     * Returns only the Name column of the rows with RecordType 'DI', without their Ids, so a
     * caller needing an Id has to map a name back, for instance through fetchAdminStructureId with
     * the same type.
     */
    public ArrayList<String> fetchEventList() {
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        ArrayList<String> eventList = new ArrayList<String>();

        String selectQuery = "SELECT  * FROM AdminStructureList WHERE RecordType = 'DI'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                eventList.add(cursor.getString(cursor.getColumnIndexOrThrow("Name")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return event list
        return eventList;
    }

    /**
     * Looks up one vessel by Id and returns null when no row matches. The loop builds a model for
     * every match, so with duplicate Ids the values of the last row returned are the ones kept.
     */
    public VesselModel fetchVesselDetails(String vesselId) {
        VesselModel vesselModel = null;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT " +
                " VS.CatName, VS.IMO, VS." +
                "VesselType, VS.LOA, VS." +
                "Draft FROM VesselList VS " +
                " WHERE VS.Id = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(vesselId)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                vesselModel = new VesselModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("CatName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IMO")),
                        cursor.getString(cursor.getColumnIndexOrThrow("VesselType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("LOA")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Draft"))
                );
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return vesselModel;
    }

    /**
     * Builds the top-level job work items (WorkType 'JOB', ParentId NULL or empty), each with the
     * remarks this job stored for it, and tags every model "NONADHOC". Unlike
     * fetchAnsweredHeaderList it also keeps items the job has no JobWorkList row for, giving them
     * empty Remarks.
     */
    public ArrayList<WorkModel> fetchHeaderList(String jobHdId) {
        WorkModel workModel;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        // The JobHdId test sits in the LEFT JOIN's ON clause rather than WHERE, so other jobs'
        // rows cannot drop a header item. GROUP BY WO.Id folds an item's several job rows into
        // one, Remarks then coming from one of them. The CASE maps NULL to '': no job row gives
        // Remarks NULL, IFNULL turns it into '', the CASE returns ''. SortOrder is selected twice;
        // both copies hold the same value.
        String selectQuery = "SELECT WO.Id, " +
                "CASE WHEN IFNULL(WO.WorkDescription,'')='' THEN '' ELSE WO.WorkDescription END Description ," +
                " WO.WorkValueType," +
                " WO.ParentId," +
                " WO.Active," +
                " WO.IsMandatory," +
                " WO.SortOrder," +
                " WO.SortOrder," +
                " CASE WHEN IFNULL(JW.Remarks,'')='' THEN '' ELSE JW.Remarks END Remarks " +
                " FROM WorkList WO " +
                " LEFT JOIN JobWorkList JW " +
                " ON JW.WorkId =  WO.Id" +
                " AND JW.JobHdId = ?" +
                " WHERE IFNULL(WO.ParentId,'')='' AND " +
                " WO.WorkType = 'JOB' " +
                " GROUP BY WO.Id";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(jobHdId)});
        ArrayList<WorkModel> workList = new ArrayList<WorkModel>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                // getInt reads the stored SortOrder text as a number, so '12' becomes 12.
                workModel = new WorkModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Description")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkValueType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ParentId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Active")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsMandatory")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Remarks")),
                        "NONADHOC");
                // Adding work to list
                workList.add(workModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return work list
        return workList;
    }

    /**
     * Lists what this job actually holds: the top-level 'JOB' items it has JobWorkList rows for,
     * followed by its ad-hoc entries that name no work item. The Type column, 'NONADHOC' or
     * 'ADHOC', tells the two apart and goes into the model unchanged.
     */
    public ArrayList<WorkModel> fetchAnsweredHeaderList(String jobHdId) {

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        // First part: the INNER JOIN keeps only items the job answered, grouped so each WorkId
        // appears once. Second part: job rows whose WorkId is NULL or empty, described by their
        // own WorkDescription; DISTINCT drops only rows equal in every selected column, so two
        // ad-hoc entries with the same text and remarks come back once. UNION ALL appends the
        // parts without merging and with no ORDER BY across them.
        String selectQuery = " SELECT DISTINCT " +
                " WO.Id," +
                " WO.WorkDescription AS Description ," +
                " WO.WorkValueType AS WorkValueType ," +
                "  WO.ParentId AS ParentId ," +
                " WO.Active," +
                " WO.IsMandatory," +
                " WO.SortOrder," +
                " JW.Remarks," +
                " 'NONADHOC' AS Type " +
                " FROM JobWorkList JW " +
                " INNER JOIN WorkList WO " +
                " ON WO.Id =  JW.WorkId" +
                " WHERE JW.JobHdId = ? AND " +
                "IFNULL(WO.ParentId,'')= ''  AND " +
                "WO.WorkType = 'JOB' " +
                " GROUP BY JW.WorkId" +
                " UNION ALL " +
                " SELECT DISTINCT " +
                " NULL AS Id," +
                " JW.WorkDescription AS Description ," +
                " NULL  AS WorkValueType ," +
                " NULL AS ParentId ," +
                " NULL AS Active," +
                " NULL AS IsMandatory," +
                " NULL AS SortOrder," +
                " JW.Remarks," +
                " 'ADHOC' AS Type " +
                " FROM JobWorkList JW " +
                " WHERE JW.JobHdId = ?" +
                " AND IFNULL(JW.WorkId,'') = '' ";

        // Both placeholders take jobHdId, one for each part of the union, in the order the ? marks
        // appear.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(jobHdId), String.valueOf(jobHdId)});
        ArrayList<WorkModel> workList = new ArrayList<WorkModel>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // For ADHOC rows Id, WorkValueType, ParentId, Active, IsMandatory and SortOrder
                // are NULL, and SortOrder is still read through getInt.
                WorkModel workModel = new WorkModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Description")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkValueType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ParentId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Active")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsMandatory")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Remarks")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Type"))
                );
                // Adding work to list
                workList.add(workModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return answered header list
        return workList;
    }

    /**
     * Returns every 'JOB' item that has a parent, across all parents, ordered by SortOrder as
     * stored, without the INTEGER cast used by fetchChildList(String). ParentId != '' is not true
     * for a NULL ParentId, so those rows are left out together with the empty ones.
     */
    public ArrayList<WorkModel> fetchChildList() {

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT WL.Id, WL.ParentId," +
                " WL.WorkDescription," +
                " WL.WorkValueType," +
                " WL.Active," +
                " WL.IsMandatory," +
                " WL.SortOrder" +
                " FROM WorkList WL " +
                " WHERE  WL.ParentId != ''  AND " +
                " WL.WorkType = 'JOB'" +
                " ORDER BY WL.SortOrder";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<WorkModel> childList = new ArrayList<WorkModel>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // This WorkModel constructor takes ParentId second and WorkDescription third, a
                // different order from the nine-argument call in fetchHeaderList.
                WorkModel workModel = new WorkModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ParentId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkDescription")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkValueType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Active")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsMandatory")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder"))
                );
                // Adding work to list
                childList.add(workModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return child work list
        return childList;
    }

    /**
     * Lists every value of one work item in numeric SortOrder, each with the Remarks and
     * WorkDescription this job stored against that value, or '' when the job has none.
     */
    public ArrayList<WorkValueModel> fetchWorkValueList(String workId, String jobHdId, boolean blnChecked) {

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        // The job filter is in the ON clause, so values the job never chose still appear with ''
        // remarks and description. A value chosen in several JobWorkList rows of the job appears
        // once per row, as nothing groups them. The INTEGER cast makes '10' follow '9' instead of
        // coming before it.
        String selectQuery = "SELECT WV.Id," +
                " WV.WorkId," +
                " WV.Value," +
                " WV.SortOrder," +
                " CASE WHEN IFNULL(WV.IsPrimary,'')='' THEN '' ELSE WV.IsPrimary END IsPrimary ," +
                " CASE WHEN IFNULL(JW.Remarks,'')='' THEN '' ELSE JW.Remarks END Remarks ," +
                " CASE WHEN IFNULL(JW.WorkDescription,'')='' THEN '' ELSE JW.WorkDescription END Description " +
                " FROM WorkValueList WV " +
                " LEFT JOIN JobWorkList JW " +
                " ON WV.Id =  JW.WorkValuesId" +
                " AND  JW.JobHdId = ?" +
                " WHERE  WV.WorkId = ?" +
                " ORDER BY cast(WV.SortOrder AS INTEGER)";

        // Bind order follows the placeholders: jobHdId for the ON clause first, workId for the
        // WHERE second; swapped, each would be compared with the other column.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(jobHdId), String.valueOf(workId)});
        ArrayList<WorkValueModel> workValueList = new ArrayList<WorkValueModel>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                WorkValueModel workValueModel = new WorkValueModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Value")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Remarks")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Description")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsPrimary"))
                );
                // Adding work value to list
                workValueList.add(workValueModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return work value list
        return workValueList;
    }

    /**
     * Returns only the values this job chose, across all its work items, through the INNER JOIN on
     * WorkValuesId; job rows with an empty WorkValuesId drop out. The model gets WorkValuesId
     * second and the fixed string "Y" as its last argument; results come in no set order.
     */
    public ArrayList<WorkValueModel> fetchSelectedWorkValueList(String jobHdId) {

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        // Forms such as "WV. WorkId" and "JW. JobHdId" are accepted, since SQLite allows
        // whitespace between an alias, the dot and the column name.
        String selectQuery = "SELECT " +
                "WV. WorkId," +
                " WV.Value," +
                " WV.SortOrder," +
                " CASE WHEN IFNULL(WV.IsPrimary,'')='' THEN '' ELSE WV.IsPrimary END IsPrimary ," +
                " JW.WorkValuesId," +
                " JW.Remarks," +
                " JW.WorkDescription" +
                " FROM WorkValueList WV " +
                " INNER JOIN JobWorkList JW " +
                " ON WV.Id =  JW.WorkValuesId" +
                " WHERE JW. JobHdId = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(jobHdId)});
        ArrayList<WorkValueModel> selectedWorkValueList = new ArrayList<WorkValueModel>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                WorkValueModel workValueModel = new WorkValueModel(cursor.getString(cursor.getColumnIndexOrThrow("WorkId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkValuesId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Value")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsPrimary")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Remarks")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkDescription")),
                        "Y"
                );
                // Adding work value to list
                selectedWorkValueList.add(workValueModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return selected work value list
        return selectedWorkValueList;
    }

    /**
     * Returns the values of one top-level 'JOB' work item together with that item's WorkValueType.
     * The WHERE test on WV.WorkId discards the NULL rows the LEFT JOIN would add for an item
     * without values, so such an item, or a workId naming a child or a non-'JOB' item, gives an
     * empty list.
     */
    public ArrayList<WorkValueModel> fetchHeaderWorkValueList(String workId) {

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT " +
                "WV. WorkId," +
                " WL. WorkValueType," +
                " WV.Id," +
                " WV.Value," +
                " WV.Active," +
                " CASE WHEN IFNULL(WV.IsPrimary,'')='' THEN '' ELSE WV.IsPrimary END IsPrimary ," +
                " WV.SortOrder" +
                " FROM WorkList WL " +
                " LEFT JOIN WorkValueList WV " +
                " ON WV.WorkId =  WL.Id" +
                " WHERE  WV.WorkId = ? AND " +
                "IFNULL(WL.ParentId,'')='' AND " +
                "WL.WorkType = 'JOB'";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(workId)});
        ArrayList<WorkValueModel> workValueList = new ArrayList<WorkValueModel>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                System.out.println(" is primary " + cursor.getString(cursor.getColumnIndexOrThrow("IsPrimary")));
                System.out.println("value " + cursor.getString(cursor.getColumnIndexOrThrow("Value")));
                // This query carries no job data, so empty strings fill the last two arguments.
                WorkValueModel workValueModel = new WorkValueModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkValueType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Value")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Active")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsPrimary")),
                        "",
                        ""
                );
                // Adding work value to list
                workValueList.add(workValueModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return header work value list
        return workValueList;
    }

    /**
     * Returns the Ids of all WorkValueList rows for workId as strings, in no set order; an unknown
     * workId gives an empty list.
     */
    public ArrayList<String> fetchWorkValueIds(String workId) {

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT " +
                "WV.Id" +
                " FROM WorkValueList WV " +
                " WHERE  WV.WorkId = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(workId)});
        ArrayList<String> ids = new ArrayList<>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Adding id to list
                ids.add(cursor.getString(cursor.getColumnIndexOrThrow("Id")));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return ids
        return ids;
    }

    /**
     * Returns only the direct 'JOB' children of one parent, in numeric SortOrder; deeper levels
     * are not included, so walking the tree takes one call per level.
     */
    public ArrayList<WorkModel> fetchChildList(String parentId) {
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT WL.Id, WL.ParentId," +
                " WL.WorkDescription," +
                " WL.WorkValueType," +
                " WL.Active," +
                " WL.IsMandatory," +
                " WL.SortOrder" +
                " FROM WorkList WL " +
                " WHERE  WL.ParentId =  ? AND " +
                " WL.WorkType = 'JOB' " +
                " ORDER BY cast(WL.SortOrder AS INTEGER)";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(parentId)});
        ArrayList<WorkModel> childList = new ArrayList<WorkModel>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                WorkModel workModelNew = new WorkModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ParentId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkDescription")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkValueType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Active")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsMandatory")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder"))
                );
                // Adding work to list
                childList.add(workModelNew);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return child work list
        return childList;
    }


    /**
     * Looks up a Name by Id and RecordType and returns "" when nothing matches, so a missing entry
     * and a row with an empty Name look the same to the caller. With several matches the first row
     * the cursor returns is used.
     */
    public String fetchAdminStructureName(String id, String type) {
        String name = "";
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT AD.Name" +
                " FROM AdminStructureList AD " +
                " WHERE  AD.Id = ? AND " +
                " AD.RecordType = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id), String.valueOf(type)});
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        }
        cursor.close();
        db.close();
        //return name
        return name;
    }

    /**
     * Reverse of fetchAdminStructureName, from Name to Id within one RecordType, with "" when
     * absent. If two rows of the type share a Name, the first one returned wins.
     */
    public String fetchAdminStructureId(String name, String type) {
        String id = "";
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT AD.Id" +
                " FROM AdminStructureList AD " +
                " WHERE  AD.Name = ? AND " +
                " AD.RecordType = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(name), String.valueOf(type)});
        if (cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndexOrThrow("Id"));
        }
        cursor.close();
        db.close();
        //return id
        return id;
    }

    /**
     * Returns the rights of the page named pageName from the first matching PageRights row, or
     * null when there is none; the PageId it carries is what fetchObjectRights takes.
     */
    public PageObjectRightsModel fetchPageRights(String pageName) {
        PageObjectRightsModel pageObjectRightsModel = null;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT PR.PageId," +
                " PR.IsAdd," +
                " PR.IsAmend," +
                " PR.IsDelete," +
                " PR.IsView" +
                " FROM PageRights PR " +
                " WHERE  PR.PageName = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pageName)});
        if (cursor.moveToFirst()) {
            pageObjectRightsModel = new PageObjectRightsModel(cursor.getString(cursor.getColumnIndexOrThrow("PageId")),
                    cursor.getString(cursor.getColumnIndexOrThrow("IsAdd")),
                    cursor.getString(cursor.getColumnIndexOrThrow("IsAmend")),
                    cursor.getString(cursor.getColumnIndexOrThrow("IsDelete")),
                    cursor.getString(cursor.getColumnIndexOrThrow("IsView"))
            );
        }

        cursor.close();
        db.close();
        //return page object
        return pageObjectRightsModel;
    }

    /**
     * Lists the ObjectRights rows of one page, each as ObjectName, ObjectType and Permission
     * through the three-argument constructor; an unknown pageId gives an empty list.
     */
    public ArrayList<PageObjectRightsModel> fetchObjectRights(String pageId) {
        PageObjectRightsModel pageObjectRightsModel = null;
        ArrayList<PageObjectRightsModel> objectRightsList = new ArrayList<PageObjectRightsModel>();
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT OBJ.ObjectName," +
                " OBJ.ObjectType," +
                " OBJ.Permission" +
                " FROM ObjectRights OBJ " +
                " WHERE  OBJ.PageId = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(pageId)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                pageObjectRightsModel = new PageObjectRightsModel(cursor.getString(cursor.getColumnIndexOrThrow("ObjectName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ObjectType")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Permission"))
                );
                // Adding object right to list
                objectRightsList.add(pageObjectRightsModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //return object list
        return objectRightsList;
    }

    /**
     * Returns every SearchFilter row as a model, with no filter and no set order; an empty table
     * gives an empty list.
     */
    public ArrayList<SearchFilterModel> fetchSearchFilterList() {

        SearchFilterModel searchFilterModel = null;
        ArrayList<SearchFilterModel> searchFilterList = new ArrayList<SearchFilterModel>();
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT SF.Id," +
                " SF.EntityName," +
                " SF.TableColumn," +
                " SF.AppCode," +
                " SF.IsPrimary" +
                " FROM SearchFilter SF ";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                searchFilterModel = new SearchFilterModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("EntityName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("TableColumn")),
                        cursor.getString(cursor.getColumnIndexOrThrow("AppCode")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsPrimary")));
                // Adding search filter to list
                searchFilterList.add(searchFilterModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //return search filter list
        return searchFilterList;
    }

    /**
     * Lists AdminStructureList rows with RecordType 'TR', sorted by Name, each as a RoleModel with
     * the fixed third argument "N"; addRoleOnce builds its RoleModel through a four-argument
     * constructor ending in "Y".
     */
    public ArrayList<RoleModel> fetchRolesList() {
        RoleModel roleModel ;
        ArrayList<RoleModel> rolesList = new ArrayList<RoleModel>();
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT  AD.Id," +
                " AD.Name" +
                " FROM AdminStructureList AD " +
                " WHERE AD.RecordType = 'TR' " +
                " ORDER BY Name";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                roleModel = new RoleModel(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Name")),
                        "N"
                );
                // Adding role to list
                rolesList.add(roleModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //return roles list
        return rolesList;
    }

    /**
     * Replaces all UserList rows with the "UserList" array inside a transaction and also returns
     * the parsed members as TeamMemberRolesModel objects built from the JSON, not read back from
     * the table. On an exception the table rolls back to its old rows, yet the returned list still
     * holds the members parsed before the failure; on a JSON null it is empty.
     */
    public ArrayList<TeamMemberRolesModel> insertTeamMeberList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;
        ArrayList<TeamMemberRolesModel> teamMembersList = new ArrayList<>();

        db.beginTransaction();
        try {
            db.execSQL("Delete from  UserList");
            values = new ContentValues();
            if (!jObj.get("UserList").equals(null)) {
                jsonArray = jObj.getJSONArray("UserList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("Name", jsonObject1.getString("Name").toString());
                    values.put("HasMultipleJobs", jsonObject1.getString("HasMultipleJobs").toString());

                    db.insert("UserList", "", values);

                    teamMembersList.add(new TeamMemberRolesModel(jsonObject1.getString("Id").toString(),
                            jsonObject1.getString("Name").toString(),
                            jsonObject1.getString("HasMultipleJobs").toString()));
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        // The list is returned whether or not the inserts committed, since the catch does not
        // rethrow.
        return teamMembersList;

    }

    /**
     * Returns all UserList users as SpinnerObjects of Id, Name and HAS_MULTIPLE_JOBS, leaving out
     * anyone whose Id is in selectedMemberList; a NULL HAS_MULTIPLE_JOBS becomes ''.
     * selectedMemberList must not be null, as size() is called on it for every row.
     */
    public List<SpinnerObject> fetchUserList(ArrayList<String> selectedMemberList) {
        SpinnerObject spinnerObject;
        ArrayList<SpinnerObject> userList = new ArrayList<SpinnerObject>();
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String selectQuery = "SELECT  UL.Id," +
                " UL.Name," +
                " CASE WHEN IFNULL(UL.HasMultipleJobs,'')='' THEN '' ELSE UL.HasMultipleJobs END HAS_MULTIPLE_JOBS " +
                " FROM UserList UL ";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                // The size check only spares the contains call: an empty list excludes no one
                // either way, so both branches add the same user. Ids match by exact string
                // equality, so "7" does not exclude "07".
                if (selectedMemberList.size() > 0) {
                    if (!selectedMemberList.contains(cursor.getString(cursor.getColumnIndexOrThrow("Id")))) {
                        spinnerObject = new SpinnerObject(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                                cursor.getString(cursor.getColumnIndexOrThrow("Name")),
                                cursor.getString(cursor.getColumnIndexOrThrow("HAS_MULTIPLE_JOBS"))
                        );
                        // Adding user to list
                        userList.add(spinnerObject);
                    }
                } else {
                    spinnerObject = new SpinnerObject(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("Name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("HAS_MULTIPLE_JOBS"))
                    );
                    // Adding user to list
                    userList.add(spinnerObject);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        //return user list
        return userList;
    }


    /**
     * Replaces this job's TeamList rows from the "TeamList" array without a transaction, as
     * insertJobWorks does for JobWorkList: the delete commits first, so a JSON null leaves the job
     * with no team rows and a failing element keeps only the earlier ones. fetchTeamMemberRoles
     * reads these rows by Job_Hd_Id.
     */
    public void insertTeamList(JSONObject jObj, String jobHdId) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        try {
            db.execSQL(" Delete  from  TeamList where Job_Hd_Id = ?", new Object[]{String.valueOf(jobHdId)});
            values = new ContentValues();
            if (!jObj.get("TeamList").equals(null)) {
                jsonArray = jObj.getJSONArray("TeamList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    // Job_Hd_Id comes from the element, not from the jobHdId argument that the
                    // delete used.
                    values.put("Job_Hd_Id", jsonObject1.getString("Job_Hd_Id").toString());
                    values.put("User_Id", jsonObject1.getString("User_Id").toString());
                    values.put("Is_Lock", jsonObject1.getString("Is_Lock").toString());
                    values.put("Status", jsonObject1.getString("Status").toString());
                    values.put("ReadStatus", jsonObject1.getString("ReadStatus").toString());

                    db.insert("TeamList", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Inserts the "TeamRoleList" array in one transaction without deleting first, so rows from
     * earlier calls stay; a JSON null or a failure rolls back every insert of this call. Team_Id
     * links a role row to a TeamList Id, the join that fetchTeamMemberRoles uses.
     */
    public void insertTeamRoleList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        db.beginTransaction();
        try {
            values = new ContentValues();
            if (!jObj.get("TeamRoleList").equals(null)) {
                jsonArray = jObj.getJSONArray("TeamRoleList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("Team_Id", jsonObject1.getString("Team_Id").toString());
                    values.put("Role_Id", jsonObject1.getString("Role_Id").toString());
                    values.put("User_Id", jsonObject1.getString("User_Id").toString());

                    // SQLiteDatabase.insert reports a rejected row by returning -1 instead of
                    // throwing, so such a row neither stops the loop nor prevents the commit.
                    db.insert("TeamRoleList", "", values);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces all CountryEntity rows inside a transaction, keeping the previous countries on a
     * JSON null or failure; fetchCountryList, fetchCountryName and fetchCountryId read these rows.
     */
    public void insertCountryList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        db.beginTransaction();
        try {
            values = new ContentValues();
            db.execSQL(" Delete  from  CountryEntity");
            if (!jObj.get("CountryEntity").equals(null)) {
                jsonArray = jObj.getJSONArray("CountryEntity");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("Code", jsonObject1.getString("Code").toString());
                    values.put("Name", jsonObject1.getString("Name").toString());

                    db.insert("CountryEntity", "", values);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces all PortEntity rows in one transaction; CountryId links each port to a
     * CountryEntity Id, the column fetchPortList filters on.
     */
    public void insertPortList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        db.beginTransaction();
        try {
            values = new ContentValues();
            db.execSQL(" Delete  from  PortEntity");
            if (!jObj.get("PortEntity").equals(null)) {
                jsonArray = jObj.getJSONArray("PortEntity");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("CountryId", jsonObject1.getString("CountryId").toString());
                    values.put("Code", jsonObject1.getString("Code").toString());
                    values.put("Name", jsonObject1.getString("Name").toString());

                    db.insert("PortEntity", "", values);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces all LocationEntity rows in one transaction; PortId ties each location to a port for
     * fetchLocationList. The decimal Latitude and Longitude and the degree, minute and direction
     * parts are all stored as the JSON strings, with no check that they agree.
     */
    public void insertLocationList(JSONObject jObj) {
        SQLiteDatabase db = masterDbHelper.getWritableDatabase();
        ContentValues values;
        JSONArray jsonArray;

        db.beginTransaction();
        try {
            values = new ContentValues();
            db.execSQL(" Delete  from  LocationEntity");
            if (!jObj.get("LocationEntity").equals(null)) {
                jsonArray = jObj.getJSONArray("LocationEntity");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    values.put("Id", jsonObject1.getString("Id").toString());
                    values.put("LocationName", jsonObject1.getString("LocationName").toString());
                    values.put("PortId", jsonObject1.getString("PortId").toString());
                    values.put("Latitude", jsonObject1.getString("Latitude").toString());
                    values.put("Longitude", jsonObject1.getString("Longitude").toString());
                    values.put("LatDegree", jsonObject1.getString("LatDegree").toString());
                    values.put("LatMinute", jsonObject1.getString("LatMinute").toString());
                    values.put("LatDirection", jsonObject1.getString("LatDirection").toString());
                    values.put("LonDegree", jsonObject1.getString("LonDegree").toString());
                    values.put("LonMinute", jsonObject1.getString("LonMinute").toString());
                    values.put("LonDirection", jsonObject1.getString("LonDirection").toString());

                    db.insert("LocationEntity", "", values);
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }



    /**
     * Builds one TeamMemberRolesModel per TeamList row of the job, carrying member name, lock and
     * read status, one attachment's fields and the member's roles. The flat joined rows are folded
     * so that consecutive rows with the same TeamList Id form one member. Example: rows (A, role
     * r1), (A, role r2), (B, no role) emit A with [r1, r2] when B's row arrives, then B with an
     * empty list after the loop.
     */
    public ArrayList<TeamMemberRolesModel> fetchTeamMemberRoles(String jobHdID) {
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();
        String selectQuery;
        String id = null;
        String teamMemberId = null;
        String teamMemberName = null;
        String isLock = "";
        String attachmentId = "";
        String attachmentName = "";
        String attachmentFile = "";
        String attachedDate = "";
        String location = "";
        String readStatus = "";
        ArrayList<RoleModel> rolesList = new ArrayList<RoleModel>();
        // TeamRoleList row ids already added, so the rows of a member's other attachments add no
        // role again.
        HashSet<String> roleIds = new HashSet<String>();
        ArrayList<TeamMemberRolesModel> teamMemberRolesList = new ArrayList<TeamMemberRolesModel>();

        // The LEFT JOINs keep a team row that has no role, user or attachment, leaving those
        // columns NULL. A member with two roles and two attachments yields four rows, each role
        // appearing twice; DISTINCT removes only rows equal in every column. ReferenceEntity lives
        // in the attached Attachment database and is matched to the team row through RefRowId.
        selectQuery = " SELECT DISTINCT " +
                " TL. Id AS USER_ID ," +
                " TL. User_Id AS TEAM_MEMBER_ID ," +
                " TL. Is_Lock AS IS_LOCK ," +
                " TL. ReadStatus AS READ_STATUS ," +
                " ATT. Id AS ATTACHMENT_ID ," +
                " ATT. AttachmentName AS ATTACHMENT_NAME ," +
                " ATT. AttachmentFile AS ATTACHMENT_FILE ," +
                " ATT. AttachedDate AS ATTACHED_DATE ," +
                " ATT. Location AS LOCATION ," +
                " TL. Is_Lock AS IS_LOCK ," +
                " TRL. Id AS ROLE_PRIMARY_ID ," +
                " TRL. Role_Id AS ROLE_ID ," +
                " TML. Name AS MEMBER_NAME ," +
                " AD. Name AS ROLE_NAME " +
                " FROM TeamList TL " +
                " LEFT JOIN TeamRoleList TRL " +
                " ON TL.Id =  TRL.Team_Id" +
                " LEFT JOIN UserList TML " +
                " ON TL.User_Id =  TML.Id" +
                " LEFT JOIN Attachment.ReferenceEntity ATT " +
                " ON TL.Id =  ATT.RefRowId" +
                " LEFT JOIN AdminStructureList AD " +
                " ON TRL.Role_Id =  AD.Id" +
                " WHERE TL. Job_Hd_Id = ?";

        // Must run before rawQuery, because the query names the Attachment schema; the file path
        // comes from mContext and is passed as a bind argument.
        db.execSQL("attach database ? as Attachment", new String[] { mContext.getDatabasePath("Attachment.db").getPath() });
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(jobHdID)});
        // rows are grouped per team member; a change of USER_ID closes the previous member
        if (cursor.moveToFirst()) {
            // Grouping relies on the rows of each TeamList Id being adjacent in the result, as
            // only a change of USER_ID closes a member.
            do {
                // USER_ID is the TeamList row's Id, so it is set on every row, also for a team
                // row with no role; id is null only before the first row.
                if (id != null) {
                    // Same member: the member fields are overwritten with this row's values, so
                    // the attachment fields end up as those of the group's last row. A role is
                    // added only once, and a row with no role adds none.
                    if (id.equals(cursor.getString(cursor.getColumnIndexOrThrow("USER_ID")))) {
                        id = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                        teamMemberId = cursor.getString(cursor.getColumnIndexOrThrow("TEAM_MEMBER_ID"));
                        teamMemberName = cursor.getString(cursor.getColumnIndexOrThrow("MEMBER_NAME"));
                        isLock = cursor.getString(cursor.getColumnIndexOrThrow("IS_LOCK"));
                        readStatus = cursor.getString(cursor.getColumnIndexOrThrow("READ_STATUS"));
                        attachmentId = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_ID"));
                        attachmentName = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_NAME"));
                        attachmentFile = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_FILE"));
                        attachedDate = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHED_DATE"));
                        location = cursor.getString(cursor.getColumnIndexOrThrow("LOCATION"));

                        addRoleOnce(cursor, rolesList, roleIds);
                    } else {

                        // Closes the previous member with the values and rolesList gathered so
                        // far; a new list is created below, so each emitted model keeps its own
                        // roles.
                        teamMemberRolesList.add(new TeamMemberRolesModel(id,
                                teamMemberId,
                                teamMemberName,
                                isLock,
                                attachmentId,
                                attachmentName,
                                attachmentFile,
                                attachedDate,
                                location,
                                rolesList,
                                readStatus
                        ));

                        id = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                        teamMemberId = cursor.getString(cursor.getColumnIndexOrThrow("TEAM_MEMBER_ID"));
                        teamMemberName = cursor.getString(cursor.getColumnIndexOrThrow("MEMBER_NAME"));
                        isLock = cursor.getString(cursor.getColumnIndexOrThrow("IS_LOCK"));
                        readStatus = cursor.getString(cursor.getColumnIndexOrThrow("READ_STATUS"));
                        attachmentId = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_ID"));
                        attachmentName = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_NAME"));
                        attachmentFile = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_FILE"));
                        attachedDate = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHED_DATE"));
                        location = cursor.getString(cursor.getColumnIndexOrThrow("LOCATION"));

                        rolesList = new ArrayList<>();
                        addRoleOnce(cursor, rolesList, roleIds);
                    }
                } else {
                    // First row: the member fields come from it, and its role goes into the
                    // rolesList created at declaration.
                    id = cursor.getString(cursor.getColumnIndexOrThrow("USER_ID"));
                    teamMemberId = cursor.getString(cursor.getColumnIndexOrThrow("TEAM_MEMBER_ID"));
                    teamMemberName = cursor.getString(cursor.getColumnIndexOrThrow("MEMBER_NAME"));
                    isLock = cursor.getString(cursor.getColumnIndexOrThrow("IS_LOCK"));
                    readStatus = cursor.getString(cursor.getColumnIndexOrThrow("READ_STATUS"));
                    attachmentId = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_ID"));
                    attachmentName = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_NAME"));
                    attachmentFile = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_FILE"));
                    attachedDate = cursor.getString(cursor.getColumnIndexOrThrow("ATTACHED_DATE"));
                    location = cursor.getString(cursor.getColumnIndexOrThrow("LOCATION"));

                    addRoleOnce(cursor, rolesList, roleIds);
                }

            } while (cursor.moveToNext());
        }
        // Emits the last member, which the loop never closes. id is null only when the query
        // returned no rows, so an empty result yields an empty list.
        if(id != null && teamMemberRolesList.size() >= 0) {
            teamMemberRolesList.add(new TeamMemberRolesModel(
                    id,
                    teamMemberId,
                    teamMemberName,
                    isLock,
                    attachmentId,
                    attachmentName,
                    attachmentFile,
                    attachedDate,
                    location,
                    rolesList,
                    readStatus)
            );
        }
        // Closing the database also detaches Attachment, so the next call can attach it again.
        cursor.close();
        db.close();
        return teamMemberRolesList;
    }

    /**
     * Adds the row's role to rolesList, unless the row has no role or its TeamRoleList row id is
     * already in roleIds.
     */
    private void addRoleOnce(Cursor cursor, ArrayList<RoleModel> rolesList, HashSet<String> roleIds) {
        // HashSet.add returns false for an Id already present, which is what limits a role to one
        // entry; isNull is tested first, so a row without a role never enters the set.
        if (!cursor.isNull(cursor.getColumnIndexOrThrow("ROLE_PRIMARY_ID")) && roleIds.add(cursor.getString(cursor.getColumnIndexOrThrow("ROLE_PRIMARY_ID"))))
            rolesList.add(new RoleModel(cursor.getString(cursor.getColumnIndexOrThrow("ROLE_PRIMARY_ID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ROLE_ID")),
                    cursor.getString(cursor.getColumnIndexOrThrow("ROLE_NAME")),
                    "Y"));
    }



    /**
     * Lists every WorkList item with WorkType 'DC' in numeric SortOrder. The first model argument
     * is a running counter starting at 1, not a database value, so three rows get "1", "2" and
     * "3"; "" and "N" fill the places that fetchDivingJobsForJob fills from saved details.
     */
    public ArrayList<WorkModel> fetchDivingJobs() {
        WorkModel work;
        ArrayList<WorkModel> divingJobs = new ArrayList<WorkModel>();
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();
        String selectQuery = "SELECT WL.Id," +
                " WL.WorkDescription," +
                " WL.SortOrder" +
                " FROM WorkList WL " +
                " WHERE WL.WorkType = 'DC'" +
                " ORDER BY cast(WL.SortOrder AS INTEGER)";

        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            int i = 1;
            do {
                // i counts only the rows returned, so the numbering restarts at 1 on each call and
                // has no link to the WorkList Id passed second.
                work = new WorkModel(String.valueOf(i),cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkDescription")),
                        "",
                        "N",
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder"))
                );
                // Adding diving job to list
                divingJobs.add(work);
                i++;
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return work list
        return divingJobs;
    }

    /**
     * Lists the 'DC' items that have a saved detail row for one diving header, each with
     * DetailsId, Remarks ('' when empty) and IsChecked, which becomes 'N' when NULL or empty: ''
     * gives 'N', while 'Y' stays 'Y'.
     */
    public ArrayList<WorkModel> fetchDivingJobsForJob(String headerId) {
        WorkModel work;
        ArrayList<WorkModel> divingJobs = new ArrayList<WorkModel>();
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();
        // DT.DivingHdId = ? sits in WHERE, so an item without a detail row for this header has
        // DivingHdId NULL and is dropped; when the header has no details the list is empty rather
        // than listing every 'DC' item.
        String selectQuery = "SELECT WL.Id," +
                " WL.WorkDescription," +
                " WL.SortOrder," +
                " DT.Id AS DetailsId ," +
                " CASE WHEN IFNULL(DT.Remarks,'')='' THEN '' ELSE DT.Remarks END Remarks ," +
                " CASE WHEN IFNULL(DT.Is_Checked,'')='' THEN 'N' ELSE DT.Is_Checked END IsChecked " +
                " FROM WorkList WL " +
                " LEFT JOIN Diving.DivingClearanceDtEntity DT" +
                " ON  DT.WorkId =  WL.Id" +
                " WHERE WL.WorkType = 'DC' AND " +
                "DT.DivingHdId = ?" +
                " ORDER BY cast(WL.SortOrder AS INTEGER)";

        // DivingClearance.db is attached as Diving before the query because the join names
        // Diving.DivingClearanceDtEntity; the path is bound as an argument.
        db.execSQL("attach database ? as Diving", new String[] { mContext.getDatabasePath("DivingClearance.db").getPath() });

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(headerId)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                work = new WorkModel(cursor.getString(cursor.getColumnIndexOrThrow("DetailsId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("WorkDescription")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Remarks")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IsChecked")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SortOrder"))
                );
                // Adding diving job to list
                divingJobs.add(work);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return work list
        return divingJobs;
    }

    /**
     * Returns every CountryEntity row as an Id and Name SpinnerObject; with fetchPortList and
     * fetchLocationList it forms a chain, each step filtered by the Id chosen in the step before.
     */
    public List<SpinnerObject> fetchCountryList() {
        SpinnerObject spinnerObject;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        List<SpinnerObject> countryList = new ArrayList<SpinnerObject>();

        String selectQuery = "SELECT  * FROM CountryEntity";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                spinnerObject = new SpinnerObject(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Name")));
                // Adding country to list
                countryList.add(spinnerObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return country list
        return countryList;
    }

    /**
     * Returns the ports whose CountryId equals countryId, compared as text, so an Id taken from
     * fetchCountryList or fetchCountryId fits here.
     */
    public List<SpinnerObject> fetchPortList(String countryId) {
        SpinnerObject spinnerObject;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        List<SpinnerObject> portList = new ArrayList<SpinnerObject>();

        String selectQuery = "SELECT  * FROM PortEntity WHERE CountryId = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(countryId)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                spinnerObject = new SpinnerObject(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Name")));
                // Adding port to list
                portList.add(spinnerObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return port list
        return portList;
    }

    /**
     * Returns the locations of one port, labelled by LocationName rather than a Name column.
     */
    public List<SpinnerObject> fetchLocationList(String portId) {
        SpinnerObject spinnerObject;
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        List<SpinnerObject> locationList = new ArrayList<SpinnerObject>();

        String selectQuery = "SELECT  * FROM LocationEntity WHERE PortId = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(portId)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                spinnerObject = new SpinnerObject(cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("LocationName")));
                // Adding location to list
                locationList.add(spinnerObject);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return location list
        return locationList;
    }

    /**
     * Returns the Name of one country, or null when no row matches, unlike
     * fetchAdminStructureName, which returns "".
     */
    public String fetchCountryName(String countryId) {
        String countryName = null;
        String selectQuery = " SELECT Name FROM " +
                "CountryEntity WHERE Id = ?";

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(countryId)});

        if (cursor.moveToFirst()) {
            countryName = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        }
        cursor.close();
        db.close();
        return countryName;
    }

    /**
     * The same lookup for PortEntity: the Name of one port, or null when its Id is absent.
     */
    public String fetchPortName(String portId) {
        String portName = null;
        String selectQuery = " SELECT Name FROM " +
                "PortEntity WHERE Id = ?";

        SQLiteDatabase db = masterDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(portId)});

        if (cursor.moveToFirst()) {
            portName = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
        }
        cursor.close();
        db.close();
        return portName;
    }
    
    /**
     * Returns the Id of the country whose Name is exactly 'Singapore', or "" when the table has
     * none.
     */
    public String fetchCountryId() {
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();

        String countryId = "";
        String selectQuery = "SELECT Id FROM CountryEntity"
                + " WHERE Name = 'Singapore'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows; the last match wins
        if (cursor.moveToFirst()) {
            do {
                countryId = cursor.getString(cursor.getColumnIndexOrThrow("Id"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return country id
        return countryId;
    }

    /**
     * Returns the Id of the port whose Name is 'Singapore', or "" when there is none; it does not
     * check that the port belongs to the country fetchCountryId returns.
     */
    public String fetchPortId() {
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();
        String portId = "";
        String selectQuery = "SELECT Id FROM PortEntity"
                + " WHERE Name = 'Singapore'";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows; the last match wins
        if (cursor.moveToFirst()) {
            do {
                portId = cursor.getString(cursor.getColumnIndexOrThrow("Id"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return port id
        return portId;
    }

    /**
     * Maps an EntityName to its TableColumn from the rows insertSearchFilterList stored, returning
     * "" when the entity is not listed.
     */
    public String getColumnName(String entityName) {
        SQLiteDatabase db = masterDbHelper.getReadableDatabase();
        String columnName = "";
        String selectQuery = "SELECT TableColumn FROM SearchFilter"
                + " WHERE EntityName = ?";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(entityName)});

        // looping through all rows; the last match wins
        if (cursor.moveToFirst()) {
            do {
                columnName = cursor.getString(cursor.getColumnIndexOrThrow("TableColumn"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return column name
        return columnName;
    }
}
