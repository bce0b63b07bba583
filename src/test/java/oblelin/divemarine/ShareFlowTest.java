package oblelin.divemarine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ListView;

import com.suke.widget.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import helperClass.AppConfig;
import helperClass.CommonFunctions;
import helperClass.URLs;

// a common phone's screen, tall enough for every report row
@Config(qualifiers = "w360dp-h760dp")
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest extends AppTest {

    /** Posts one request to the stand-in server as user 1 and returns its answer. */
    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The whole answer is read, decoded as UTF-8 and parsed as one JSON object, so an array or
        // empty answer throws JSONException here.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A new job on 05-03-2027 and, when forward is given, its field report, saved as the app saves them. */
    static JSONObject saveJob(String client, String forward) throws Exception {
        // The same ControlEntity identifies user and device for both the job save and the report
        // save below.
        JSONObject ce = new JSONObject().put("UserId", "1").put("DeviceId", "test-device");
        // Status INS with an empty Id asks for a new record; the server's answer carries the
        // assigned Id and JobNumber, which later helpers read from the returned object.
        JSONObject job = new JSONObject().put("Status", "INS").put("Id", "").put("JobDate", "05-03-2027").put("CatType", "OTH")
                .put("Client", client).put("CatName", "Barge " + client).put("Location", "Jurong Port").put("Time", "10.30");
        JSONObject saved = post("Job/SaveJobDetails", new JSONObject().put("ControlEntity", new JSONArray().put(ce))
                .put("JobList", new JSONArray().put(job))).getJSONArray("JobList").getJSONObject(0);
        // With a null forward the job is saved without a field report, as the tests that need no
        // report use it.
        if (forward != null) {
            // The report header is a copy of ce, made through toString, so its extra fields go on
            // a new object; JobHdId ties the report to the server Id of the job just saved.
            JSONObject hd = new JSONObject(ce.toString()).put("OperationType", "INS").put("Id", "").put("JobHdId", saved.getString("Id"))
                    .put("Forward", forward).put("Mid", "5.1").put("Aft", "6.3").put("Current", "1.5").put("WeatherCondition", "602")
                    .put("SeaCondition", "702").put("Visibility", "").put("Remark", "Propeller polished for " + client);
            post("FieldReport/SaveFieldReport", new JSONObject().put("ControlEntity", new JSONArray().put(hd)));
        }
        return saved;
    }

    /** Home as the user, the job's date, a tap on the job's row: its hub, loaded. */
    static JobMainActivity openHub(String userId, JSONObject job) throws Exception {
        HomeActivity home = HomeTest.startHome(userId);
        // Month 2 is zero-based, so this is the March day of the date saveJob stores, and the list
        // then holds that day's jobs.
        selectDate((CalendarView) home.findViewById(R.id.calendarView), 2027, 2, 5);
        ListView lstJobs = home.lstJobs;
        int row = 0;
        // The search has no bound, so the job must be among the listed rows; rows are matched by
        // the JobNumber the server returned.
        while (!((JobModel) lstJobs.getAdapter().getItem(row)).getJobNumber().equals(job.getString("JobNumber")))
            row++;
        // A null view is enough for the list's click listener, which uses the position; the id is
        // passed as the same number.
        lstJobs.performItemClick(null, row, row);
        // The intent the home screen started is replayed to build the hub, since Robolectric
        // records started activities without launching them.
        final JobMainActivity hub = Robolectric.buildActivity(JobMainActivity.class, nextStarted(home)).setup().get();
        // The hub loads its job after setup returns, so callers only get it once jobModel is
        // filled.
        waitFor(() -> hub.jobModel != null);
        return hub;
    }

    /**
     * Finds the grid tile whose adapter item equals the label, clicks it and returns the intent
     * the hub then started; the label must be present, as the loop has no bound.
     */
    static Intent tapTile(JobMainActivity hub, String tile) {
        GridView grid = hub.findViewById(R.id.activityGrid);
        int position = 0;
        while (!grid.getAdapter().getItem(position).equals(tile))
            position++;
        grid.performItemClick(null, position, position);
        return nextStarted(hub);
    }

    /** A tap on a report row's switch, with its animation run out. */
    static void tapSwitch(ShareReportsActivity share, int row) {
        ((SwitchButton) share.lstReports.getChildAt(row).findViewById(R.id.swtToggle)).toggle();
        // One second of main-looper time lets the switch's animation and change listener finish
        // before the test reads the selection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Only file URIs work here, because the URI path is opened directly as a local file before
     * PDFBox extracts the text.
     */
    static String pdfText(Uri uri) throws Exception {
        try (PDDocument doc = PDDocument.load(new File(uri.getPath()))) {
            return new PDFTextStripper().getText(doc);
        }
    }

    /**
     * Waits until any activity start is recorded, takes it, requires it to be the chooser and
     * returns the wrapped send intent inside it.
     */
    static Intent waitForChooser(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesJobDetailsAndFieldReportTogether() throws Exception {
        // Forward 4.2 and the client name both reappear in the field report PDF assertions below.
        JSONObject job = saveJob("Kestrel Towage", "4.2");
        String number = job.getString("JobNumber");
        JobMainActivity hub = openHub("1", job);
        // The share item is only clicked once the options menu exists and shows it for user 1,
        // since the menu is built after the hub's data loads.
        waitFor(() -> hub.optionsMenu != null && hub.optionsMenu.findItem(R.id.action_share).isVisible());
        shadowOf(hub).clickMenuItem(R.id.action_share);
        ShareReportsActivity share = Robolectric.buildActivity(ShareReportsActivity.class, nextStarted(hub)).setup().get();
        // Row 0 is Select All; rows 1 to 3 are Job Details, Diving Clearance and Field Report, the
        // order the next test relies on.
        String shown = texts(share.getWindow().getDecorView());
        assertTrue(shown, shown.contains(number) && shown.contains("Kestrel Towage") && shown.contains("Select All")
                && shown.contains("Job Details") && shown.contains("Diving Clearance") && shown.contains("Field Report"));

        // a file left from an earlier share is not sent again
        File folder = new File(share.getExternalFilesDir(null), "/DiveMarine/Reports/" + number);
        // The folder has the path the share screen writes its PDFs under for this job number;
        // old.pdf sits there so the count of two below shows it is not attached.
        folder.mkdirs();
        new FileOutputStream(new File(folder, "old.pdf")).close();
        // Rows 1 and 3 choose Job Details and Field Report, leaving Diving Clearance out.
        tapSwitch(share, 1);
        tapSwitch(share, 3);
        share.btnShare.performClick();
        Intent send = waitForChooser(share);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // Distinct URIs show the two reports went to separate files rather than one file sent
        // twice.
        assertNotEquals(files.get(0), files.get(1));
        String first = pdfText(files.get(0)), second = pdfText(files.get(1));
        // The order of the attachments is not relied on; each PDF is told apart by its first line.
        String jobPdf = first.startsWith("Job Details") ? first : second;
        String reportPdf = first.startsWith("Job Details") ? second : first;
        assertTrue(jobPdf, jobPdf.contains("Job Details") && jobPdf.contains("Job No: " + number) && jobPdf.contains("Client: Kestrel Towage"));
        assertTrue(reportPdf, reportPdf.contains("Field Report") && reportPdf.contains("Job No: " + number) && reportPdf.contains("Forward: 4.2")
                && reportPdf.contains("Weather: Cloudy") && reportPdf.contains("Propeller polished for Kestrel Towage"));
        // The progress dialog must be closed once the chooser has been started.
        assertFalse(share.progressDialog.isShowing());
    }

    @Test
    public void selectAllChoosesEveryReportAndNothingChosenSendsNothing() throws Exception {
        JobMainActivity hub = openHub("1", saveJob("Osprey Dredging", null));
        // Calling onOptionsItemSelected directly skips waiting for the menu, so the share screen
        // opens even before the menu is drawn.
        hub.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_share));
        ShareReportsActivity share = Robolectric.buildActivity(ShareReportsActivity.class, nextStarted(hub)).setup().get();
        ListView list = share.lstReports;
        // Four rows are Select All plus three reports, all laid out at once thanks to the tall
        // screen qualifier.
        assertEquals(4, list.getChildCount());
        tapSwitch(share, 0);
        // Select All puts the three reports in the selection and, as the loop checks, turns every
        // switch on, its own included.
        assertEquals(3, share.shareReportAdapter.getSelectedReportsList().size());
        for (int row = 0; row < 4; row++)
            assertTrue("row " + row, ((SwitchButton) list.getChildAt(row).findViewById(R.id.swtToggle)).isChecked());
        // one report taken out again: the "Select All" row itself is never a report
        tapSwitch(share, 2);
        ArrayList<ReportModel> chosen = share.shareReportAdapter.getSelectedReportsList();
        assertEquals(2, chosen.size());
        // The remaining two keep list order, Job Details before Field Report, once Diving
        // Clearance at row 2 is dropped.
        assertEquals("Job Details Field Report", chosen.get(0).getReportName() + " " + chosen.get(1).getReportName());

        // Tapping Select All again at this point leaves the selection empty, as asserted next.
        tapSwitch(share, 0);
        assertEquals(0, share.shareReportAdapter.getSelectedReportsList().size());
        share.btnShare.performClick();
        // Two seconds of idle time give any share work a chance to run; with nothing chosen no
        // activity is started and no dialog stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(share.progressDialog.isShowing());
    }

    @Test
    public void refusedOrFailedReportClosesTheDialogAndSendsNothing() throws Exception {
        JobMainActivity hub = openHub("1", saveJob("Gannet Diving", "2.5"));
        hub.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.action_share));
        ShareReportsActivity share = Robolectric.buildActivity(ShareReportsActivity.class, nextStarted(hub)).setup().get();
        // Only the Field Report row is chosen, so a single fetch is tried each time.
        tapSwitch(share, 3);
        // the server does not know the session's user
        signIn("99");
        // Signed in as user 99, the server refuses the request; the wait then requires the dialog
        // to close on that refusal.
        share.btnShare.performClick();
        waitFor(() -> !share.progressDialog.isShowing());
        signIn("1");
        // nothing answers at the report's address
        String url = URLs.URL_FETCH_FIELD_REPORT_URL;
        // Port 1 has nothing listening, so the connection fails; the finally block puts the static
        // URL back so later tests reach the server.
        URLs.URL_FETCH_FIELD_REPORT_URL = "http://127.0.0.1:1/api/Report/FetchFieldReport";
        try {
            share.btnShare.performClick();
            waitFor(() -> !share.progressDialog.isShowing());
        } finally {
            URLs.URL_FETCH_FIELD_REPORT_URL = url;
        }
        // The failed connection shows the no-internet message; neither attempt started a chooser,
        // since the recorded start list is still empty.
        assertEquals(AppConfig.NO_INTERNET, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void userWithoutShareRightSeesNoShare() throws Exception {
        JSONObject job = saveJob("Heron Salvage", "3.0");
        // User 2 lacks the share right, so neither the hub nor the Job Details screen may show the
        // share item.
        JobMainActivity hub = openHub("2", job);
        waitFor(() -> hub.optionsMenu != null);
        assertFalse(hub.optionsMenu.findItem(R.id.action_share).isVisible());
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, tapTile(hub, "Job Details")).setup().get();
        waitFor(() -> details.optionsMenu != null);
        assertFalse(details.optionsMenu.findItem(R.id.action_share).isVisible());
    }

    @Test
    public void jobDetailsSharesItsOwnPdf() throws Exception {
        JSONObject job = saveJob("Plover Marine", "2.0");
        JobMainActivity hub = openHub("1", job);
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, tapTile(hub, "Job Details")).setup().get();
        waitFor(() -> details.optionsMenu != null && details.optionsMenu.findItem(R.id.action_share).isVisible());
        // nothing answers at the report's address: the message shows and the dialog goes
        String url = URLs.URL_FETCH_JOB_DETAILS_REPORT_URL;
        // The first share goes to a port with nothing listening; the wait ends when the
        // no-internet toast appears, and the finally block restores the address.
        URLs.URL_FETCH_JOB_DETAILS_REPORT_URL = "http://127.0.0.1:1/api/Report/FetchJobDetailsReport";
        try {
            shadowOf(details).clickMenuItem(R.id.action_share);
            waitFor(() -> AppConfig.NO_INTERNET.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            URLs.URL_FETCH_JOB_DETAILS_REPORT_URL = url;
        }
        assertFalse(details.progressDialog.isShowing());
        // After the failed try the same item works again, showing the failure left the screen able
        // to share.
        shadowOf(details).clickMenuItem(R.id.action_share);
        Intent send = waitForChooser(details);
        // A single report goes out with ACTION_SEND and one EXTRA_STREAM URI, not the
        // multiple-file action.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = pdfText((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The Job Details PDF carries no Forward value, so the field report's content is not mixed
        // into it.
        assertTrue(text, text.contains("Job Details") && text.contains("Job No: " + job.getString("JobNumber"))
                && text.contains("Client: Plover Marine") && !text.contains("Forward"));
    }

    @Test
    public void attachmentsTileListsPickedImageAndPdf() throws Exception {
        JobMainActivity hub = openHub("1", saveJob("Tern Offshore", null));
        AttachmentsActivity attachments = Robolectric.buildActivity(AttachmentsActivity.class, tapTile(hub, "Attachments")).setup().get();

        // A 4x4 JPEG and a file with just a PDF header and end marker are enough for the screen to
        // list them with their types.
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        picked.mkdirs();
        File image = new File(picked, "hull.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        File pdf = new File(picked, "survey.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));
        }
        // Each file goes through the add button and a picker result carrying its file URI, in the
        // order they should appear in the list.
        for (File file : new File[]{image, pdf}) {
            attachments.btnAddAttachment.performClick();
            Intent pick = shadowOf(attachments).getNextStartedActivityForResult().intent;
            shadowOf(attachments).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        ListView list = attachments.lstAttachments;
        assertEquals(2, list.getAdapter().getCount());
        assertRow(list, 0, "hull.jpg", R.drawable.image_document);
        assertRow(list, 1, "survey.pdf", R.drawable.pdf_document);
    }

    static void assertRow(ListView list, int position, String name, int icon) {
        // A null convertView makes the adapter build a fresh row, so the check does not depend on
        // views the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        String shown = texts(row);
        // The row text must start with the file name and end with a timestamp in dd-MMM-yyyy HH:mm
        // form followed by a newline; (?s) lets .* cross the line breaks between.
        assertTrue(shown, shown.startsWith(name + "\n") && shown.matches("(?s).*\\d\\d-[A-Z][a-z]{2}-\\d{4} \\d\\d:\\d\\d\n"));
        // The icon is matched by the resource id its background drawable was created from.
        assertEquals(name, icon, shadowOf(row.findViewById(R.id.imgAttachment).getBackground()).getCreatedFromResId());
    }

    @Test
    public void eachFileTypeGetsItsMimeTypeAndIcon() {
        // b.PNG is upper case, so the mapping below shows the extension's case does not change the
        // type; j.zip falls back to the other-document icon.
        String[] names = {"a.jpg", "b.PNG", "c.pdf", "d.doc", "e.xls", "f.xlsx", "g.ppt", "h.pptx", "i.txt", "j.zip"};
        String[] types = {"image/jpeg", "image/png", "application/pdf", "application/msword", "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", "text/plain", "application/zip"};
        int[] icons = {R.drawable.image_document, R.drawable.image_document, R.drawable.pdf_document, R.drawable.word_document,
                R.drawable.excel_document, R.drawable.excel_document, R.drawable.powerpoint_document, R.drawable.powerpoint_document,
                R.drawable.text_document, R.drawable.other_document};
        // The activity is built without an intent only to host CommonFunctions and the list, so no
        // job data is needed.
        AttachmentsActivity activity = Robolectric.buildActivity(AttachmentsActivity.class).setup().get();
        CommonFunctions commonFunctions = new CommonFunctions(activity);
        ArrayList<ReferenceModel> rows = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            String path = "/sdcard/Download/" + names[i];
            assertEquals(names[i], types[i], commonFunctions.getMimeType(path));
            // Each row takes the type just computed and a fixed timestamp in the format
            // assertRow's pattern expects.
            rows.add(new ReferenceModel("", commonFunctions.getMimeType(path), names[i], path, "17-Dec-2026 09:00"));
        }
        ListView list = activity.lstAttachments;
        list.setAdapter(new AttachmentsAdapter(activity, rows));
        for (int i = 0; i < names.length; i++)
            assertRow(list, i, names[i], icons[i]);
    }
}
