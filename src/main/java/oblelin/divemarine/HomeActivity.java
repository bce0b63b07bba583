/*
 * Hosts the home screen and keeps its data in step with the server. onCreate wires a
 * calendar-driven job list and a notification list to their helper objects, and onResume starts a
 * two-step sync. The master data reply is stored through MasterDao, and its success callback then
 * requests the job list. That reply is stored through JobWorkDao, pushed into the calendar list,
 * and followed by a notification refresh. Menu items open the search screen or a blank job form.
 */
package oblelin.divemarine;

import SQLiteHelper.JobWorkDao;
import SQLiteHelper.MasterDao;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import helperClass.AppConfig;
import helperClass.CommonFunctions;
import helperClass.SessionManager;
import helperClass.URLs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. It loads the master data and the job list from the server, shows the jobs of the date
 * chosen on the calendar and the user's notifications.
 */
public class HomeActivity extends AppCompatActivity {

    SessionManager sessionManager;
    CommonFunctions commonFunctions;
    MasterDao masterDao;
    JobWorkDao jobWorkDao;
    /**
     * Both helpers are built in onCreate and used by the sync callbacks. That works because
     * onResume, which starts the sync, always runs after onCreate.
     */
    JobListCalenderFragment jobListCalenderFragment;
    NotificationFragment notificationFragment;
    ListView lstJobs, lstNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        sessionManager = new SessionManager(this);
        commonFunctions = new CommonFunctions(this);
        masterDao = new MasterDao(this);
        jobWorkDao = new JobWorkDao(this);
        lstJobs = (ListView) findViewById(R.id.lstJobs);
        lstNotification = (ListView) findViewById(R.id.lstNotification);

        jobListCalenderFragment = new JobListCalenderFragment(this, (CalendarView) findViewById(R.id.calendarView), lstJobs);
        notificationFragment = new NotificationFragment(this, lstNotification);
        lstNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotificationsModel notificationsModel = (NotificationsModel) parent.getAdapter().getItem(position);
                // The adapter must hold NotificationsModel items, or this cast throws
                // ClassCastException.
                notificationFragment.updNotificationData(notificationsModel.getReferenceId(), notificationsModel.getMsgType());
            }
        });

        // Reads only the launch intent, so the Snackbar appears once per creation, not on later
        // resumes.
        showJobStatus(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The jobs and the read flags may have changed on the other screens.
        fetchData(URLs.URL_FETCH_MASTER_DATA);
    }

    /**
     * JobMainActivity comes back here after deleting or restoring a job.
     */
    private void showJobStatus(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && "MAIN".equals(bundle.getString("PAGE_NAME"))) {
            // Any STATUS other than "DEL", including a missing one, is reported as restored. For
            // example, STATUS "DEL" with JOB_NUMBER 12 shows "Job No. 12 deleted".
            String action = "DEL".equals(bundle.getString("STATUS")) ? "deleted" : "restored";
            Snackbar.make(lstJobs, "Job No. " + bundle.getString("JOB_NUMBER") + " " + action, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * The master data comes first, since every screen reads it; the job list and the
     * notifications follow.
     */
    private void fetchData(final String url) {
        JSONObject params = new JSONObject();
        try {
            // Sent as strings through String.valueOf, so a null id becomes the text "null" rather
            // than an absent key.
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("url", url);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        // Stops when commonFunctions.isAuthenticateUser rejects the reply, so
                        // nothing is stored and the job list request is never sent.
                        if (!commonFunctions.isAuthenticateUser(jObj))
                            return;
                        // Branches on the URL captured by the callback; a reply for any other URL
                        // is treated as the job list.
                        if (url.equals(URLs.URL_FETCH_MASTER_DATA)) {
                            masterDao.insertAdminStructureList(jObj);
                            masterDao.insertVesselList(jObj);
                            masterDao.insertWorkList(jObj);
                            masterDao.insertWorkValueList(jObj);
                            masterDao.insertPageRightsList(jObj);
                            masterDao.insertObjectRightsList(jObj);
                            masterDao.insertSearchFilterList(jObj);
                            masterDao.insertCountryList(jObj);
                            masterDao.insertPortList(jObj);
                            masterDao.insertLocationList(jObj);
                            // Chained inside the success path, so jobs are fetched only after all
                            // master tables are stored. A failed master request leaves the job
                            // list unrefreshed.
                            fetchData(URLs.URL_FETCH_JOB_LIST);
                        } else {
                            jobWorkDao.insertJobList(jObj);
                            // Once insertJobList has written this reply, the list is reloaded from
                            // every stored job, not just from this reply.
                            jobListCalenderFragment.setJobs(jobWorkDao.fetchAllJobs());
                            notificationFragment.fetchNotificationData();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("PANDA", error.toString());
                // Every failure, including a timeout or a server error, shows the same no-internet
                // message; the listener does not tell them apart.
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        // Sets a 250000 ms initial timeout with one retry. Volley grows the timeout by the
        // multiplier, so the retry waits up to 500000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 1, 1.0f));
        requestQueue.add(strReq);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent searchIntent = new Intent(HomeActivity.this, JobSearchActivity.class);
                searchIntent.putExtra("PageName", "Home");
                startActivity(searchIntent);
                break;
            case R.id.action_new_job:
                Intent jobIntent = new Intent(HomeActivity.this, JobDetailsActivity.class);
                jobIntent.putExtra("STATUS", "INS");
                // The new job form gets the calendar's current selected date, along with the fixed
                // values STATUS "INS" and JOB_HD_ID "-1".
                jobIntent.putExtra("SELECTED_DATE", jobListCalenderFragment.getSelectedDate());
                jobIntent.putExtra("PAGE_NAME", "MAIN");
                jobIntent.putExtra("JOB_HD_ID", "-1");
                startActivity(jobIntent);
                break;
        }
        // Returns true for every item, including ones not handled above, so the superclass never
        // sees a menu event.
        return true;
    }
}
