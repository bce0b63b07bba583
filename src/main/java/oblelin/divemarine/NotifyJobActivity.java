/*
 * Shows a list of people to notify about a job and posts the chosen ones to the server. The
 * PAGE_NAME extra picks the source of the rows: JOB_DETAILS and SAVE fetch them from the server,
 * and any other page builds them from team members passed in the intent. Both paths install a
 * NotifyJobAdapter, which holds each row's toggle state. The positive button reads the selected
 * rows back from the adapter, builds a ControlEntity and a notify array into saveNotifyParams, and
 * posts them to either the team endpoint or the job endpoint. When an authenticated reply comes
 * back, the activity finishes and opens JobMainActivity with PAGE_NAME "NOTIFY".
 */
package oblelin.divemarine;

import android.app.ProgressDialog;
import android.content.Intent;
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
import helperClass.CommonFunctions;
import helperClass.HttpsTrustManager;
import helperClass.SessionManager;
import helperClass.URLs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyJobActivity extends AppCompatActivity {

    ListView lstNotifyContacts;
    TextView txtHeading;
    Button btnPositive, btnNegative;

    SessionManager sessionManager;
    CommonFunctions commonFunctions;

    /**
     * pageName decides where the rows come from (JOB_DETAILS or SAVE go to the server, anything
     * else uses team members), which endpoint and keys saving uses (TEAM or not), and where Cancel
     * and Back lead.
     */
    String status, pageName, jobHdId, jobNumber;
    /**
     * Copied into Msg_Content of every job-details notify entry; team entries send an empty
     * content instead.
     */
    String content;

    /**
     * Sent as PageId when fetching the contact list from the server.
     */
    String pageId;

    ProgressDialog progressDialog;

    /**
     * Stays null until a list has been shown, either from the fetch reply or from the team
     * members; the positive button checks it before saving.
     */
    NotifyJobAdapter notifyJobAdapter;

    /**
     * Request body written by saveNotifyList and read by both send methods, so it must be filled
     * before either of them runs.
     */
    JSONObject saveNotifyParams;

    /**
     * Read only on the team path, where setTeamMembersList turns it into rows.
     */
    ArrayList<TeamMemberRolesModel> teamMembersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_job_activity);

        txtHeading = (TextView) findViewById(R.id.txtHeading);
        lstNotifyContacts = (ListView) findViewById(R.id.lstNotifyContacts);
        btnPositive = (Button) findViewById(R.id.btnPositive);
        btnNegative = (Button) findViewById(R.id.btnNegative);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.notify_list));

        Bundle bundle = getIntent().getExtras();

        // Extras are read inside a try, so a missing bundle leaves these fields null instead of
        // stopping onCreate here.
        try {
            jobHdId = bundle.getString("JOB_HD_ID");
            jobNumber = bundle.getString("JOB_NUMBER");
            pageId = bundle.getString("PAGE_ID");
            pageName = bundle.getString("PAGE_NAME");
            status = bundle.getString("JOB_STATUS");
            content = bundle.getString("CONTENT");

            teamMembersList = bundle.getParcelableArrayList("TEAM_MEMBERS");
        } catch (Exception ex) {

        }
        sessionManager = new SessionManager(this);
        commonFunctions = new CommonFunctions(this);
        progressDialog = new ProgressDialog(this);

        // JOB_DETAILS and SAVE load their rows from the server in the background; any other page
        // builds its rows at once from the team members in the intent.
        if (pageName.equals("JOB_DETAILS") || pageName.equals("SAVE")) {
            fetchNotifyContacts();
            txtHeading.setText(R.string.notify_heading);
        } else {
            txtHeading.setText(R.string.notify_team);
            setTeamMembersList();
        }

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel from JOB_DETAILS or TEAM only closes this screen; from any other page,
                // SAVE for example, it also reopens JobMainActivity with the job id, the job
                // number and the current page name.
                if (pageName.equals("JOB_DETAILS") || pageName.equals("TEAM"))
                    finish();
                else {
                    finish();

                    Intent i = new Intent(NotifyJobActivity.this, JobMainActivity.class);
                    i.putExtra("JOB_HD_ID", jobHdId);
                    i.putExtra("JOB_NUMBER", jobNumber);
                    i.putExtra("PAGE_NAME", pageName);
                    startActivity(i);
                }
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // nothing to send until the list has come
                if (notifyJobAdapter != null)
                    saveNotifyList();
            }
        });
    }

    /**
     * Builds the rows from the team members, with a "Select All" row at index 0. The adapter's
     * position 0 handling and getNotifyList's skip of index 0 both rely on that row being first.
     * Every row starts as "N"; for example, two members give three rows, all unselected.
     */
    private void setTeamMembersList() {
        ArrayList<NotifyModel> notifyList = new ArrayList<>();
        notifyList.add(0, new NotifyModel("", "", "Select All", "", "", "N"));
        for (int i = 0; i < teamMembersList.size(); i++) {
            notifyList.add(new NotifyModel(teamMembersList.get(i).getTeamMemberId(), "",
                    teamMembersList.get(i).getTeamMemberName(), "", "", "N"));
        }

        notifyJobAdapter = new NotifyJobAdapter(this, notifyList, pageName, lstNotifyContacts);

        lstNotifyContacts.setAdapter(notifyJobAdapter);
    }

    /**
     * Posts the user id, device id and page id with OperationType NOTIFY_LIST, then turns the
     * reply's UserList array into rows. Until the reply arrives notifyJobAdapter is null and
     * Notify does nothing. A reply that fails isUserAuthenticate leaves the list as it was, and a
     * missing key throws a JSONException that is only printed.
     */
    private void fetchNotifyContacts() {

        JSONObject params = new JSONObject();

        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("PageId", pageId);
            params.put("OperationType", "NOTIFY_LIST");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_NOTIFY_LIST);

        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        HttpsTrustManager.usePlatformSSLChecks();
        final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_FETCH_NOTIFY_LIST, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    // Only an authenticated reply replaces the adapter.
                    if (commonFunctions.isUserAuthenticate(jObj)) {

                        JSONArray jsonArray = jObj.getJSONArray("UserList");
                        ArrayList<NotifyModel> notifyList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Every row starts unselected. RecordType and RoleId are kept so that
                            // saving can tell a role entry from a user entry.
                            notifyList.add(new NotifyModel(jsonObject.getString("Id"),
                                    jsonObject.getString("Code"),
                                    jsonObject.getString("Name"),
                                    jsonObject.getString("RecordType"),
                                    jsonObject.getString("RoleId"), "N"));
                        }

                        notifyJobAdapter = new NotifyJobAdapter(NotifyJobActivity.this, notifyList, pageName, lstNotifyContacts);

                        lstNotifyContacts.setAdapter(notifyJobAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                // Any Volley error, a timeout included, shows the same no-internet message, and
                // the list stays empty.
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET,
                        Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt may wait 250000 ms before it times out, with Volley's default retry count
        // and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strReq);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then builds the body from the adapter's
     * selected rows. TEAM sends the rows under NotifyUserList to the team endpoint; every other
     * page sends them under NotifyList to the save endpoint. The send methods call showHideDialog
     * again when their reply or error arrives. With nothing selected the notify array is empty,
     * but the request is still sent.
     */
    private void saveNotifyList() {

        progressDialog.setMessage("Notifying..");
        progressDialog.setCancelable(false);
        CommonFunctions.showHideDialog(progressDialog);

        JSONArray controlEntityArray = new JSONArray();
        JSONObject controlEntity;
        JSONArray notifyJsonArray;

        notifyJsonArray = new JSONArray();

        if (pageName.equals("TEAM")) {
            notifyJsonArray = createTeamNotifyArray();
            controlEntity = createTeamControlEntity();
        } else {
            notifyJsonArray = createJobDetailsNotifyArray();
            controlEntity = createJobDetailsControlEntity();
        }

        // ControlEntity is sent as an array that holds the single control object.
        controlEntityArray.put(controlEntity);

        saveNotifyParams = new JSONObject();

        if (pageName.equals("TEAM")) {
            try {
                saveNotifyParams.put("ControlEntity", controlEntityArray);
                saveNotifyParams.put("NotifyUserList", notifyJsonArray);

                sendTeamNotification();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                saveNotifyParams.put("ControlEntity", controlEntityArray);
                saveNotifyParams.put("NotifyList", notifyJsonArray);

                sendJobDetailsNotification();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts saveNotifyParams to URL_SAVE_NOTIFY_LIST. On an authenticated reply it clears the
     * dialog, finishes, and reopens JobMainActivity with PAGE_NAME "NOTIFY", so the job screen can
     * tell it came from here. An exception in the handler only clears the dialog and prints the
     * trace.
     */
    private void sendJobDetailsNotification() {
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        HttpsTrustManager.usePlatformSSLChecks();
        final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_SAVE_NOTIFY_LIST, saveNotifyParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    if (commonFunctions.isUserAuthenticate(jObj)) {
                        CommonFunctions.showHideDialog(progressDialog);

                        finish();

                        Intent i = new Intent(NotifyJobActivity.this, JobMainActivity.class);
                        i.putExtra("JOB_HD_ID", jobHdId);
                        i.putExtra("JOB_NUMBER", jobNumber);
                        i.putExtra("PAGE_NAME", "NOTIFY");
                        startActivity(i);
                    }
                } catch (Exception e) {
                    CommonFunctions.showHideDialog(progressDialog);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.showHideDialog(progressDialog);
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET,
                        Toast.LENGTH_LONG).show();
            }
        });

        // Same long timeout as the fetch, because the save may take a while on the server.
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strReq);
    }

    /**
     * Works like sendJobDetailsNotification but posts to URL_TEAM_NOTIFY_USERS. After an
     * authenticated reply it also calls sendCommonPushNotification with the session's user and
     * device ids, and that call comes before the screen closes.
     */
    private void sendTeamNotification() {
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        HttpsTrustManager.usePlatformSSLChecks();
        final JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_TEAM_NOTIFY_USERS, saveNotifyParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    if (commonFunctions.isUserAuthenticate(jObj)) {
                        CommonFunctions.showHideDialog(progressDialog);

                        commonFunctions.sendCommonPushNotification(
                                sessionManager.getUserId(), sessionManager.getDeviceId());

                        finish();

                        Intent i = new Intent(NotifyJobActivity.this, JobMainActivity.class);
                        i.putExtra("JOB_HD_ID", jobHdId);
                        i.putExtra("JOB_NUMBER", jobNumber);
                        i.putExtra("PAGE_NAME", "NOTIFY");
                        startActivity(i);
                    }
                } catch (Exception e) {
                    CommonFunctions.showHideDialog(progressDialog);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.showHideDialog(progressDialog);
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET,
                        Toast.LENGTH_LONG).show();
            }
        });

        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strReq);
    }

    /**
     * Control object for a team save: user and device ids as strings, plus OperationType INS_TEAM.
     */
    private JSONObject createTeamControlEntity() {
        JSONObject controlEntity = new JSONObject();

        try {
            controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
            controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            controlEntity.put("OperationType", "INS_TEAM");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return controlEntity;
    }

    /**
     * Control object for a job-details save: the same ids with no OperationType.
     */
    private JSONObject createJobDetailsControlEntity() {
        JSONObject controlEntity = new JSONObject();

        try {
            controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
            controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return controlEntity;
    }

    /**
     * Makes one entry per selected row, so each Id is the 1-based index among the selected rows,
     * not among all rows. For example, selecting the 2nd and 5th rows gives Ids "1" and "2". The
     * header joins "Job No: " with jobNumber, so a job number J12 gives "Job No: J12".
     */
    private JSONArray createJobDetailsNotifyArray() {
        String roleId, notifyUserId;

        JSONArray notifyJsonArray = new JSONArray();
        JSONObject notifyEntity = null;

        ArrayList<NotifyModel> notifyList = notifyJobAdapter.getNotifyList();

        for (int i = 0; i < notifyList.size(); i++) {
            try {
                notifyEntity = new JSONObject();

                // Role entries notify the whole role, so no individual user id is sent
                if (notifyList.get(i).getRecordType().equals("ROLES")) {
                    roleId = notifyList.get(i).getRoleId();
                    notifyUserId = "";
                } else {
                    // User entries send both their role id and their own user id.
                    roleId = notifyList.get(i).getRoleId();
                    notifyUserId = notifyList.get(i).getId();
                }

                notifyEntity.put("Id", String.valueOf(i + 1));
                notifyEntity.put("Notify_UserId", notifyUserId);
                notifyEntity.put("Role_Id", roleId);
                notifyEntity.put("Msg_Type", "JOB");
                notifyEntity.put("Msg_Header", "Job No: " + jobNumber);
                notifyEntity.put("Msg_Content", content);
                notifyEntity.put("Reference_Id", jobHdId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The put comes after the try, so an entry that failed part way is still added with
            // whatever fields were set.
            notifyJsonArray.put(notifyEntity);
        }

        return notifyJsonArray;
    }

    /**
     * Makes one entry per selected member; the adapter has already dropped the "Select All" row.
     * Only Notify_UserId and Reference_Id carry data here. Msg_Type is TEAM, and the role, header
     * and content are empty strings.
     */
    private JSONArray createTeamNotifyArray() {
        JSONArray notifyJsonArray = new JSONArray();
        JSONObject notifyEntity;

        ArrayList<NotifyModel> notifyList = notifyJobAdapter.getNotifyList();

        for (int i = 0; i < notifyList.size(); i++) {
            notifyEntity = new JSONObject();

            try {
                notifyEntity.put("Id", String.valueOf(i + 1));
                notifyEntity.put("Notify_UserId", notifyList.get(i).getId());
                notifyEntity.put("Role_Id", "");
                notifyEntity.put("Msg_Type", "TEAM");
                notifyEntity.put("Msg_Header", "");
                notifyEntity.put("Msg_Content", "");
                notifyEntity.put("Reference_Id", jobHdId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            notifyJsonArray.put(notifyEntity);
        }

        return notifyJsonArray;
    }

    /**
     * The up arrow closes the screen without reopening JobMainActivity. The method returns true
     * for every item, so each item counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * From pages other than JOB_DETAILS and TEAM, Back reopens JobMainActivity with an empty
     * PAGE_NAME. Cancel passes the current page name instead.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        finish();
        // as Cancel: back from the job details or team page goes back to it
        if (pageName.equals("JOB_DETAILS") || pageName.equals("TEAM"))
            return;

        Intent i = new Intent(this, JobMainActivity.class);
        i.putExtra("JOB_HD_ID", jobHdId);
        i.putExtra("JOB_NUMBER", jobNumber);
        i.putExtra("PAGE_NAME", "");
        startActivity(i);
    }
}
