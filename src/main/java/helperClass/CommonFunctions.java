/*
 * Collects helpers the screens call: a shared Volley queue, list-height fixes, date and coordinate
 * formatting, GPS checks, PDF writing and sharing, and image fetches. The constructor stores its
 * context both per instance and in a static field. The static GPS helpers read that static field,
 * so a CommonFunctions must be constructed before checkGpsEnabled or createGpsAlert is called, and
 * they act on whichever context was stored last. fetchImage and sendCommonPushNotification post
 * JSON bodies through getRequestQueue. DownloadPdf writes into the same per-job report folder that
 * multipleFilesshareIntent lists and shares.
 */
package helperClass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import oblelin.divemarine.ReferenceModel;
import oblelin.divemarine.SignModel;
import oblelin.divemarine.TeamMemberRolesModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers of the screens: dialogs, list heights, dates, GPS, files, sharing and the
 * server's authentication marker.
 */
public class CommonFunctions {

    // The static GPS helpers use the last screen that created a CommonFunctions.
    private static Context context;
    /**
     * Used by the instance methods to build the session, reach the request queue and start the
     * file viewer.
     */
    private Context mContext;
    private static RequestQueue requestQueue;

    public CommonFunctions(Context ctx) {
        mContext = ctx;
        context = ctx;
    }

    /** The app's one request queue, so that a request starts no worker threads of its own. */
    public static RequestQueue getRequestQueue(Context ctx) {
        // Created lazily on the first call and then kept for the process. It is built from the
        // application context so the queue does not hold on to the calling activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        return requestQueue;
    }

    public static void showHideDialog(ProgressDialog progressDialog) {
        // Toggles the dialog: one call shows it and the next hides it, so calls must come in pairs
        // around the work.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        else
            progressDialog.show();
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // An UNSPECIFIED width lets each row take its natural width, which suits rows that do not
        // wrap.
        setListViewHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Event rows wrap over several lines, so they are measured at the list's own width.
     */
    public static void setListViewHeightBasedOnChildrenForEvents(ListView listView) {
        // The list must already be laid out, because before layout getWidth() is 0 and the rows
        // would be measured at zero width.
        setListViewHeight(listView, View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST));
    }

    private static void setListViewHeight(ListView listView, int widthSpec) {
        ListAdapter adapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left as it is.
        if (adapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is built for each row, with no recycled view passed. It is measured
            // with unlimited height, so the measured height is the row's full height.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only sit between rows: 3 rows of 50 px with 2 px dividers give 150 + 2*2 = 154.
        // With 0 rows, Math.max keeps the divider term at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        // A fixed height equal to the sum of all rows lets the list show every row at once instead
        // of scrolling inside itself.
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static String convertGregorianCalendar(GregorianCalendar calendar) {
        // Uses the default locale and time zone, so the three-letter month follows the device
        // language. The result is a two-digit day, a month abbreviation and a four-digit year,
        // joined by hyphens.
        return new SimpleDateFormat("dd-MMM-yyyy").format(calendar.getTime());
    }

    public static boolean checkGpsEnabled() {
        // Reads the static context, so it throws a NullPointerException if no CommonFunctions has
        // been constructed yet.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void createGpsAlert() {
        // The dialog is built on the static context, which is whatever the last constructor
        // received. An AlertDialog needs an activity context to show.
        new AlertDialog.Builder(context)
                .setTitle("GPS is off")
                .setMessage("Turn on the location to record where this is done.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system location settings. Nothing here notices the change, so
                        // the caller must check checkGpsEnabled again later.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Writes a Base64 PDF under the job's report folder and hands its path, or "" when it could
     * not be written, to the activity's processFinish.
     */
    public static class DownloadPdf extends AsyncTask<Void, Void, String> {
        private Activity activity;
        private String pdfString, jobNumber, reportName;

        public DownloadPdf(Activity activity, String pdfString, String jobNumber, String reportName) {
            this.activity = activity;
            this.pdfString = pdfString;
            this.jobNumber = jobNumber;
            this.reportName = reportName;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The folder lies under the app's external files folder; for example, job J12 gives
            // DiveMarine/Reports/J12 there.
            File folder = new EncodeDecode64(activity).getFile(activity, "/DiveMarine/Reports/" + jobNumber);
            // The result of mkdirs is ignored. An existing folder is fine, and a folder that could
            // not be made shows up as a failure when the file is opened below.
            folder.mkdirs();
            // Spaces become underscores, so report "Dive Log" for job 12 gives Dive_Log_12.pdf.
            // The same report and job overwrite the earlier file.
            File file = new File(folder, reportName.replace(" ", "_") + "_" + jobNumber + ".pdf");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                // Base64.decode throws IllegalArgumentException on malformed text. The catch of
                // Exception turns that, like any write error, into an empty path.
                outputStream.write(Base64.decode(pdfString, Base64.DEFAULT));
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String path) {
            ((AsyncResponse) activity).processFinish(path);
        }
    }

    /**
     * The server marks every answer it gives to a known user with IsAuthenticated "Y".
     */
    public boolean isAuthenticateUser(JSONObject jObj) {
        // optString gives "" for a missing key, so a response without the marker counts as not
        // authenticated, as does a null response.
        return jObj != null && "Y".equals(jObj.optString("IsAuthenticated"));
    }

    public boolean isUserAuthenticate(JSONObject jObj) {
        // Same check under a second name; fetchImage calls this one.
        return isAuthenticateUser(jObj);
    }

    /**
     * A date that does not parse is returned as it is.
     */
    public String changeDateFormat(String date, SimpleDateFormat from, SimpleDateFormat to) {
        try {
            // Any parse or format failure lands in the catch, which returns the input string
            // unchanged.
            return to.format(from.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    public String getCurrentDateInString(String pattern) {
        // Formatted in the device's default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public String getCurrentSingaporeTime() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        // The zone is fixed, so the stamp is the same whatever zone the device is set to.
        format.setTimeZone(TimeZone.getTimeZone("Asia/Singapore"));
        return format.format(new Date());
    }

    public String getFormattedLocationInDegree(double latitude, double longitude) {
        // Degrees and decimal minutes followed by a hemisphere letter; for example, 1.5 and 103.25
        // give 1° 30.000' N 103° 15.000' E.
        return toDegree(latitude, "N", "S") + " " + toDegree(longitude, "E", "W");
    }

    private String toDegree(double value, String positive, String negative) {
        double abs = Math.abs(value);
        // The cast truncates the absolute value, and only the hemisphere letter carries the sign,
        // so -1.5 gives 1° 30.000' S.
        int degrees = (int) abs;
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return degrees + "\u00b0 " + String.format(Locale.US, "%.3f", (abs - degrees) * 60) + "' " + (value < 0 ? negative : positive);
    }

    /**
     * Never null: an unknown extension gives "application/octet-stream".
     */
    public String getMimeType(String filePath) {
        // The extension is taken from the file URI and lowercased, so JPG and jpg map to the same
        // type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(filePath)).toString()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (type == null)
            type = URLConnection.guessContentTypeFromName(filePath);
        return type == null ? "application/octet-stream" : type;
    }

    public void deleteDirectory(File folder) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there; that entry is then deleted below.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files)
                deleteDirectory(file);
        }
        // Children are removed first because a folder that still has entries cannot be deleted.
        // The boolean results are ignored.
        folder.delete();
    }

    /**
     * Loads a stored image from the server into the view and keeps its Base64 data in the model
     * that type names: PHOTO and STAMP the reference, SIGN the signature, TEAM the team member.
     */
    public void fetchImage(final ImageView imageView, String attachmentId, final ReferenceModel referenceModel,
                           final SignModel signModel, final TeamMemberRolesModel teamMemberRolesModel, final String type) {
        // The request body carries UserId and DeviceId from SessionManager together with the
        // AttachmentId.
        SessionManager sessionManager = new SessionManager(mContext);
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("AttachmentId", attachmentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URLs.URL_FETCH_IMAGE, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        // Unauthenticated answers are dropped silently, leaving the view and the
                        // models unchanged.
                        if (!isUserAuthenticate(jObj))
                            return;
                        String file = jObj.optString("AttachmentFile");
                        // A missing AttachmentFile gives "" and zero bytes. decodeByteArray then
                        // returns null, and setImageBitmap(null) clears the view.
                        byte[] bytes = Base64.decode(file, Base64.DEFAULT);
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                        // Only SIGN and TEAM are matched by name, and any other type writes to
                        // referenceModel. So the model belonging to the given type must be
                        // non-null, while the other two may be null.
                        if (type.equals("SIGN"))
                            signModel.setAttachmentFile(file);
                        else if (type.equals("TEAM"))
                            teamMemberRolesModel.setAttachmentFile(file);
                        else
                            referenceModel.setAttachmentFile(file);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // The request runs asynchronously and Volley delivers the callbacks later on the main
        // thread, so imageView must still be usable then.
        getRequestQueue(mContext).add(request);
    }

    public void multipleFilesshareIntent(Activity activity, String jobNumber) {
        File folder = new EncodeDecode64(activity).getFile(activity, "/DiveMarine/Reports/" + jobNumber);
        ArrayList<Uri> uris = new ArrayList<>();
        // A missing folder gives null here, which leads to an empty share list rather than an
        // exception.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files)
                uris.add(Uri.fromFile(file));
        }
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // Every file is shared as application/pdf, whatever the folder holds.
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Reports of Job No. " + jobNumber);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, "Share reports"));
    }

    public void shareIntent(Activity activity, ProgressDialog progressDialog, String filePath, String title, String jobNumber) {
        // Dismisses the progress dialog shown while the file was prepared, if there is one.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_SUBJECT, title + " - Job No. " + jobNumber);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        activity.startActivity(Intent.createChooser(intent, "Share " + title));
    }

    public void showSnackBar(View layout, String message, String extra) {
        // An empty extra adds nothing; otherwise it is appended after a space. A null extra would
        // throw a NullPointerException.
        Snackbar.make(layout, extra.isEmpty() ? message : message + " " + extra, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Asks the server to push the pending notifications to the devices. Nothing waits for it.
     */
    public void sendCommonPushNotification(String userId, String deviceId) {
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", userId);
            params.put("DeviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing null for both listeners means the response and any error are discarded.
        getRequestQueue(mContext).add(new JsonObjectRequest(Request.Method.POST,
                URLs.URL_SEND_PUSH_NOTIFICATION, params, null, null));
    }

    public void FileOpen(File file) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type lets the system choose a viewer; an unknown type is still sent, as
        // application/octet-stream.
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file.getAbsolutePath()));
        // If mContext is not an activity, Android requires FLAG_ACTIVITY_NEW_TASK, which is not
        // set here. ActivityNotFoundException is thrown when no app handles the type.
        mContext.startActivity(intent);
    }
}
