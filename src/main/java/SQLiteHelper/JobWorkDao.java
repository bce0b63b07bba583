/*
 * Caches job and contact data from server JSON in a local SQLite database and reads it back as
 * lists of models. The insert methods first delete the rows they are about to replace. They then
 * copy each array element into a row and build a matching model, so the returned data mirrors what
 * was parsed even when an insert is rejected. The fetch methods run a fixed query, map every
 * cursor row by column name and return the list. Each method opens its own database through the
 * shared helper and closes it before returning, so the methods need no call order.
 */
package SQLiteHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import oblelin.divemarine.ContactModel;
import oblelin.divemarine.JobModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobWorkDao {

    private static final String COMMA_SEP = ",";
    Context _context;


    /**
     * Creates the helper that every method uses; no database is opened here, and the tables are
     * created on the first getWritableDatabase or getReadableDatabase call.
     */
    public JobWorkDao(Context context) {
        jobWorkDbHelper = new JobWorkDbHelper(context);
        this._context = context;
    }

    /**
     * Shared by all methods; each one opens a database from it and closes that database before
     * returning, so the next call opens the connection again.
     */
    JobWorkDbHelper jobWorkDbHelper;



    /**
     * Replaces one job header with the jobs in jObj's JobList array and returns a model of the
     * last element. With jobHdId "42" the row with Id 42 is deleted first; with "-1" nothing is
     * deleted, so an element whose Id already exists is rejected by the primary key while its
     * model is still built. An empty JobModel comes back when the array is empty, JobList is JSON
     * null, or an error occurs before the first element finishes. Exceptions are printed and
     * swallowed, and rows inserted before one stay because no transaction wraps the loop.
     */
    public JobModel insertJobListHD(JSONObject jObj, String jobHdId) {
        JobModel jobHd = new JobModel() ;
        SQLiteDatabase db = jobWorkDbHelper.getWritableDatabase();
        try {
            if(!jobHdId.equals("-1")) {
                db.execSQL("Delete from  JobList where Id = ?", new Object[]{jobHdId});
            }
            // One ContentValues serves every element; this works because each pass puts the same
            // twenty keys and so overwrites all of the previous element's values, whereas a key
            // put only on some passes would carry over into later rows.
            ContentValues values = new ContentValues();
            // org.json's NULL sentinel equals null, so a JSON null JobList skips the loop; a
            // missing JobList key makes get throw instead, which lands in the catch and yields the
            // empty model.
            if (!jObj.get("JobList").equals(null)) {

                JSONArray jobListArray = jObj.getJSONArray("JobList");

                for (int i = 0; i < jobListArray.length(); i++) {
                    JSONObject jobObj = jobListArray.getJSONObject(i);
                    // Id is passed as text, but the column is INTEGER PRIMARY KEY, so numeric text
                    // such as "42" is stored as the integer 42; getString throws if any of these
                    // keys is absent, ending the loop at that element.
                    values.put("Id", jobObj.getString("Id").toString());
                    values.put("JobNumber", jobObj.getString("JobNumber").toString());
                    values.put("JobDate", jobObj.getString("JobDate").toString());
                    values.put("CatType", jobObj.getString("CatType").toString());
                    values.put("IMO", jobObj.getString("IMO").toString());
                    values.put("VesselType", jobObj.getString("VesselType").toString());
                    values.put("LOA", jobObj.getString("LOA").toString());
                    values.put("Draft", jobObj.getString("Draft").toString());
                    values.put("ClassId", jobObj.getString("ClassId").toString());
                    values.put("ImageType", jobObj.getString("ImageType").toString());
                    values.put("IsLock", jobObj.getString("IsLock").toString());
                    values.put("Status", jobObj.getString("Status").toString());
                    values.put("Client", jobObj.getString("Client").toString());
                    values.put("CatName", jobObj.getString("CatName").toString());
                    values.put("Location", jobObj.getString("Location").toString());
                    values.put("Time", jobObj.getString("Time").toString());
                    values.put("CountryId", jobObj.getString("CountryId").toString());
                    values.put("PortId", jobObj.getString("PortId").toString());
                    values.put("Active", jobObj.getString("Active").toString());
                    values.put("JobRemarks", jobObj.getString("JobRemarks").toString());
                    // insert returns -1 rather than throwing when a row is rejected, for example
                    // on a duplicate Id, and the result is not checked, so the model below is
                    // built either way.
                    db.insert(
                            "JobList",
                            "", values);
                    // Replaced on each pass, so only the last element's model is returned.
                    jobHd = new JobModel(


                            jobObj.getString("Id").toString()  ,
                            jobObj.getString("JobNumber").toString(),
                            jobObj.getString("JobDate").toString(),
                            jobObj.getString("CatType").toString ()  ,
                            jobObj.getString("IMO").toString()      ,
                            jobObj.getString("VesselType").toString() ,
                            jobObj.getString("LOA").toString  () ,
                            jobObj.getString("Draft").toString ()  ,
                            jobObj.getString("ClassId").toString ()  ,
                            jobObj.getString("ImageType").toString ()  ,
                            jobObj.getString("IsLock").toString ()           ,
                            jobObj.getString("Status").toString ()             ,
                            jobObj.getString("Client").toString ()             ,
                            jobObj.getString("CatName").toString ()             ,
                            jobObj.getString("Location").toString ()             ,
                            jobObj.getString("Time").toString ()             ,
                            jobObj.getString("CountryId").toString ()             ,
                            jobObj.getString("PortId").toString ()             ,
                            jobObj.getString("Active").toString ()             ,
                            jobObj.getString("JobRemarks").toString() ) ;
                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        finally {
            db.close();
        }
        return (jobHd);
    }

    /**
     * Replaces the contacts stored for jobHdId with those in jObj's ContactList array and returns
     * one model per element. The delete uses the jobHdId argument, but each inserted row takes
     * JobHdId from its own JSON element, so elements tagged with another job are added without
     * clearing that job's older contacts. An empty or JSON null array just removes the job's
     * contacts and returns an empty list; after an exception the list holds the elements built
     * before it.
     */
    public ArrayList<ContactModel> insertContactList(JSONObject jObj, String jobHdId) {
        SQLiteDatabase db = jobWorkDbHelper.getWritableDatabase();
        ArrayList<ContactModel> contactlist = new ArrayList<ContactModel>();
        try {
            //Delete Existing values
            db.execSQL("Delete from  ContactList where JobHdId = ?", new Object[]{jobHdId});

            // Reused across elements; each pass overwrites all six keys.
            ContentValues values = new ContentValues();
            if (!jObj.get("ContactList").equals(null)) {

                JSONArray contactListArray = jObj.getJSONArray("ContactList");

                // An element whose Id is already in the table, for example one stored under a
                // different job, is rejected by insert but is still added to the returned list.
                for (int i = 0; i < contactListArray.length(); i++) {
                    JSONObject contactObj = contactListArray.getJSONObject(i);
                    values.put("Id", contactObj.getString("Id").toString());
                    values.put("ContactName", contactObj.getString("ContactName").toString());
                    values.put("DesignationId", contactObj.getString("DesignationId").toString());
                    values.put("Phone1", contactObj.getString("Phone1").toString());
                    values.put("Phone2", contactObj.getString("Phone2").toString());
                    values.put("JobHdId", contactObj.getString("JobHdId").toString());
                    db.insert(
                            "ContactList",
                            "", values);
                    contactlist.add(new ContactModel(


                            contactObj.getString("Id").toString()  ,
                            contactObj.getString("ContactName").toString()  ,
                            contactObj.getString("DesignationId").toString ()  ,
                            contactObj.getString("Phone1").toString ()     ,
                            contactObj.getString("Phone2").toString()   ,
                            contactObj.getString("JobHdId").toString() ) ) ;


                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }
        finally {
            db.close();
        }
        return (contactlist);
    }

    /**
     * Returns every stored contact across all jobs, in the order SQLite yields them, with no
     * filter on JobHdId.
     */
    public ArrayList<ContactModel> fetchContactList() {

        SQLiteDatabase db = jobWorkDbHelper.getReadableDatabase();

        String selectQuery = "SELECT " +
                "CO.Id, " +
                "CO.ContactName, " +
                "CO.DesignationId, " +
                "CO.Phone1, " +
                "CO.Phone2, " +
                "CO.JobHdId" +
                " FROM ContactList CO";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<ContactModel> contactList = new ArrayList<ContactModel>();
        // moveToFirst is false for an empty table, which leaves the list empty; otherwise the
        // do-while reads the first row before advancing.
        if (cursor.moveToFirst())
        {
            do {
                // Columns are looked up by name, so the SELECT order does not matter, but
                // getColumnIndexOrThrow throws if a name is dropped from the query.
                contactList.add(new ContactModel(


                        cursor.getString(cursor.getColumnIndexOrThrow("Id")) ,
                        cursor.getString(cursor.getColumnIndexOrThrow("ContactName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("DesignationId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Phone1")) ,
                        cursor.getString(cursor.getColumnIndexOrThrow("Phone2")),
                        cursor.getString(cursor.getColumnIndexOrThrow("JobHdId")) ));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return (contactList);
    }
    /**
     * Reads the seven list columns of every job with no ORDER BY, so rows come in whatever order
     * SQLite returns; fetchAllJobs gives the same fields ordered by time.
     */
    public ArrayList<JobModel> getJobList() {

        SQLiteDatabase db = jobWorkDbHelper.getReadableDatabase();

        String selectQuery = "SELECT " +
                "JOB.Id, " +
                "JOB.JobNumber, " +
                "JOB.JobDate, " +
                "JOB.Time, " +
                "JOB.CatName, " +
                "JOB.Client, " +
                "JOB.Location" +
                " FROM JobList JOB";

        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<JobModel> mJobModelList = new ArrayList<JobModel>();
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes Client before CatName, Location and Time, unlike the
                // SELECT order; values are matched by column name, not position.
                mJobModelList.add(new JobModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("JobNumber")),
                        cursor.getString(cursor.getColumnIndexOrThrow("JobDate")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Client")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CatName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Location")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Time"))
                ));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return (mJobModelList);
    }

    /**
     * Replaces the whole JobList table with summary jobs from jObj and returns their models. Only
     * seven columns are written, so the detail columns stay NULL until insertJobListHD rewrites a
     * row. Because the table is cleared first, a duplicate can only come from within the array
     * itself; the later insert is then rejected, but its model is still returned.
     */
    public ArrayList<JobModel> insertJobList(JSONObject jObj) {

        SQLiteDatabase db = jobWorkDbHelper.getWritableDatabase();
        ArrayList<JobModel> mJobModelList = new ArrayList<JobModel>();
        try {
            //Delete Existing values
            db.execSQL("Delete from  JobList");

            ContentValues values = new ContentValues();
            // A JSON null JobList leaves the table empty after the delete; a missing key throws,
            // is printed, and likewise leaves the table empty.
            if (!jObj.get("JobList").equals(null)) {

                JSONArray jobListArray = jObj.getJSONArray("JobList");

                for (int i = 0; i < jobListArray.length(); i++) {
                    JSONObject jobListDetailObj = jobListArray.getJSONObject(i);
                    values.put("Id", jobListDetailObj.getString("Id").toString());
                    values.put("JobNumber", jobListDetailObj.getString("JobNumber").toString());
                    values.put("JobDate", jobListDetailObj.getString("JobDate").toString());
                    values.put("Client", jobListDetailObj.getString("Client").toString());
                    values.put("CatName", jobListDetailObj.getString("CatName").toString());
                    values.put("Time", jobListDetailObj.getString("Time").toString());
                    values.put("Location", jobListDetailObj.getString("Location").toString());
                    db.insert(
                            "JobList",
                            "", values);
                    mJobModelList.add(new JobModel(
                            jobListDetailObj.getString("Id").toString(),
                            jobListDetailObj.getString("JobNumber").toString(),
                            jobListDetailObj.getString("JobDate").toString(),
                            jobListDetailObj.getString("Client").toString(),
                            jobListDetailObj.getString("CatName").toString(),
                            jobListDetailObj.getString("Location").toString(),
                            jobListDetailObj.getString("Time").toString()
                    ));
                }
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        } finally {
            db.close();
        }
        return (mJobModelList);

    }

    /**
     * Returns all jobs: those with a Time first, in ascending order, then those whose Time is
     * empty. Time is compared as text, so '9:30' sorts after '10:00' because '9' is greater than
     * '1'. Rows whose Time is NULL match neither branch and are left out; rows written by the
     * insert methods hold a string from getString.
     */
    public ArrayList<JobModel> fetchAllJobs() {

        SQLiteDatabase db = jobWorkDbHelper.getReadableDatabase();

        // Jobs with a time come first, ordered by time, followed by jobs without one
        String selectQuery = " SELECT  * from ( SELECT " +
                "JW.Id, " +
                "JW.JobNumber, " +
                "JW.JobDate, " +
                "JW.Client, " +
                "JW.CatName, " +
                "JW.Location, " +
                "JW.Time" +
                " FROM JobList JW " +
                " WHERE " +

        " JW.Time != " + " '' " +
                "ORDER BY " +
        " JW.Time" +
                ") " +
        "UNION ALL " +

                " SELECT " +
                " * from ( SELECT " +
                " JW.Id, " +
                "JW.JobNumber, " +
                "JW.JobDate, " +
                "JW.Client, " +
                "JW.CatName, " +
                "JW.Location, " +
                "JW.Time" +
                " FROM JobList JW " +
                " WHERE " +
        " JW.Time = " + " ''" +")";

        // Both branches of the UNION ALL select the same seven columns in the same order, and the
        // result takes its column names from the first branch, which the lookups below rely on.
        Cursor cursor = db.rawQuery(selectQuery, null);
        ArrayList<JobModel> jobList = new ArrayList<JobModel>();
        if (cursor.moveToFirst()) {
            do {
                jobList.add(new JobModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("Id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("JobNumber")),
                        cursor.getString(cursor.getColumnIndexOrThrow("JobDate")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Client")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CatName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Location")),
                        cursor.getString(cursor.getColumnIndexOrThrow("Time"))
                ));
            }
            while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return (jobList);
    }


}
