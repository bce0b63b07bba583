/*
 * Shows and edits the team assigned to one job, identified by the JOB_HD_ID extra. On start it
 * downloads the member catalogue, then the job's saved team. Both responses are stored through the
 * DAOs, and the team rows are read back into teamMemberRolesList. Adding a member chains two
 * screens: a search screen, then a role picker, after which the job's team is fetched again.
 * Saving, locking and notifying are driven from an options menu that onCreateOptionsMenu builds
 * from status, isLock and the page and object rights. A save flattens the adapter's rows into JSON
 * arrays, posts them, and then restarts the same two-step fetch to refresh the list.
 */
package oblelin.divemarine;

import SQLiteHelper.AttachmentDao;
import SQLiteHelper.MasterDao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import helperClass.GPSService;
import helperClass.HttpsTrustManager;
import helperClass.SearchCustomActivity;
import helperClass.SessionManager;
import helperClass.URLs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamDetailsActivity extends AppCompatActivity {

    ListView lstTeam;
    FloatingActionButton addTeam;
    SessionManager sessionManager;
    CommonFunctions commonFunctions;
    ProgressDialog progressDialog;
    MasterDao masterDao;
    AttachmentDao attachmentDao;
    /**
     * status starts as "INS" and becomes "UPD" once the job has at least one saved team row, which
     * switches the options menu on. isLock mirrors the first row's lock flag as "Y" or "N".
     * location holds the last formatted GPS reading taken for a signature.
     */
    String jobHdId, status = "INS", isLock = "N", jobNo; boolean isDelete = false; String location = "";
    /**
     * optionsMenu keeps the menu last passed to onCreateOptionsMenu so the edit action can clear
     * it and inflate the save menu in its place.
     */
    Menu optionsMenu; PageObjectRightsModel pageRightsModel;
    ArrayList<PageObjectRightsModel> objectRightsList;
    /**
     * teamMembersList receives the result of insertTeamMeberList. teamMemberRolesList (next line)
     * is the job's team as read back from the local store and is what the list shows.
     */
    TeamDetailsAdapter teamDetailsAdapter; ArrayList<TeamMemberRolesModel> teamMembersList;
    ArrayList<TeamMemberRolesModel> teamMemberRolesList;
    /**
     * Holds the ids of members already on the team; it is passed to the search screen as
     * SELECTED_MEMBER_LIST.
     */
    ArrayList<String> selectedTeamMembers;
    /**
     * These arrays are rebuilt on every save by getDataForSaving and getTeamEntity, then read by
     * saveTeamMemberDetails. They are fields so the build step and the post step can share them
     * without parameters.
     */
    JSONArray controlEntityArray, commonTeamEntityArray, teamEntityArray, referenceEntityArray, teamRoleEntityArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_details_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.team));
        lstTeam = (ListView)findViewById(R.id.lstTeam);
        addTeam = (FloatingActionButton)findViewById(R.id.addTeam);
        sessionManager = new SessionManager(this);
        commonFunctions = new CommonFunctions(this);
        masterDao = new MasterDao(this);
        attachmentDao = new AttachmentDao(this);
        progressDialog = new ProgressDialog(this);
        // Page rights for "Team" come from the local database. Their page id selects the object
        // rights, which later decide whether the Lock, Unlock and Notify menu items appear.
        pageRightsModel = masterDao.fetchPageRights("Team");
        objectRightsList = masterDao.fetchObjectRights(pageRightsModel.getPageId());
        teamMemberRolesList = new ArrayList<>();
        selectedTeamMembers = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // Any failure reading the extras is swallowed, so jobHdId and jobNo can stay null and are
        // then sent as-is in every request.
        try {
            jobHdId = bundle.getString("JOB_HD_ID");
            jobNo = bundle.getString("JOB_NUMBER");
        } catch(Exception e) {}

        // Starts the load chain: fetchTeamMembers, then fetchTeamMembersForJob from inside its
        // response listener.
        fetchTeamMembers();

        addTeam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the search screen in "TM" mode. Its RESULT_OK result arrives in
                // onActivityResult under SearchCustomActivity.SET_SEARCH_RESULT.
                Intent i = new Intent(TeamDetailsActivity.this, SearchCustomActivity.class);
                i.putExtra("SELECTED_MEMBER_LIST", selectedTeamMembers);
                i.putExtra("HINT", "Team Member");
                i.putExtra("TYPE", "TM");
                i.putExtra("POSITION", 0);
                startActivityForResult(i, SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });
    }

    /**
     * Hides the add button when the page has no add right, or when the first team row is locked.
     * Otherwise it shows the button, including when the team is still empty. For example, IsAdd
     * "Y" with a first row whose IsLock is "Y" gives GONE.
     */
    private void setAddButtonRights() {
        if(pageRightsModel.getIsAdd().equals("N")) {
            addTeam.setVisibility(View.GONE);
        } else if(teamMemberRolesList.size() > 0) {
            if(teamMemberRolesList.get(0).getIsLock().equals("Y")) {
                addTeam.setVisibility(View.GONE);
            }
            else {
                addTeam.setVisibility(View.VISIBLE);
            }
        }
        else {
            addTeam.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the job id as "Id" to fetch the team saved for this job. Unlike fetchTeamMembers, it
     * shows no progress dialog.
     */
    private void fetchTeamMembersForJob() {
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("Id", jobHdId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_SAVED_TEAM_MEMBER_LIST_BY_JOB);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        // Called before each request in this class, ahead of adding the request to the queue.
        HttpsTrustManager.usePlatformSSLChecks();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_FETCH_SAVED_TEAM_MEMBER_LIST_BY_JOB, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        try {
                            if (commonFunctions.isUserAuthenticate(jObj)) {
                                // Both lists are reset before reloading so that rows from an
                                // earlier load do not survive when the server returns fewer
                                // members.
                                teamMemberRolesList = new ArrayList<>();
                                selectedTeamMembers = new ArrayList<>();
                                // The response is written to the local store first: references,
                                // then team rows for this job, then roles. fetchTeamMemberRoles
                                // then reads the combined rows back, so the list reflects what was
                                // just inserted.
                                attachmentDao.insertReferenceList(jObj);
                                masterDao.insertTeamList(jObj, jobHdId);
                                masterDao.insertTeamRoleList(jObj);
                                teamMemberRolesList = masterDao.fetchTeamMemberRoles(jobHdId);
                                // Any saved row moves the screen from insert to update mode. The
                                // lock state is taken from the first row only. isLock is only ever
                                // raised to "Y" here.
                                if(teamMemberRolesList.size() > 0) {
                                    status = "UPD";
                                    if(teamMemberRolesList.get(0).getIsLock().equals("Y")) {
                                        isLock = "Y";
                                    }
                                }
                                setAddButtonRights();
                                // Forces onCreateOptionsMenu to run again so the menu reflects the
                                // new status and lock values.
                                invalidateOptionsMenu();
                                // With no rows the adapter is not created, so teamDetailsAdapter
                                // keeps whatever value it already had.
                                if(teamMemberRolesList.size() > 0)
                                    loadTeamMembers();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
            }
        });
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Rebuilds selectedTeamMembers from the current rows so the search screen can tell which
     * members are already chosen. The adapter is always created in "INS" mode here; the edit
     * action recreates it with the real status.
     */
    private void loadTeamMembers() {
        selectedTeamMembers = new ArrayList<>();
        for(int i=0;i<teamMemberRolesList.size();i++) {
            selectedTeamMembers.add(teamMemberRolesList.get(i).getTeamMemberId());
        }

        teamDetailsAdapter = new TeamDetailsAdapter(TeamDetailsActivity.this, teamMemberRolesList, "INS", isDelete);
        lstTeam.setAdapter(teamDetailsAdapter);
    }

    /**
     * First step of the load chain. It posts the job as "JobHdId", stores the returned member
     * catalogue locally, then starts fetchTeamMembersForJob.
     */
    private void fetchTeamMembers() {
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Shown here and dismissed by the call in the response or error listener. The follow-up
        // job request runs after that dismissal, without a dialog.
        CommonFunctions.showHideDialog(progressDialog);
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("JobHdId", jobHdId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_TEAM_MEMBER_LIST);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        HttpsTrustManager.usePlatformSSLChecks();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_FETCH_TEAM_MEMBER_LIST, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        try {
                            if (commonFunctions.isUserAuthenticate(jObj)) {
                                teamMembersList = masterDao.insertTeamMeberList(jObj);
                                // Queued before the dialog is dismissed on the next line. The
                                // second request therefore continues in the background after the
                                // spinner closes.
                                fetchTeamMembersForJob();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonFunctions.showHideDialog(progressDialog);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.showHideDialog(progressDialog);
            }
        });
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three result codes are handled in turn: a member picked in search, roles picked for that
        // member, and request code 210, which carries a byte array for one row.
        switch(requestCode){
            case SearchCustomActivity.SET_SEARCH_RESULT:
                if(resultCode == RESULT_OK){
                    Intent i = new Intent(this, SelectRoleActivity.class);
                    // Forwards the picked member's name and id, together with the job, to the role
                    // screen. Its RESULT_OK result triggers a reload of the job's team.
                    i.putExtra("TEAM_NAME", data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                    i.putExtra("TEAM_ID", data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                    i.putExtra("JOB_HD_ID", jobHdId);
                    startActivityForResult(i, SelectRoleActivity.SET_SEARCH_RESULT);
                }
                break;

            case SelectRoleActivity.SET_SEARCH_RESULT:
                if(resultCode == RESULT_OK){
                    fetchTeamMembersForJob();
                }
                break;
            case 210:
                if(resultCode == RESULT_OK){
                    // POSITION indexes into teamMemberRolesList. The byte array under "byteArray"
                    // is Base64-encoded and stored as that row's attachment file.
                    Bundle extras = data.getExtras();
                    int position = extras.getInt("POSITION");
                    String signBase64 = Base64.encodeToString(extras.getByteArray("byteArray"), Base64.DEFAULT);
                    teamMemberRolesList.get(position).setAttachmentFile(signBase64);
                    GPSService mGPSService = new GPSService(this);
                    mGPSService.getLocation();

                    // Location and attached date are set only when the GPS service reports a fix.
                    // Without one, the row keeps any earlier values.
                    if (mGPSService.isLocationAvailable) {
                        double lat = mGPSService.getLatitude();
                        double lon = mGPSService.getLongitude();
                        location = commonFunctions.getFormattedLocationInDegree(lat,lon);
                        teamMemberRolesList.get(position).setLocation(location);
                        teamMemberRolesList.get(position).setAttachedDate(commonFunctions.getCurrentSingaporeTime());
                    }
                    // Saves straight away with both notify flags "N" and source "SIGN", so no push
                    // notification is sent. The success response then triggers a full reload.
                    getDataForSaving("N", "N", "SIGN");
                    loadTeamMembers();

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // back button
                finish();
                break;

            // The save item exists only in R.menu.save, which the edit action inflates. Saving
            // sends "Y" for both notify flags.
            case R.id.actionItem:
                getDataForSaving("Y", "Y", "SAVE");
                break;

            case R.id.action_edit:
                // Replaces the current menu with the save menu and hides the add button while
                // editing. The adapter is then rebuilt with the page's delete right and the
                // current status.
                optionsMenu.clear();
                addTeam.setVisibility(View.GONE);
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.save, optionsMenu);
                if(pageRightsModel.getIsDelete().equals("Y")) {
                    isDelete = true;
                }
                // When the team is empty no adapter is built here, and getDataForSaving reads its
                // rows from teamDetailsAdapter.
                if(teamMemberRolesList.size() > 0) {
                    teamDetailsAdapter = new TeamDetailsAdapter(TeamDetailsActivity.this, teamMemberRolesList, status, isDelete);
                    lstTeam.setAdapter(teamDetailsAdapter);
                }
                break;


            case R.id.action_lock:
                // The action flips the current state: a locked team asks to unlock ("N"), and an
                // unlocked one asks to lock ("Y").
                if(isLock.equals("Y")) {
                    createLockAlert("N");
                }
                else {
                    createLockAlert("Y");
                }

                break;

            // This item only shows an indicator. It is made visible by onCreateOptionsMenu when
            // the team is locked.
            case R.id.action_lock_unlock:
                Toast.makeText(this, "This team is locked", Toast.LENGTH_LONG).show();
                break;


            case R.id.action_notify:
                moveToNotifyPage();
                break;

        }
        // Returns true for every item, including ids not listed above.
        return true;
    }


    /**
     * Passes the current team rows, job identifiers, page id and status to the notify screen,
     * along with a message that includes the job number.
     */
    private void moveToNotifyPage() {
        Intent i = new Intent(this, NotifyJobActivity.class);
        i.putExtra("PAGE_ID", pageRightsModel.getPageId());
        i.putExtra("JOB_HD_ID", jobHdId);
        i.putExtra("JOB_NUMBER", jobNo);
        i.putExtra("PAGE_NAME", "TEAM");
        i.putExtra("TEAM_MEMBERS", teamMemberRolesList);
        i.putExtra("CONTENT", "You have been notified for Job No: " + jobNo);
        i.putExtra("JOB_STATUS", status);
        startActivity(i);
    }

    /**
     * Builds a two-button confirmation from the custom layout. The wording depends on lock: "Y"
     * asks to lock and anything else asks to unlock. Only the positive button calls
     * teamLockUnlock, and both buttons close the dialog first.
     */
    private void createLockAlert(final String lock) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        builder.setView(view);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
        Button btn_positive = (Button) view.findViewById(R.id.btnPositive);
        Button btn_negative = (Button) view.findViewById(R.id.btnNegative);
        final AlertDialog dialog = builder.create();
        txtTitle.setText(R.string.lock_unlock_title);
        txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtMessage.setTextColor(getResources().getColor(R.color.colorPrimary));
        if(lock.equals("Y")) {
            txtMessage.setText(R.string.lock_message);
            btn_negative.setText("DONT LOCK");
            btn_positive.setText("LOCK");
        }
        else {
            txtMessage.setText(R.string.unlock_message);
            btn_negative.setText("DONT UNLOCK");
            btn_positive.setText("UNLOCK");
        }


        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                teamLockUnlock(lock);
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        dialog.show();
    }

    /**
     * The parameter shadows the isLock field, so the success toast reports the requested state,
     * not the field's value. On success the activity finishes instead of reloading, so the field
     * is not updated here.
     */
    private void teamLockUnlock(final String isLock) {
        JSONObject lockParams = new JSONObject();
        try {
            lockParams.put("UserId", String.valueOf(sessionManager.getUserId()));
            lockParams.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            lockParams.put("JobId", jobHdId);
            lockParams.put("Operation_Type", "LOCK");
            lockParams.put("Is_Lock", isLock);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("lockParams", lockParams.toString());
        Log.d("url", URLs.URL_LOCK_TEAM);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        CommonFunctions.showHideDialog(progressDialog);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        HttpsTrustManager.usePlatformSSLChecks();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_LOCK_TEAM, lockParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        try {
                            // The progress dialog is dismissed on every path: success, rejected
                            // response, exception and network error.
                            if (commonFunctions.isAuthenticateUser(jObj)) {
                                CommonFunctions.showHideDialog(progressDialog);
                                if(isLock.equals("Y")) {
                                    Toast.makeText(TeamDetailsActivity.this, "Job locked successfully", Toast.LENGTH_LONG).show();
                                }
                                else {
                                    Toast.makeText(TeamDetailsActivity.this, "Job unlocked successfully", Toast.LENGTH_LONG).show();
                                }
                                finish();
                            } else {
                                CommonFunctions.showHideDialog(progressDialog);
                            }
                        }
                        catch (Exception e) {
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
                // Any Volley error here is reported with the app's no-internet message, whatever
                // its cause.
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Assembles the save payload in order: empty team, reference and role arrays, then the control
     * and common entities. Next the rows are taken from the adapter, and getTeamEntity fills the
     * arrays and posts them. It needs teamDetailsAdapter to be set, which happens through
     * loadTeamMembers or the edit action.
     */
    private void getDataForSaving(String isNotifyUpdated, String isNotify, String fromClick) {
        teamEntityArray = new JSONArray();
        referenceEntityArray = new JSONArray();
        teamRoleEntityArray = new JSONArray();
        controlEntityArray = getControlEntity();

        commonTeamEntityArray = getCommonTeamEntity(isNotifyUpdated, isNotify);

        // The rows are taken from the adapter so that edits made in the list, such as role changes
        // or deletions, are what gets saved.
        teamMemberRolesList = teamDetailsAdapter.getTeamMemberRolesList();
        getTeamEntity(fromClick);

    }

    /**
     * Posts the five arrays built earlier as one JSON object. Only a "SAVE" source also triggers
     * the common push notification.
     */
    private void saveTeamMemberDetails(final String fromClick) {
        JSONObject saveParams = new JSONObject();
        try {
            saveParams.put("ControlEntity", controlEntityArray);
            saveParams.put("CommonTeamEntity", commonTeamEntityArray);
            saveParams.put("TeamEntityList", teamEntityArray);
            saveParams.put("TeamRoleEntityList", teamRoleEntityArray);
            saveParams.put("ReferenceEntity", referenceEntityArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("saveParams", saveParams.toString());
        Log.d("url", URLs.URL_SAVE_TEAM_MEMBER_LIST);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        CommonFunctions.showHideDialog(progressDialog);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        HttpsTrustManager.usePlatformSSLChecks();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_SAVE_TEAM_MEMBER_LIST, saveParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        try {
                            if (commonFunctions.isAuthenticateUser(jObj)) {
                                if(fromClick.equals("SAVE")) {
                                    commonFunctions.sendCommonPushNotification(sessionManager.getUserId(), sessionManager.getDeviceId());
                                }
                                Toast.makeText(TeamDetailsActivity.this, "Team details saved successfully", Toast.LENGTH_LONG).show();
                            }
                            CommonFunctions.showHideDialog(progressDialog);
                            // Reloads from the start of the chain whether or not authentication
                            // passed, so the list always shows the server's state after a save
                            // attempt.
                            fetchTeamMembers();
                        }
                        catch (Exception e) {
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
            }
        });
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(strReq);
    }

    /**
     * Flattens each row into one team entity, adds one reference entity if the row has a non-empty
     * attachment, and adds one role entity per role. For example, two members, the first with
     * three roles and an attachment and the second with one role and none, give 2 team entities, 1
     * reference and 4 role entities.
     */
    private void getTeamEntity(String fromClick) {
        for(int i=0;i<teamMemberRolesList.size();i++) {
            JSONObject teamEntity = new JSONObject();
            try {
                teamEntity.put("id", teamMemberRolesList.get(i).getId());
                teamEntity.put("job_Hd_Id", jobHdId);
                teamEntity.put("user_Id", teamMemberRolesList.get(i).getTeamMemberId());
                teamEntity.put("is_Lock", teamMemberRolesList.get(i).getIsLock());

                if(teamMemberRolesList.get(i).getAttachmentFile() != null && !teamMemberRolesList.get(i).getAttachmentFile().equals("")) {
                    JSONObject referenceEntity = new JSONObject();
                    // An empty "Id" is sent when the row has no attachment id yet.
                    if(teamMemberRolesList.get(i).getAttachmentId() != null && teamMemberRolesList.get(i).getAttachmentId() != "")
                        referenceEntity.put("Id", teamMemberRolesList.get(i).getAttachmentId());
                    else
                        referenceEntity.put("Id", "");
                    referenceEntity.put("AttachmentFile", teamMemberRolesList.get(i).getAttachmentFile());
                    referenceEntity.put("AttachmentType", "SIG");
                    referenceEntity.put("Location", teamMemberRolesList.get(i).getLocation());
                    referenceEntity.put("AttachedDate", teamMemberRolesList.get(i).getAttachedDate());
                    referenceEntity.put("AttachmentDescription", "");
                    // The reference is tied to its team row through the row id, just as each role
                    // entity carries the row id as team_Id.
                    referenceEntity.put("RefRowId", teamMemberRolesList.get(i).getId());
                    referenceEntityArray.put(referenceEntity);
                }


                for(int j=0;j<teamMemberRolesList.get(i).getRolesList().size();j++) {
                    JSONObject teamRoleEntity = new JSONObject();
                    teamRoleEntity.put("id", teamMemberRolesList.get(i).getRolesList().get(j).getId());
                    teamRoleEntity.put("team_Id", teamMemberRolesList.get(i).getId());
                    teamRoleEntity.put("role_Id", teamMemberRolesList.get(i).getRolesList().get(j).getRoleId());
                    teamRoleEntity.put("user_Id", teamMemberRolesList.get(i).getTeamMemberId());
                    teamRoleEntityArray.put(teamRoleEntity);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Added outside the try, so a row whose JSON building failed is still sent with
            // whatever fields were put before the exception.
            teamEntityArray.put(teamEntity);
        }
        // Called once after every row has been processed, so the post always contains the complete
        // arrays.
        saveTeamMemberDetails(fromClick);
    }

    /**
     * Wraps the job id and the two notify flags in a one-element array. The manual save sends
     * "Y"/"Y", and the signature path sends "N"/"N".
     */
    private JSONArray getCommonTeamEntity(String isNotifyUpdated, String isNotify) {
        JSONArray commonTeamEntityArray = new JSONArray();
        JSONObject commonTeamEntity = new JSONObject();
        try {
            commonTeamEntity.put("Job_Id", jobHdId);
            commonTeamEntity.put("Notify_Only_UpdatedMember", isNotifyUpdated);
            commonTeamEntity.put("Is_Notify", isNotify);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commonTeamEntityArray.put(commonTeamEntity);
        return commonTeamEntityArray;
    }




    /**
     * Wraps the session's user and device ids in a one-element array. The operation type is always
     * "UPD" here, whatever the screen's status.
     */
    private JSONArray getControlEntity() {
        JSONArray controlEntityArray = new JSONArray();
        JSONObject controlEntity = new JSONObject();
        try {
            controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
            controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            controlEntity.put("OperationType", "UPD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        controlEntityArray.put(controlEntity);
        return controlEntityArray;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if(!status.equals("INS")) {
            inflater.inflate(R.menu.multiple_option_menu, menu);
            // For a locked team, the lock indicator is shown and edit is hidden. The lock action
            // is offered only as "Unlock", and only when the UnlockButton object right is "Y".
            if(isLock.equals("Y")) {
                MenuItem lockUnlock = menu.findItem(R.id.action_lock_unlock);
                lockUnlock.setVisible(true);
                lockUnlock.setIcon(R.drawable.lock_icon_with_padding);
                MenuItem edit = menu.findItem(R.id.action_edit);
                edit.setVisible(false);
                for(int i=0;i<objectRightsList.size();i++) {
                    if (objectRightsList.get(i).getObjectName().equals("UnlockButton") && objectRightsList.get(i).getPermission().equals("Y")) {
                        MenuItem unlock = menu.findItem(R.id.action_lock);
                        unlock.setTitle("Unlock");
                        unlock.setVisible(true);
                    }
                }
            }
            else {
                // For an unlocked team, edit follows the page's amend right. Lock and Notify
                // appear only for object rights named LockButton and NotifyButton with permission
                // "Y". Items not switched on here keep their visibility from the menu resource.
                MenuItem lockUnlock = menu.findItem(R.id.action_lock_unlock);
                lockUnlock.setVisible(false);
                MenuItem edit = menu.findItem(R.id.action_edit);
                if(pageRightsModel.getIsAmend().equals("Y")) {
                    edit.setVisible(true);
                }
                else {
                    edit.setVisible(false);
                }
                for(int i=0;i<objectRightsList.size();i++) {
                    if (objectRightsList.get(i).getObjectName().equals("LockButton") && objectRightsList.get(i).getPermission().equals("Y")) {
                        MenuItem lock = menu.findItem(R.id.action_lock);
                        lock.setTitle("Lock");
                        lock.setVisible(true);
                    }
                    else if (objectRightsList.get(i).getObjectName().equals("NotifyButton") && objectRightsList.get(i).getPermission().equals("Y")) {
                        MenuItem notify = menu.findItem(R.id.action_notify);
                        notify.setVisible(true);
                    }
                }
            }


        }
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }
}
