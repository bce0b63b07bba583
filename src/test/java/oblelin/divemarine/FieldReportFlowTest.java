/*
 * Runs field report jobs through the real screens against the local server. Each test creates a
 * job on its own day over HTTP, optionally seeds a saved report, and takes the intent that the
 * hub's Field Report tile starts. It reloads the report from that intent whenever it needs to
 * check what was saved. Child screens are built from the intents the report starts, and their
 * results are fed back through answer: search list, event editor, cropper and signature pad. Rows
 * are read from laid-out ListViews, so row waits until the list has drawn enough children.
 */
package oblelin.divemarine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import java.io.*;
import java.net.*;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.Consumer;

import helperClass.*;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Field report jobs through the real screens and the stand-in server; each test has its own job. */
@RunWith(RobolectricTestRunner.class)
public class FieldReportFlowTest extends AppTest {

    /**
     * A new report filled through every screen saves, and reopens read-only with events sorted by
     * date. Its photo opens in ShowImageActivity. Because it is signed, Edit then reopens only
     * remarks, stamps and signatures.
     */
    @Test
    public void newReportIsSavedReopensReadOnlyAndShowsItsPhoto() throws Exception {
        // Unseeded, so the report opens as new with status INS.
        Intent open = newReport(1, false);
        FieldReportActivity report = load(open);
        assertEquals("INS", report.status);
        report.edtForward.setText("4.2");
        report.edtMid.setText("4.5");
        report.edtAft.setText("4.9");
        report.edtCurrent.setText("0.5 kn");
        pick(report, report.edtWeather, "Cloudy");
        pick(report, report.edtSea, "Calm");
        pick(report, report.edtVisibility, "Good");
        // The later-dated event is added first. The reopened list shows it second, so events come
        // back in date order.
        addEvent(report, 2, "10:00", "11:30", "Hull Inspection", "Port side");
        addEvent(report, 1, "08:00", "", "Diving Operation Started", "");
        // A stamp needs GPS on with a fix, so this precedes the image steps.
        gps(true);
        addImage(report, report.btnAddPhoto);
        ((TextView) row(report.lstPhotos, 0).findViewById(R.id.edtRemarks)).setText("Bow thruster");
        addImage(report, report.btnAddStamp);
        // The box must exist and be named before row 0 is signed.
        report.btnAddSign.performClick();
        ((TextView) row(report.lstSign, 0).findViewById(R.id.edtName)).setText("Capt. Lim");
        sign(report);
        shadowOf(report).clickMenuItem(R.id.actionItem);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Finishing after the confirmation is the sign that the save completed.
        waitFor(report::isFinishing);

        FieldReportActivity again = load(open);
        // Waits until the stamp row is laid out, so the text collected next includes it.
        row(again.lstStamp, 0);
        String shown = texts(again.findViewById(android.R.id.content));
        assertTrue(shown, shown.startsWith("Pier 1\nDraft\n4.2\n4.5\n4.9\n0.5 kn\nCloudy\nCalm\nGood\nEvents\n01-Aug-2027, 08:00\n"
                + "Diving Operation Started\n02-Aug-2027, 10:00 - 11:30\nHull Inspection\nPort side\nPhotos\nBow thruster\n"
                + "Signatures\nCapt. Lim\nMaster\n"));
        // Splitting into three pieces expects the coordinates twice, for the one stamp and the one
        // signature. 1.29 and 103.85 give 0.29 × 60 = 17.400 and 0.85 × 60 = 51.000 minutes.
        assertTrue(shown, shown.split("1\u00b0 17.400' N 103\u00b0 51.000' E").length == 3);
        assertFalse(again.edtForward.isEnabled() || again.edtWeather.isEnabled() || again.edtRemarks.isEnabled()
                || row(again.lstPhotos, 0).findViewById(R.id.edtRemarks).isEnabled());

        row(again.lstPhotos, 0).findViewById(R.id.imgReference).performClick();
        Intent show = nextStarted(again);
        // Builds the viewer from the intent the photo tap started and checks that it decoded a
        // bitmap.
        ImageView image = Robolectric.buildActivity(ShowImageActivity.class, show).setup().get().findViewById(R.id.imgShowImage);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // an empty image is shown as nothing
        assertFalse(Robolectric.buildActivity(ShowImageActivity.class, show.putExtra("IMAGE", "")).setup().get().isFinishing());

        // signed, so Edit reopens only signatures, stamps and remarks
        shadowOf(again).clickMenuItem(R.id.action_edit);
        assertTrue(again.edtRemarks.isEnabled() && again.btnAddStamp.getVisibility() == View.VISIBLE && !again.edtForward.isEnabled());
        // In this edit mode a tap on an event opens no editor.
        again.lstEvents.performItemClick(row(again.lstEvents, 0), 0, 0);
        assertNull(nextStarted(again));
        again.edtRemarks.setText("Signed off");
        addImage(again, again.btnAddStamp);
        shadowOf(again).clickMenuItem(R.id.actionItem);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(again::isFinishing);
        FieldReportActivity third = load(open);
        // Both events remain, and the stamps count one saved plus one added, 2 in all.
        assertEquals("Signed off 2 events 2 stamps", third.edtRemarks.getText() + " " + third.eventsList.size() + " events "
                + third.stampList.size() + " stamps");
    }

    /**
     * An unsigned seeded report unlocks every field on Edit. An edited event keeps its id and
     * shows the new completion time after reloading.
     */
    @Test
    public void editChangesAnEventAndTheChangeComesBack() throws Exception {
        Intent open = newReport(4, true);
        FieldReportActivity report = load(open);
        shadowOf(report).clickMenuItem(R.id.action_edit);
        assertTrue(report.edtForward.isEnabled());
        // The seed posts the later event first, but the list sorts by date, so index 1 is the
        // Propeller Polishing event.
        String eventId = report.eventsList.get(1).getId();
        report.lstEvents.performItemClick(row(report.lstEvents, 1), 1, 1);
        answer(report, AddEventActivity.class, event -> {
            assertEquals("04-Aug-2027 Propeller Polishing", event.edtEventDate.getText() + " " + event.spnEvent.getSelectedItem());
            event.edtEventRemarks.setText("Blades polished");
            // Changes the completion time from the seeded 14:00 to 15:45, which the reloaded row
            // shows.
            time(event.edtTimeCompleted, "15:45");
            shadowOf(event).clickMenuItem(R.id.actionItem);
        });
        shadowOf(report).clickMenuItem(R.id.actionItem);
        waitFor(report::isFinishing);

        FieldReportActivity again = load(open);
        assertEquals("03-Aug-2027, 09:00\nDiving Operation Started\n", texts(row(again.lstEvents, 0)));
        assertEquals("04-Aug-2027, 13:00 - 15:45\nPropeller Polishing\nBlades polished\n", texts(row(again.lstEvents, 1)));
        // The same id after the save means the edit updated the event instead of adding one.
        assertEquals(eventId, again.eventsList.get(1).getId());
        // The seeded photo's description survives a save that only touched events.
        assertEquals("Bow", ((TextView) row(again.lstPhotos, 0).findViewById(R.id.edtRemarks)).getText().toString());
    }

    /**
     * Share turns the seeded report into a PDF containing the job number, the draft, the
     * conditions, the event and the photo description.
     */
    @Test
    public void shareProducesAPdfOfTheReport() throws Exception {
        FieldReportActivity report = load(newReport(5, true));
        shadowOf(report).clickMenuItem(R.id.action_share);
        waitFor(() -> shadowOf(report).peekNextStartedActivity() != null);
        // The chooser's wrapped send intent carries the PDF as EXTRA_STREAM.
        Intent send = nextStarted(report).getParcelableExtra(Intent.EXTRA_INTENT);
        try (PDDocument doc = PDDocument.load(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()))) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Job No: " + report.jobNumber) && text.contains("Forward: 3.1") && text.contains("Weather: Rain") && text.contains("Sea: Rough")
                    && text.contains("Propeller Polishing") && text.contains("Bow"));
        }
    }

    /**
     * Stamps and signing need GPS. Deleted rows are not saved, and a retake without a fix keeps
     * the old stamp. An unnamed signed box blocks the save until the extra box is removed and the
     * signed one is named.
     */
    @Test
    public void rowsRemovedOrRetakenBeforeSavingAndTheSignatureRules() throws Exception {
        Intent open = newReport(6, false);
        FieldReportActivity report = load(open);
        gps(false);
        report.btnAddStamp.performClick();
        report.btnAddSign.performClick();
        row(report.lstSign, 0).findViewById(R.id.btnSign).performClick();
        // Neither the stamp chooser nor the signature pad starts while GPS is off.
        assertNull("no stamp or signature without GPS", nextStarted(report));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        gps(true);
        addEvent(report, 7, "07:00", "", "Hull Inspection", "one");
        addEvent(report, 7, "08:00", "", "Propeller Polishing", "two");
        // Deletes the first event, leaving only the "two" event that the reload shows.
        row(report.lstEvents, 0).findViewById(R.id.imgDelete).performClick();
        addImage(report, report.btnAddPhoto);
        // The photo is added and deleted again, so the reload counts 0 photos.
        row(report.lstPhotos, 0).findViewById(R.id.imgDelete).performClick();
        addImage(report, report.btnAddStamp);
        // a retake while GPS has no fix keeps the old stamp
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        addImage(report, row(report.lstStamp, 0).findViewById(R.id.txtRetake));
        // Still one stamp, because the retake without a fix added nothing.
        assertEquals(1, report.stampList.size());
        gps(true);
        addImage(report, row(report.lstStamp, 0).findViewById(R.id.txtRetake));
        // Signs box 0 while its name is still empty.
        sign(report);
        // the signed box without a name blocks the save, though a later box is unsigned
        report.btnAddSign.performClick();
        shadowOf(report).clickMenuItem(R.id.actionItem);
        assertEquals("Please enter the name of authorized person in signed boxes", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        // Removes the unsigned second box, then names the signed one, which lets the save through.
        row(report.lstSign, 1).findViewById(R.id.imgDelete).performClick();
        ((TextView) row(report.lstSign, 0).findViewById(R.id.edtName)).setText("Mr Tan");
        shadowOf(report).clickMenuItem(R.id.actionItem);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(report::isFinishing);

        FieldReportActivity again = load(open);
        assertEquals("07-Aug-2027, 08:00\nPropeller Polishing\ntwo\n", texts(row(again.lstEvents, 0)));
        assertEquals("1 event, 0 photos, 1 stamp, 1 sign", again.eventsList.size() + " event, " + again.photoList.size() + " photos, "
                + again.stampList.size() + " stamp, " + again.signEntityList.size() + " sign");
    }

    /**
     * Arguments alternate key, value. An odd count makes pairs[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONObject obj(Object... pairs) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2)
            o.put((String) pairs[i], pairs[i + 1]);
        return o;
    }

    /** A job on that day of August 2027, seeded with a saved report or not; returns the intent its hub's tile starts. */
    private static Intent newReport(int day, boolean seeded) throws Exception {
        // CatName is what the report screen shows first, as "Pier " plus the day.
        JSONObject job = obj("Status", "INS", "JobDate", day + "-Aug-2027", "CatName", "Pier " + day);
        // The server answers with the saved JobList; the new job's Id is read from its first
        // entry.
        String id = post("Job/SaveJobDetails", obj("JobList", new JSONArray().put(job))).getJSONArray("JobList").getJSONObject(0).getString("Id");
        if (seeded) {
            // JobHdId ties the seeded report header to the job just created.
            JSONObject hd = obj("JobHdId", id, "Forward", "3.1", "WeatherCondition", "603", "SeaCondition", "703");
            JSONArray events = new JSONArray()
                    .put(obj("EventDate", "04-Aug-2027", "TimeCommenced", "13:00", "TimeCompleted", "14:00",
                            "EventDescription", "Propeller Polishing", "Remarks", "All blades"))
                    .put(obj("EventDate", "03-Aug-2027", "TimeCommenced", "09:00", "EventDescription", "Diving Operation Started"));
            // Flags 0 are Base64.DEFAULT, the mode ShowImageActivity decodes with.
            JSONObject photo = obj("AttachmentType", "IMG", "AttachmentDescription", "Bow", "AttachmentFile", Base64.encodeToString(png(), 0));
            post("FieldReport/SaveFieldReport", obj("ControlEntity", new JSONArray().put(hd), "EventDetailsEntity", events,
                    "ReferenceEntity", new JSONArray().put(photo)));
        }
        // Month index 7 counts from zero. Row 0 assumes this job is the first listed on that day.
        JobMainActivity hub = HomeTest.openJob(HomeTest.startHome("1"), 2027, 7, day, 0);
        GridView grid = hub.findViewById(R.id.activityGrid);
        // Clicks every tile labelled "Field Report", so the intent returned is the next one not
        // yet consumed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals("Field Report"))
                grid.performItemClick(null, i, i);
        }
        return nextStarted(hub);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Adds UserId 1 to the caller's body object itself before sending it.
            out.write(body.put("UserId", "1").toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next returns the whole
            // response. An empty response makes next throw NoSuchElementException.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static FieldReportActivity load(Intent intent) {
        FieldReportActivity report = Robolectric.buildActivity(FieldReportActivity.class, intent).setup().get();
        // The progress dialog closes once the report's server data has loaded.
        waitFor(() -> !report.progressDialog.isShowing());
        return report;
    }

    private static View row(ListView list, int position) {
        // getChildAt counts only laid-out children, so a position past the visible rows never
        // appears and waitFor fails after its 20 second limit.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** Builds the screen the caller started last, lets the user act on it, and hands its result back. */
    private static <T extends Activity> void answer(Activity caller, Class<T> type, Consumer<T> user) {
        // Must run right after the caller starts the screen, since it takes the next started
        // intent.
        Intent intent = nextStarted(caller);
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        user.accept(screen);
        shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void pick(FieldReportActivity report, View field, String name) {
        field.performClick();
        answer(report, SearchCustomActivity.class, search -> {
            // Lets the search screen's delayed list filling run before its rows are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ListView list = search.findViewById(R.id.listView);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Clicks every row whose value equals the name; a missing name clicks nothing.
                if (((SpinnerObject) list.getAdapter().getItem(i)).getValue().equals(name))
                    list.performItemClick(null, i, i);
            }
        });
    }

    private static void addEvent(FieldReportActivity report, int day, String from, String to, String name, String remarks) {
        report.btnAddEvent.performClick();
        answer(report, AddEventActivity.class, event -> {
            event.edtEventDate.performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month index 7 counts from zero.
            date.updateDate(2027, 7, day);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the date dialog posts, so the date field is filled before the times
            // are set.
            shadowOf(Looper.getMainLooper()).idle();
            time(event.edtTimeCommenced, from);
            time(event.edtTimeCompleted, to);
            // getPosition returns -1 for a name not in the adapter.
            event.spnEvent.setSelection(((ArrayAdapter<String>) event.spnEvent.getAdapter()).getPosition(name));
            event.edtEventRemarks.setText(remarks);
            shadowOf(event).clickMenuItem(R.id.actionItem);
        });
    }

    private static void time(View field, String hhmm) {
        // An empty time leaves the field untouched, as for an event without a completion time.
        if (!hhmm.isEmpty()) {
            field.performClick();
            TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // Expects HH:MM with a two-digit hour: "15:45" gives hour 15 from substring(0, 2) and
            // minute 45 from substring(3).
            dialog.updateTime(Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(3)));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Picks a small image through the chooser the button opens, then crops it as it is. */
    private static void addImage(FieldReportActivity report, View button) throws Exception {
        // The picked file lives in the app's own files directory and is rewritten on each call.
        File picked = new File(report.getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(png());
        }
        button.performClick();
        // Answers the chooser launch the button started, with the picked file's URI as the chosen
        // image.
        shadowOf(report).receiveResult(nextStarted(report), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        answer(report, CropImageActivity.class, crop -> crop.findViewById(R.id.btnCrop).performClick());
    }

    private static void sign(FieldReportActivity report) {
        // Always signs the first box; the pad is saved without any stroke drawn.
        row(report.lstSign, 0).findViewById(R.id.btnSign).performClick();
        answer(report, CaptureSignature.class, capture -> capture.findViewById(R.id.btnSave).performClick());
    }

    /** GPS on with a fix at 1.29 N 103.85 E, or off without one. */
    private static void gps(boolean on) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Turning GPS off also clears the last known fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(1.29);
        fix.setLongitude(103.85);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 40 by 30 ARGB bitmap. PNG is lossless, so the quality value of 100 has no effect.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
