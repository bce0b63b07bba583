/*
 * Shows the hub screen for one job: it reads the job id and how the screen was reached from the
 * launching intent, asks the server for that job, stores the reply through the DAOs and then fills
 * the header and action bar. A grid of section tiles is built from a fixed list, trimmed by page
 * view rights, and each tap opens a section screen with the job id or the fetched model. The
 * options menu is shaped by object rights, page rights and the job's active flag. Delete and
 * restore both post the same save request with a status code and then go back to the home screen.
 * The fetch is asynchronous, so jobModel stays null until it answers, and the answer calls
 * invalidateOptionsMenu so the menu is built again with the server's status.
 */
package oblelin.divemarine;

import SQLiteHelper.JobWorkDao;
import SQLiteHelper.MasterDao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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

import helperClass.SessionManager;
import helperClass.URLs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobMainActivity extends AppCompatActivity {

	private CoordinatorLayout coordinatorLayout;
	CommonFunctions commonFunctions;
	SessionManager sessionManager;
	ProgressDialog progressDialog;
	/**
	 * status starts as "Y" and is replaced by the job's active flag once the fetch answers; "N"
	 * marks a deleted job, which blocks every tile and lets the restore item appear.
	 */
	String pageName, jobHdId, jobNumber, status;
	boolean fromNotification;
	MasterDao masterDao;
	JobWorkDao jobWorkDao;
	/**
	 * Null until the fetch response arrives; the tile handler and the menu have to cope with that
	 * window.
	 */
	JobModel jobModel;
	/**
	 * Starts empty and is replaced by the contacts stored from the fetch response; it is handed to
	 * the job details screen as an extra.
	 */
	ArrayList<ContactModel> contactList;
	GridView activityGrid;

	PageObjectRightsModel jobMainpageRightsModel, jobDetailpageRightsModel, teamPageRightsModel, fieldReportPageRightsModel, divingClearancePageRightsModel;
	/**
	 * Object rights of the JobMain page; onCreateOptionsMenu scans them for the share and restore
	 * buttons.
	 */
	ArrayList<PageObjectRightsModel> objectRightsList;
	Menu optionsMenu;

	TextView txtClient, txtCategoryName, txtDateTime, txtLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_main_activity);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		txtClient = (TextView) findViewById(R.id.txtClient);
		txtCategoryName = (TextView) findViewById(R.id.txtCategoryName);
		txtDateTime = (TextView) findViewById(R.id.txtDateTime);
		txtLocation = (TextView) findViewById(R.id.txtLocation);

		activityGrid = (GridView) findViewById(R.id.activityGrid);
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		commonFunctions = new CommonFunctions(this);
		sessionManager = new SessionManager(this);
		jobWorkDao = new JobWorkDao(this);
		masterDao = new MasterDao(this);
		contactList = new ArrayList<>();

		// If the intent has no extras, getExtras returns null and the swallowed exception leaves
		// these fields unset.
		try {
			Bundle bundle = this.getIntent().getExtras();
			pageName = bundle.getString("PAGE_NAME");
			fromNotification = bundle.getBoolean("FROM_NOTIFICATION");
			jobHdId = bundle.getString("JOB_HD_ID");
			jobNumber = bundle.getString("JOB_NUMBER");
			status = "Y";
		} catch (Exception e) {
		}

		// The request only queues here, and its response runs later on the main thread, so the
		// grid and first menu below are built while jobModel is still null and status is still
		// "Y".
		fetchJobDetailsById(jobHdId);

		jobMainpageRightsModel = masterDao.fetchPageRights("JobMain");
		jobDetailpageRightsModel = masterDao.fetchPageRights("JobDetail");
		teamPageRightsModel = masterDao.fetchPageRights("Team");
		fieldReportPageRightsModel = masterDao.fetchPageRights("FieldReport");
		divingClearancePageRightsModel = masterDao.fetchPageRights("DivingClearance");

		// Depends on the JobMain rights row being found, since getPageId is called on it directly.
		objectRightsList = masterDao.fetchObjectRights(jobMainpageRightsModel.getPageId());

		// The label list and the image list are parallel and must keep the same length and order,
		// because the adapter reads both by the same position.
		final ArrayList<String> activityList = new ArrayList<>();
		final ArrayList<Integer> imageId = new ArrayList<>();
		activityList.add(0, "Job Details");
		activityList.add(1, "Team");
		activityList.add(2, "Diving Clearance");
		activityList.add(3, "Field Report");
		activityList.add(4, "Inspection Report");
		activityList.add(5, "Diving Report");
		activityList.add(6, "Attachments");

		imageId.add(0, R.drawable.job_details);
		imageId.add(1, R.drawable.team);
		imageId.add(2, R.drawable.diving_clearance);
		imageId.add(3, R.drawable.field_report);
		imageId.add(4, R.drawable.inspection_report);
		imageId.add(5, R.drawable.diving_report);
		imageId.add(6, R.drawable.attachment);


		try {
			// Job Details can be removed by index 0 because nothing has been removed before it.
			if (jobDetailpageRightsModel.getIsView().equals("N")) {
				activityList.remove(0);
				imageId.remove(0);
			}
			// Look the entries up by name, since earlier removals shift the positions
			if (teamPageRightsModel.getIsView().equals("N")) {
				// For example, with Job Details hidden, Team sits at index 0 rather than 1.
				int teamIndex = activityList.indexOf("Team");
				activityList.remove(teamIndex);
				imageId.remove(teamIndex);
			}

			if (divingClearancePageRightsModel.getIsView().equals("N")) {
				int divingClearanceIndex = activityList.indexOf("Diving Clearance");
				activityList.remove(divingClearanceIndex);
				imageId.remove(divingClearanceIndex);
			}

			if (fieldReportPageRightsModel.getIsView().equals("N")) {
				int fieldReportIndex = activityList.indexOf("Field Report");
				activityList.remove(fieldReportIndex);
				imageId.remove(fieldReportIndex);
			}
		} catch (Exception e) {
		}

		JobMainAdapter jobMainAdapter = new JobMainAdapter(JobMainActivity.this, activityList, imageId);
		activityGrid.setAdapter(jobMainAdapter);
		activityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The tile is matched by its label, not its position, because removed tiles shift
				// the positions.
				String value = (String) adapterView.getAdapter().getItem(position);
				// The deleted-job check comes first, so while status is "N" even Attachments stays
				// closed.
				if (status.equals("N")) {
					Toast.makeText(getApplicationContext(), "This job has been deleted.Please restore it to access the data", Toast.LENGTH_LONG).show();
				} else if (jobModel == null && !value.equals("Attachments")) {
					// The job has not come from the server (yet): the job tiles have nothing to open.
				} else if (value.equals("Job Details")) {
					Intent intent = new Intent(JobMainActivity.this, JobDetailsActivity.class);
					intent.putExtra("JOB_HD_MODEL", jobModel);
					intent.putExtra("CONTACT_LIST", contactList);
					intent.putExtra("PAGE_NAME", "JOB_MAIN");
					intent.putExtra("STATUS", "UPD");
					startActivity(intent);
				} else if (value.equals("Team")) {
					Intent intent = new Intent(JobMainActivity.this, TeamDetailsActivity.class);
					intent.putExtra("JOB_HD_ID", jobHdId);
					// jobModel cannot be null here, because the null case was handled by an
					// earlier branch.
					intent.putExtra("JOB_NUMBER", jobModel.getJobNumber());
					startActivity(intent);
				} else if (value.equals("Diving Clearance")) {
					Intent intent = new Intent(JobMainActivity.this, DivingClearanceActivity.class);
					intent.putExtra("JOB_HD_ID", jobHdId);
					intent.putExtra("JOB_NUMBER", jobModel.getJobNumber());
					startActivity(intent);
				} else if (value.equals("Field Report")) {
					Intent intent = new Intent(JobMainActivity.this, FieldReportActivity.class);
					intent.putExtra("JOB_HD_ID", jobHdId);
					intent.putExtra("VESSEL", jobModel.getCatName());
					intent.putExtra("JOB_NUMBER", jobModel.getJobNumber());
					startActivity(intent);
				} else if (value.equals("Attachments")) {
					startActivity(new Intent(JobMainActivity.this, AttachmentsActivity.class));
				}
			}
		});

		// pageName says how the screen was reached and picks the snackbar; a save also shows the
		// job number from the intent.
		if (pageName.equals("SAVE"))
			commonFunctions.showSnackBar(coordinatorLayout, getString(R.string.success), "Job No. " + jobNumber);
		else if (pageName.equals("NOTIFY"))
			commonFunctions.showSnackBar(coordinatorLayout, getString(R.string.notify_success), "");
		else if (pageName.equals("DIVING"))
			commonFunctions.showSnackBar(coordinatorLayout, getString(R.string.success), "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.multiple_option_menu, menu);

		MenuItem lock = menu.findItem(R.id.action_lock_unlock);
		lock.setVisible(false);

		for (int i = 0; i < objectRightsList.size(); i++) {
			if (objectRightsList.get(i).getObjectName().equals("ShareButton") && objectRightsList.get(i).getPermission().equals("Y")) {
				MenuItem share = menu.findItem(R.id.action_share);
				share.setVisible(true);
			} else if (objectRightsList.get(i).getObjectName().equals("RestoreButton") && objectRightsList.get(i).getPermission().equals("Y") && (status != null && status.equals("N"))) {
				MenuItem restore = menu.findItem(R.id.action_restore);
				restore.setVisible(true);
			}
		}
		if (jobDetailpageRightsModel.getIsDelete().equals("Y") && (status != null && status.equals("Y"))) {
			MenuItem delete = menu.findItem(R.id.action_delete);
			delete.setVisible(true);
		}
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			case android.R.id.home:
				// Home finishes this screen and starts the home screen.
				finish();
				Intent intent = new Intent(JobMainActivity.this, HomeActivity.class);
				startActivity(intent);
				break;
			case R.id.action_share:
				Intent shareIntent = new Intent(JobMainActivity.this, ShareReportsActivity.class);
				// Share passes whatever jobModel holds at the moment of the tap.
				shareIntent.putExtra("JOB_HD_MODEL", jobModel);
				startActivity(shareIntent);
				break;
			case R.id.action_delete:
				createDeleteAlert();
				break;
			case R.id.action_restore:
				createRestoreAlert();
				break;
		}
		return true;
	}

	/**
	 * Builds a confirmation dialog from a custom layout; only the positive button goes on to send
	 * the "DEL" request, and both buttons close the dialog first.
	 */
	private void createDeleteAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = this.getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
		builder.setView(dialogView);
		TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
		Button btn_positive = (Button) dialogView.findViewById(R.id.btnPositive);
		Button btn_negative = (Button) dialogView.findViewById(R.id.btnNegative);

		final AlertDialog dialog = builder.create();
		txtTitle.setText(R.string.delete_title);
		txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
		txtMessage.setText(R.string.delete_message);
		txtMessage.setTextColor(getResources().getColor(R.color.calenderSecondary));
		btn_negative.setText("DONT DELETE");
		btn_positive.setText("DELETE");
		btn_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteOrRestoreJob("DEL");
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
	 * Same dialog as the delete one, with restore texts, and its positive button sends "RST".
	 */
	private void createRestoreAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = this.getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
		builder.setView(dialogView);
		TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
		TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
		Button btn_positive = (Button) dialogView.findViewById(R.id.btnPositive);
		Button btn_negative = (Button) dialogView.findViewById(R.id.btnNegative);

		final AlertDialog dialog = builder.create();
		txtTitle.setText(R.string.restore_title);
		txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
		txtMessage.setText(R.string.restore_message);
		txtMessage.setTextColor(getResources().getColor(R.color.calenderSecondary));
		btn_negative.setText("DONT RESTORE");
		btn_positive.setText("RESTORE");
		btn_positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				deleteOrRestoreJob("RST");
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
	 * The parameter status shadows the field and holds the request code "DEL" or "RST". That code
	 * goes to the server as the job's Status and to the home screen as the STATUS extra. The
	 * progress dialog opened here is closed again by the showHideDialog call in each callback.
	 */
	private void deleteOrRestoreJob(final String status) {
		progressDialog = new ProgressDialog(this);
		if (status.equals("DEL"))
			progressDialog.setMessage("Deleting...");
		else
			progressDialog.setMessage("Restoring...");
		CommonFunctions.showHideDialog(progressDialog);

		// The body holds a one-element ControlEntity array with the user and device ids, a
		// one-element JobList and empty contact and work lists.
		JSONArray controlEntityArray = new JSONArray();
		JSONObject controlEntity = new JSONObject();
		try {
			controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
			controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		controlEntityArray.put(controlEntity);

		JSONObject deleteParams = new JSONObject();
		try {
			deleteParams.put("ControlEntity", controlEntityArray);
			deleteParams.put("JobList", createJobHdJson(status));
			deleteParams.put("ContactList", new JSONArray());
			deleteParams.put("JobWorkList", new JSONArray());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("deleteParams", deleteParams.toString());
		Log.d("url", URLs.URL_SAVE_JOB_DETAILS);

		RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
				URLs.URL_SAVE_JOB_DETAILS, deleteParams, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject jObj) {
				try {
					// The screen is left only when the reply passes the user check; otherwise the
					// dialog is closed and the user stays on this job.
					if (commonFunctions.isAuthenticateUser(jObj)) {
						finish();
						Intent intent = new Intent(JobMainActivity.this, HomeActivity.class);
						intent.putExtra("PAGE_NAME", "MAIN");
						intent.putExtra("JOB_NUMBER", jobNumber);
						intent.putExtra("STATUS", status);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This runs after the try block whether or not the user check passed, so the
				// progress dialog is closed either way.
				CommonFunctions.showHideDialog(progressDialog);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("PANDA", "Error: " + error.getMessage());
				Log.d("PANDA", error.toString());
				CommonFunctions.showHideDialog(progressDialog);
				Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
			}
		});
		// Each attempt may wait 250000 ms, which is 250 seconds, with Volley's default retry count
		// and backoff multiplier.
		strReq.setRetryPolicy(new DefaultRetryPolicy(
				250000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		requestQueue.add(strReq);

	}


	/**
	 * Builds a one-element job header array with every field present but empty except Status,
	 * which is the "DEL" or "RST" code, and Id.
	 */
	private JSONArray createJobHdJson(String status) {
		JSONArray jobHdArray = new JSONArray();

		JSONObject jobHdEntity = new JSONObject();
		try {
			jobHdEntity.put("JobNumber", "");
			jobHdEntity.put("JobDate", "");
			jobHdEntity.put("CatType", "");
			jobHdEntity.put("IMO", "");
			jobHdEntity.put("VesselType", "");
			jobHdEntity.put("LOA", "");
			jobHdEntity.put("Draft", "");
			jobHdEntity.put("ClassId", "");
			jobHdEntity.put("ImageType", "");
			jobHdEntity.put("IsLock", "");
			jobHdEntity.put("Status", status);
			// the id the screen was opened with, so that it does not wait for the fetched model
			jobHdEntity.put("Id", jobHdId);
			jobHdEntity.put("Client", "");
			jobHdEntity.put("CatName", "");
			jobHdEntity.put("Location", "");
			jobHdEntity.put("Time", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		jobHdArray.put(jobHdEntity);

		return jobHdArray;
	}


	/**
	 * The fetch sends flat user, device and job ids with OperationType "JOB_ID", unlike the nested
	 * ControlEntity shape used by the save request.
	 */
	private void fetchJobDetailsById(final String jobHdId) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		CommonFunctions.showHideDialog(progressDialog);

		JSONObject params = new JSONObject();
		try {
			params.put("UserId", String.valueOf(sessionManager.getUserId()));
			params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
			params.put("Id", jobHdId);
			params.put("OperationType", "JOB_ID");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("params", params.toString());
		Log.d("url", URLs.URL_FETCH_JOB_LIST_BY_ID);

		RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
				URLs.URL_FETCH_JOB_LIST_BY_ID, params, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject jObj) {
				try {
					// The DAO stores the header from the reply and returns it as the model; the
					// next steps store the contacts and the works for the same id.
					jobModel = jobWorkDao.insertJobListHD(jObj, jobHdId);
					// The new status is what onCreateOptionsMenu reads when invalidateOptionsMenu
					// below builds the menu again.
					status = jobModel.getActive();
					contactList = jobWorkDao.insertContactList(jObj, jobHdId);
					masterDao.insertJobWorks(jObj, jobHdId);
					setJobDetails();
					CommonFunctions.showHideDialog(progressDialog);
					invalidateOptionsMenu();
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
				Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
			}
		});
		strReq.setRetryPolicy(new DefaultRetryPolicy(
				250000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		requestQueue.add(strReq);

	}

	/**
	 * Needs jobModel to be set, so it is only called from the fetch response after the header has
	 * been stored.
	 */
	private void setJobDetails() {
		txtClient.setText(jobModel.getClient());
		txtCategoryName.setText(jobModel.getCatName());
		// The job date is rewritten from dd-MM-yyyy to dd MMM yyyy, with the short month name, and
		// the job time follows after three spaces.
		txtDateTime.setText(commonFunctions.changeDateFormat(jobModel.getJobDate(), new SimpleDateFormat("dd-MM-yyyy"), new SimpleDateFormat("dd MMM yyyy")) + "   " + jobModel.getTime());
		txtLocation.setText(jobModel.getLocation());

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Job No : " + jobModel.getJobNumber());
	}
}
