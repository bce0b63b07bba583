/*
 * Shows a job's header and a checklist of the reports the current user may share, then downloads
 * the chosen reports as PDFs and hands them to a share intent. onCreate loads page and object
 * rights from MasterDao for three pages and offers a report only where that page has a ShareButton
 * row with permission Y. Pressing Share snapshots the selection, clears the job's report folder
 * and starts DownloadReports, which queues one Volley POST per chosen report through
 * fetchReportUrl. A successful response starts a PDF download. processFinish collects each result
 * string and, once the count matches the selection, closes the dialog and shares the job's files.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import helperClass.AppConfig;
import helperClass.AsyncResponse;
import helperClass.CommonFunctions;
import helperClass.EncodeDecode64;
import helperClass.SessionManager;
import helperClass.URLs;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so that tasks given this activity as their callback can deliver results
 * to processFinish.
 */
@SuppressWarnings("deprecation")
public class ShareReportsActivity extends AppCompatActivity implements AsyncResponse {

    JobModel jobModel;
    TextView txtClient, txtCategory, txtDate, txtLocation, txtJobNumber;
    ListView lstReports;
    Button btnShare;
    ArrayList<String> reportNames;
    ShareReportAdapter shareReportAdapter;
    /**
     * The selection as it stood when Share was pressed; its size is the target count that
     * processFinish waits for.
     */
    ArrayList<ReportModel> selectedReports;
    /**
     * Result strings gathered by processFinish; a fresh list is made on each Share press, so
     * counting restarts with every share.
     */
    ArrayList<String> downloadedReports;
    ProgressDialog progressDialog;
    SessionManager sessionManager;
    CommonFunctions commonFunctions;
    EncodeDecode64 encodeDecode64;
    MasterDao masterDao;

    /**
     * Page rows supply the page id, and the object lists built from it decide which reports appear
     * in the checklist.
     */
    PageObjectRightsModel jobDetailsPageRightsModel;
    ArrayList<PageObjectRightsModel> jobDetailsObjectRightsModel;
    PageObjectRightsModel divingClearancePageRightsModel;
    ArrayList<PageObjectRightsModel> divingClearanceObjectRightsModel;
    PageObjectRightsModel fieldReportPageRightsModel;
    ArrayList<PageObjectRightsModel> fieldReportObjectRightsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_reports_activity);

        ActionBar actionBar = getSupportActionBar();
        // showing the back button in action bar
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.share_report));

        txtClient = (TextView) findViewById(R.id.txtClient);
        txtCategory = (TextView) findViewById(R.id.txtCategory);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        txtJobNumber = (TextView) findViewById(R.id.txtJobNumber);
        lstReports = (ListView) findViewById(R.id.lstReports);
        btnShare = (Button) findViewById(R.id.btnShare);

        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
        commonFunctions = new CommonFunctions(this);
        encodeDecode64 = new EncodeDecode64(this);
        masterDao = new MasterDao(this);

        reportNames = new ArrayList<>();

        Bundle extras = getIntent().getExtras();
        try {
            // The job picked on the previous screen arrives as a Parcelable under JOB_HD_MODEL,
            // and the header, folder path and request body all read from it.
            jobModel = extras.getParcelable("JOB_HD_MODEL");
        } catch (Exception ex) {
            //
        }

        // Each page's rights row gives the page id that is then used to load that page's
        // object-level rights.
        jobDetailsPageRightsModel = masterDao.fetchPageRights("JobDetail");
        jobDetailsObjectRightsModel = masterDao.fetchObjectRights(jobDetailsPageRightsModel.getPageId());

        divingClearancePageRightsModel = masterDao.fetchPageRights("DivingClearance");
        divingClearanceObjectRightsModel = masterDao.fetchObjectRights(divingClearancePageRightsModel.getPageId());

        fieldReportPageRightsModel = masterDao.fetchPageRights("FieldReport");
        fieldReportObjectRightsModel = masterDao.fetchObjectRights(fieldReportPageRightsModel.getPageId());

        //delete report folder if it exists in device
        File folder = encodeDecode64.getFile(ShareReportsActivity.this, "/DiveMarine/Reports/" + jobModel.getJobNumber());
        // The folder is keyed by job number, the same key later passed to
        // multipleFilesshareIntent.
        commonFunctions.deleteDirectory(folder);

        setJobDetailsHeader();

        ArrayList<String> reportNames = new ArrayList<>();

        // Row 0 is always "Select All"; the report rows follow in a fixed order, e.g. with share
        // rights only on JobDetail and FieldReport the list is [Select All, Job Details, Field
        // Report].
        reportNames.add("Select All");

        // The break stops at the first matching row, so a report is added at most once even if
        // several ShareButton rows grant Y.
        for (int i = 0; i < jobDetailsObjectRightsModel.size(); i++) {
            if (jobDetailsObjectRightsModel.get(i).getObjectName().equals("ShareButton") &&
                    jobDetailsObjectRightsModel.get(i).getPermission().equals("Y")) {
                reportNames.add("Job Details");
                break;
            }
        }

        for (int i = 0; i < divingClearanceObjectRightsModel.size(); i++) {
            if (divingClearanceObjectRightsModel.get(i).getObjectName().equals("ShareButton") &&
                    divingClearanceObjectRightsModel.get(i).getPermission().equals("Y")) {
                reportNames.add("Diving Clearance");
                break;
            }
        }

        for (int i = 0; i < fieldReportObjectRightsModel.size(); i++) {
            if (fieldReportObjectRightsModel.get(i).getObjectName().equals("ShareButton") &&
                    fieldReportObjectRightsModel.get(i).getPermission().equals("Y")) {
                reportNames.add("Field Report");
                break;
            }
        }


        ArrayList<ReportModel> reportList = new ArrayList<>();

        for (int i = 0; i < reportNames.size(); i++) {
            // Every row starts with flag N.
            reportList.add(i, new ReportModel(reportNames.get(i), "N"));
        }

        shareReportAdapter = new ShareReportAdapter(ShareReportsActivity.this, reportList, lstReports);
        lstReports.setAdapter(shareReportAdapter);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadedReports = new ArrayList<>();
                selectedReports = shareReportAdapter.getSelectedReportsList();

                // With nothing selected the press does nothing and shows no message.
                if (selectedReports.size() > 0) {

                    File folder1 = encodeDecode64.getFile(getApplicationContext(), "/DiveMarine/Reports/" + jobModel.getJobNumber());
                    // Removes the folder and its contents before new files are downloaded into it.
                    deleteFolder(folder1);

                    // A new task is built on every press because an AsyncTask instance can be
                    // executed only once.
                    DownloadReports downloadReports = new DownloadReports();
                    downloadReports.execute();
                }
            }
        });
    }

    /**
     * Deletes depth first, so a directory is empty before its own delete. The first child that
     * fails to delete stops the walk and returns false. A plain file is deleted directly, and a
     * missing path returns false from delete.
     */
    private boolean deleteFolder(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFolder(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    private void setJobDetailsHeader() {
        txtClient.setText(jobModel.getClient());
        txtCategory.setText(jobModel.getCatName());
        // Date and time share one field, joined by three spaces.
        txtDate.setText(jobModel.getJobDate() + "   " + jobModel.getTime());
        txtLocation.setText(jobModel.getLocation());
        txtJobNumber.setText(jobModel.getJobNumber());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation just finishes the activity; returning true for every item marks all menu
        // items as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Posts UserId, DeviceId and JobId as a JSON body to the given report endpoint. reportName is
     * not sent; it is passed on to DownloadPdf with the job number.
     */
    private void fetchReportUrl(String url, final String reportName) {

        JSONObject params = new JSONObject();
        try {
            // UserId and DeviceId go as strings. A JSONException is only printed, and the request
            // is still sent with whatever fields were put before it.
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("JobId", jobModel.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("params", params.toString());
        Log.d("url", url);

        // Every report goes to the app's one request queue.
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);

        // Creating volley request obj
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jObj) {
                String fileData = "";
                try {
                    // If the response is not authenticated, or lacks RptLinkEntity or fileData,
                    // no download starts and the dialog is closed, so the share is dropped.
                    if (commonFunctions.isUserAuthenticate(jObj)) {
                        JSONObject rptLinkEntity = jObj.getJSONObject("RptLinkEntity");
                        fileData = rptLinkEntity.getString("fileData");
                        // fileData from RptLinkEntity is what DownloadPdf works from; this
                        // activity is passed as its context.
                        CommonFunctions.DownloadPdf downloadPdf = new CommonFunctions.DownloadPdf(ShareReportsActivity.this, fileData, jobModel.getJobNumber(), reportName);
                        downloadPdf.execute();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                // Every failure, whatever its cause, is shown as the no-internet message. The
                // dialog is closed once, however many of the reports fail.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        // First attempt times out after 250 s. Volley grows the timeout by timeout × 1.0 before
        // its single retry, so the retry waits 500 s.
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 1, 1.0f));
        requestQueue.add(strReq);
    }

    @Override
    public void processFinish(String result) {
        // Runs once per finished download; each call adds one entry.
        downloadedReports.add(result);
        // The share starts when the counts are equal, e.g. two reports selected: the first result
        // only records, the second triggers the share.
        if (downloadedReports.size() == selectedReports.size()) {
            // The same helper that showed the dialog in DownloadReports is called again here.
            CommonFunctions.showHideDialog(progressDialog);
            commonFunctions.multipleFilesshareIntent(this, jobModel.getJobNumber());
        }
    }

    /**
     * Only queues the network requests. doInBackground returns as soon as they are added, so
     * completion is signalled through processFinish, not onPostExecute.
     */
    public class DownloadReports extends AsyncTask<String, Integer, String> {

        /**
         * Runs on the thread that creates the task, the click handler here, so the non-cancelable
         * dialog is up before execute is called.
         */
        public DownloadReports() {
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            CommonFunctions.showHideDialog(progressDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Names are matched against the exact strings added in onCreate; "Select All" matches
            // none of them and queues nothing.
            for (int i = 0; i < selectedReports.size(); i++) {
                if (selectedReports.get(i).getReportName().equals("Job Details")) {
                    String url = URLs.URL_FETCH_JOB_DETAILS_REPORT_URL;
                    fetchReportUrl(url, "Job Details");
                }

                if (selectedReports.get(i).getReportName().equals("Diving Clearance")) {
                    String url = URLs.URL_FETCH_DIVING_CLEARANCE_REPORT_URL;
                    fetchReportUrl(url, "Diving Clearance");
                }

                if (selectedReports.get(i).getReportName().equals("Field Report")) {
                    String url = URLs.URL_FETCH_FIELD_REPORT_URL;
                    fetchReportUrl(url, "Field Report");
                }
            }

            // The return value is not used by onPostExecute.
            return "";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
