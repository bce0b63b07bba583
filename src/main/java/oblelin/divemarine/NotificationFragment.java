/*
 * Loads a user's notifications from the server into a ListView, and marks one as read before
 * opening its job. fetchNotificationData posts the session's user and device ids with Volley. On
 * success, setNotificationData stores the reply through NotificationDao, turns the
 * NotifyPageEntity array into NotificationsModel rows and binds them with a NotificationsAdapter.
 * updNotificationData posts a read update for one reference, and only after the server answers
 * does it update the local row and call pageNavigation. Both requests are asynchronous, so their
 * callbacks run after the queuing method has returned, using the context, session and list view
 * kept in the fields.
 */
package oblelin.divemarine;

import SQLiteHelper.NotificationDao;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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

public class NotificationFragment {
	Context mContext;
	SessionManager sessionManager;
	private ListView lstNotification;

	public NotificationFragment(Context context, ListView notificationList){
		mContext = context;
		lstNotification = notificationList;
		sessionManager = new SessionManager(mContext);
	}


	public void fetchNotificationData(){

		JSONObject params = new JSONObject();
		try {
			params.put("UserId", String.valueOf(sessionManager.getUserId()));
			params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d("params", params.toString());
		Log.d("url",URLs.URL_FETCH_NOTIFICATION);
		RequestQueue requestQueue = CommonFunctions.getRequestQueue(mContext);
		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
				URLs.URL_FETCH_NOTIFICATION, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jObj) {
						try {
							setNotificationData(jObj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("PANDA", "Error: " + error.getMessage());
				Log.d("PANDA",error.toString());
				// Every failure ends here, including a server error or a timeout, not only a lost
				// connection, and each shows the same no-internet toast.
				getData();
				Toast.makeText(mContext,AppConfig.NO_INTERNET,Toast.LENGTH_LONG).show();

			}
		});
		// Waits 250000 ms for the first attempt and retries once. Volley adds the timeout times
		// the 1.0 multiplier, so the retry waits 500000 ms, and an unresponsive server is reported
		// only after up to about 750 s.
		strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 1, 1.0f));
		requestQueue.add(strReq);
	}

	private void setNotificationData(JSONObject jObj){
		NotificationDao notificationDao;
		ArrayList<NotificationsModel> notificationList = new ArrayList<>();
		notificationDao = new NotificationDao(mContext);
		// The raw reply is stored before it is parsed, so it reaches the database even when the
		// parsing below fails.
		notificationDao.insertNotifications(jObj);
		// A missing NotifyPageEntity key, or a missing field in any entry, throws JSONException.
		// That jumps to the catch before setAdapter, so the list view keeps whatever adapter it
		// had.
		try{
			// JSONObject.NULL equals null, so a JSON null entry is skipped
			if(!jObj.get("NotifyPageEntity").equals(null)){
				// TABLE_NAME is the same NotifyPageEntity key tested above. The COLUMN_NAME
				// constants double as the JSON field names inside each entry.
				JSONArray jsonArray = jObj.getJSONArray(NotificationsContract.Notifications.TABLE_NAME);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					notificationList.add(new NotificationsModel(jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_REFERENCE_ID).toString(),
							jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_TITLE).toString(),
							jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_SUB_TITLE).toString(),
							jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_NOTIFY_DATE).toString(),
							jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_NOTIFY_TIME).toString(),
							jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_STATUS).toString(),
							jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_NOTIFIED_USER_NAME).toString(),
							jsonObject1.getString(NotificationsContract.Notifications.COLUMN_NAME_MESSAGE_TYPE).toString()
					));
				}
			}
			// When the entry is JSON null, the list is empty here, so the view is cleared rather
			// than left showing older rows.
			NotificationsAdapter notificationsAdapter = new NotificationsAdapter(
					mContext, notificationList);
			lstNotification.setAdapter(notificationsAdapter);
		} catch (JSONException e){
			e.printStackTrace();
		}

		getData();

	}

	private void getData(){

	}

	public void updNotificationData(final String referenceId, final String messageType){
		JSONObject params = new JSONObject();
		try {
			params.put("ReferenceId", referenceId);
			params.put("UserId", String.valueOf(sessionManager.getUserId()));
			params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
			params.put("msg_Type",messageType);
			params.put("Operation_Type","UPD_READ");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("url",URLs.URL_UPDATE_NOTIFICATION);
		Log.d("params", params.toString());
		RequestQueue requestQueue = CommonFunctions.getRequestQueue(mContext);
		JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
				URLs.URL_UPDATE_NOTIFICATION, params,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jObj) {
						try {
							NotificationDao notificationDao;
							notificationDao = new NotificationDao(mContext);
							// The local row is changed only after the server accepts the update,
							// so a failed request leaves the local row as it was.
							notificationDao.updateNotifications(referenceId);
							pageNavigation(messageType,referenceId);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("PANDA", "Error: " + error.getMessage());
				Log.d("PANDA",error.toString());
				Toast.makeText(mContext,AppConfig.NO_INTERNET,Toast.LENGTH_LONG).show();

			}
		});
		strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 1, 1.0f));
		requestQueue.add(strReq);
	}

	public void pageNavigation(String msgType, String referenceId){
		// Only JOB and TEAM messages open a screen. Any other type does nothing here.
		if(msgType.equals(NotificationsContract.Notifications.JOB_TYPE) || msgType.equals(NotificationsContract.Notifications.TEAM_TYPE)){
			// The reference id is passed as JOB_HD_ID for both JOB and TEAM messages, so it is
			// treated as a job header id in either case.
			Intent intent = new Intent(mContext, JobDetailsActivity.class);
			intent.putExtra("PAGE_NAME","HOME");
			intent.putExtra("FROM_NOTIFICATION",true);
			intent.putExtra("JOB_HD_ID", referenceId);
			intent.putExtra("STATUS","UPD");
			intent.putExtra("JOB_NUMBER","");
			mContext.startActivity(intent);
		}
	}
}
