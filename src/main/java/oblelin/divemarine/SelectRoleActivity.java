/*
 * Shows the roles stored in MasterDao for one team member named in the intent, and on OK posts the
 * chosen roles for that member to the server. The adapter's getRolesList yields the switched-on
 * roles, which are wrapped in a TeamMemberRolesModel; saveTeamMemberDetails then gathers a control
 * array, a common team array, the team and role arrays filled by getTeamEntity and an empty
 * reference array into one JSON body. An authenticated response triggers a push notification, sets
 * RESULT_OK and closes the screen; a network error shows a toast and keeps it open.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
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
import helperClass.SessionManager;
import helperClass.URLs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRoleActivity extends AppCompatActivity {
    ArrayList<RoleModel> rolesList;
    ListView lstRoles;
    public static final int SET_SEARCH_RESULT = 150;
    String teamId, teamName, jobHdId;
    MasterDao masterDao;
    ArrayList<TeamMemberRolesModel> teamMemberRolesList;
    RolesListAdapter rolesListAdapter;
    ProgressDialog progressDialog;
    CommonFunctions commonFunctions;
    SessionManager sessionManager;
    /**
     * These are fields, not locals. getTeamEntity starts them afresh on every save, so a second
     * OK while the screen is open sends only the current member and roles.
     */
    JSONArray teamEntityArray = new JSONArray();
    JSONArray teamRoleEntityArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_role_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.select_role));

        teamMemberRolesList = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();

        // Without extras teamName, teamId and jobHdId stay null, and org.json's put removes a key
        // whose value is null, so those fields are left out of the request.
        if (bundle != null) {
            teamName = bundle.getString("TEAM_NAME");
            teamId = bundle.getString("TEAM_ID");
            jobHdId = bundle.getString("JOB_HD_ID");
        }
        lstRoles = (ListView) findViewById(R.id.lstRoles);
        masterDao = new MasterDao(SelectRoleActivity.this);
        commonFunctions = new CommonFunctions(SelectRoleActivity.this);
        sessionManager = new SessionManager(SelectRoleActivity.this);

        progressDialog = new ProgressDialog(SelectRoleActivity.this);
        rolesList = new ArrayList<>();

        rolesList = masterDao.fetchRolesList();
        // The adapter receives this same list, so its switches mark these RoleModel objects.
        rolesListAdapter = new RolesListAdapter(SelectRoleActivity.this, rolesList);
        lstRoles.setAdapter(rolesListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ok_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_ok:
                // This local list shadows the field and holds only the roles switched on.
                ArrayList<RoleModel> rolesList = rolesListAdapter.getRolesList();
                if (rolesList.size() == 0) {
                    Toast.makeText(getApplicationContext(), "Please select at-least one role", Toast.LENGTH_LONG).show();
                } else {
                    // teamMemberRolesList persists across presses, so it is emptied first and a
                    // second OK does not add a second entry.
                    teamMemberRolesList.clear();
                    teamMemberRolesList.add(new TeamMemberRolesModel(teamId, teamName, rolesList));
                    // Both flags go out as "Y", becoming Notify_Only_UpdatedMember and Is_Notify
                    // in the common team entry.
                    saveTeamMemberDetails("Y", "Y");
                }
                break;
        }
        return true;
    }

    /**
     * The control and common arrays come back as locals, while getTeamEntity refills the two array
     * fields; it has to run before those fields are put into saveParams, or the body would carry
     * the empty starting arrays or those of an earlier press.
     */
    private void saveTeamMemberDetails(final String isNotifyUpdated, final String isNotify) {
        JSONArray controlEntityArray = getControlEntity();
        JSONArray commonTeamEntityArray = getCommonTeamEntity(isNotifyUpdated, isNotify);

        getTeamEntity();

        final JSONObject saveParams = new JSONObject();
        try {
            saveParams.put("ControlEntity", controlEntityArray);
            saveParams.put("CommonTeamEntity", commonTeamEntityArray);
            saveParams.put("TeamEntityList", teamEntityArray);
            saveParams.put("TeamRoleEntityList", teamRoleEntityArray);
            // The reference part is an empty array in every save from this screen.
            saveParams.put("ReferenceEntity", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("saveParams", saveParams.toString());
        Log.d("url", URLs.URL_SAVE_TEAM_MEMBER_LIST);

        // The app's one Volley queue takes the save.
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(SelectRoleActivity.this);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_SAVE_TEAM_MEMBER_LIST, saveParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    // Only a response that isAuthenticateUser accepts closes the screen; otherwise
                    // it stays open, and any exception while handling the reply is only logged.
                    if (commonFunctions.isAuthenticateUser(jObj)) {
                        commonFunctions.sendCommonPushNotification(sessionManager.getUserId(), sessionManager.getDeviceId());
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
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
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        // Volley waits up to 250000 ms (250 s) on the first attempt and retries once; with
        // multiplier 1.0 the retry's timeout grows to 500 s, so a silent server can hold the
        // request about 750 s before onErrorResponse runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 1, 1.0F));
        requestQueue.add(strReq);
    }

    private void getTeamEntity() {
        teamEntityArray = new JSONArray();
        teamRoleEntityArray = new JSONArray();
        for (int i = 0; i < teamMemberRolesList.size(); i++) {
            JSONObject teamEntity = new JSONObject();
            try {
                teamEntity.put("id", "-1");
                teamEntity.put("job_Hd_Id", jobHdId);
                teamEntity.put("user_Id", teamMemberRolesList.get(i).getTeamMemberId());
                teamEntity.put("is_Lock", "N");
                // One role entry per selected role: a member with two roles yields one team entry
                // and two role entries.
                for (int j = 0; j < teamMemberRolesList.get(i).getRolesList().size(); j++) {
                    JSONObject teamRoleEntity = new JSONObject();
                    teamRoleEntity.put("id", "-1");
                    // Role entries carry team_Id "-1" too, so each one is tied to its member only
                    // through user_Id.
                    teamRoleEntity.put("team_Id", "-1");
                    teamRoleEntity.put("role_Id", teamMemberRolesList.get(i).getRolesList().get(j).getRoleId());
                    teamRoleEntity.put("user_Id", teamMemberRolesList.get(i).getTeamMemberId());
                    teamRoleEntityArray.put(teamRoleEntity);
                }
            } catch (JSONException e) {
                // A JSONException stops the rest of this member's roles, but the partly filled
                // team entry is still appended below.
                e.printStackTrace();
            }
            teamEntityArray.put(teamEntity);
        }
    }

    /**
     * Wraps a single object in a one-element array.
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

    private JSONArray getControlEntity() {
        JSONArray controlEntityArray = new JSONArray();
        JSONObject controlEntity = new JSONObject();
        try {
            // String.valueOf sends the session ids as strings, and OperationType is fixed to
            // "INS".
            controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
            controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            controlEntity.put("OperationType", "INS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        controlEntityArray.put(controlEntity);
        return controlEntityArray;
    }
}
