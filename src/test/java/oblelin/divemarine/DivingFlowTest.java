/*
 * Drives the diving clearance screen end to end under Robolectric. Each test creates a job on its
 * own day over HTTP and opens it from the home calendar and the job hub's tile grid. It then ticks
 * rows, adds remarks, signatures and GPS stamps, saves through the menu and its dialogs, and
 * reopens to check what was stored. Server answers arrive on the main looper, so helpers poll with
 * waitFor before reading adapters or started intents. Results from the signature pad, the image
 * chooser and the cropper are handed back with receiveResult, standing in for the system's return
 * path.
 */
package oblelin.divemarine;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import helperClass.CaptureSignature;
import helperClass.CropImageActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Diving clearance of a job: checklist, remarks, signatures, stamps, save, reopen, edit, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DivingFlowTest extends AppTest {

    /** Creates a job on a day of March 2031 on the server, opens it from the home screen, then its diving clearance. */
    static DivingClearanceActivity openNewJob(String user, int day) throws Exception {
        // The nanoTime suffix makes the client name unique among jobs on that day, so the row
        // search below finds this job only.
        String client = "Diving Test " + System.nanoTime();
        // JobDate is written as day, two-digit month and year. The home calendar lists the job
        // under that day.
        JSONObject job = new JSONObject().put("Id", "").put("Status", "INS").put("JobDate", day + "-03-2031").put("Client", client);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/api/Job/SaveJobDetails").openConnection();
        c.setDoOutput(true);
        // The server expects a JobList array with an owner UserId. Here it holds the single new
        // job.
        c.getOutputStream().write(new JSONObject().put("UserId", "1").put("JobList", new JSONArray().put(job)).toString().getBytes("UTF-8"));
        // Stops the test here if the server rejects the job, before any screen is opened.
        assertEquals(200, c.getResponseCode());
        HomeActivity home = HomeTest.startHome(user);
        // The calendar month counts from zero, so month index 2 matches the "03" in the JobDate
        // string.
        selectDate(home.findViewById(R.id.calendarView), 2031, 2, day);
        int row = 0;
        // Scans rows from the top until one shows the unique client name. No end bound is checked,
        // so the job must be listed.
        while (!texts(home.lstJobs.getAdapter().getView(row, null, home.lstJobs)).contains(client))
            row++;
        // The found row index tells openJob which job on that day to open.
        return openDiving(HomeTest.openJob(home, 2031, 2, day, row));
    }

    /**
     * Opens the tile labelled "Diving Clearance" rather than a fixed grid position, so the order
     * of the tiles does not matter.
     */
    static DivingClearanceActivity openDiving(JobMainActivity hub) {
        GridView grid = hub.findViewById(R.id.activityGrid);
        int tile = 0;
        while (!grid.getAdapter().getItem(tile).equals("Diving Clearance"))
            tile++;
        // The clicked view is null; position and id are both the tile index.
        grid.performItemClick(null, tile, tile);
        // Under Robolectric the hub only records the intent it started, so the test builds the
        // diving screen from that intent itself.
        return start(nextStarted(hub));
    }

    static DivingClearanceActivity start(Intent intent) {
        final DivingClearanceActivity dc = Robolectric.buildActivity(DivingClearanceActivity.class, intent).setup().get();
        // The adapter exists and the progress dialog is closed only after the clearance's server
        // data has loaded.
        waitFor(() -> dc.divingClearanceListAdapter != null && !dc.progressDialog.isShowing());
        // Sets GPS after loading, so later stamp and signature steps find a provider and a fix.
        locate(dc);
        return dc;
    }

    /** GPS on, last known position in the Western Anchorage. */
    static void locate(Activity dc) {
        LocationManager lm = (LocationManager) dc.getSystemService(Context.LOCATION_SERVICE);
        // Stamps and signatures read this enabled provider and its last known location. A later
        // test turns them off to check the refusal.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(1.25);
        here.setLongitude(103.7667);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, here);
    }

    /**
     * Builds a new row view from the adapter instead of reading the ListView's children, so it
     * works without layout. Clicks on it act through the adapter's listeners.
     */
    static View row(DivingClearanceActivity dc, int i) {
        return dc.divingClearanceListAdapter.getView(i, null, dc.lstDivingJobs);
    }

    static ShadowActivity.IntentForResult forResult(Activity activity) {
        // A launch for a result is recorded both as a plain started activity and as a for-result
        // entry. Consuming the plain one keeps later nextStarted checks, such as the assertNull
        // ones, from seeing this launch.
        nextStarted(activity);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Adds a signature box, names it and signs it. */
    static void sign(DivingClearanceActivity dc, String name) {
        dc.btnAddSign.performClick();
        // The new box is appended, so the last index in signEntityList is the one just added.
        View box = dc.signListAdapter.getView(dc.signEntityList.size() - 1, null, dc.lstSign);
        ((EditText) box.findViewById(R.id.edtName)).setText(name);
        box.findViewById(R.id.btnSign).performClick();
        ShadowActivity.IntentForResult capture = forResult(dc);
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, capture.intent).setup().get();
        View surface = ((ViewGroup) pad.findViewById(R.id.signatureContainer)).getChildAt(0);
        // A down at (5, 5) and an up at (60, 40) draw one stroke, so the pad has something to
        // save.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.btnSave).performClick();
        // Passes the pad's result code and intent back to the clearance, as the system would after
        // the pad finishes.
        shadowOf(dc).receiveResult(capture.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    /** Picks a small image and crops it. */
    static void stamp(DivingClearanceActivity dc, View button) throws Exception {
        // Picking and cropping are two launches for a result. The second is started by the
        // clearance only after it receives the picked image.
        button.performClick();
        ShadowActivity.IntentForResult chooser = forResult(dc);
        File picked = new File(dc.getExternalCacheDir(), "stamp.png");
        // Writes a 40 by 30 RGB PNG into the external cache as the picked file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(dc).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = forResult(dc);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.btnCrop).performClick();
        // The cropper's own result code and intent are what the clearance receives, so a cropper
        // that cancels would reach it too.
        shadowOf(dc).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    static void tick(DivingClearanceActivity dc, int... rows) {
        // Each index clicks the checked area of a freshly built row; the new state lives in the
        // activity's data, not in the discarded view.
        for (int i : rows)
            row(dc, i).findViewById(R.id.linChecked).performClick();
    }

    static void remark(DivingClearanceActivity dc, int i, String text) {
        View row = row(dc, i);
        // Tapping "Add Remarks" first shows the remarks field for that row before text is typed
        // into it.
        row.findViewById(R.id.txtAddRemarks).performClick();
        ((EditText) row.findViewById(R.id.edtRemarks)).setText(text);
    }

    static void menu(Activity activity, int item) {
        // Calls onOptionsItemSelected directly with a fake item, so it works even for items the
        // menu hides.
        activity.onOptionsItemSelected(new RoboMenuItem(item));
    }

    static String dialogText() {
        // Reads every visible text of the most recent dialog, for checks on its message.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    static void confirm() {
        // Presses the positive button of the most recent dialog's own layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
    }

    static JobMainActivity hubAfterSave(DivingClearanceActivity dc) {
        // A finished save starts the hub. Waiting for that launch is what shows the server
        // answered.
        waitFor(() -> shadowOf(dc).peekNextStartedActivity() != null);
        Intent toHub = nextStarted(dc);
        assertEquals("DIVING", toHub.getStringExtra("PAGE_NAME"));
        assertTrue(dc.isFinishing());
        final JobMainActivity hub = Robolectric.buildActivity(JobMainActivity.class, toHub).setup().get();
        // The hub loads its job from the server, so jobModel being set means it is ready for
        // openDiving.
        waitFor(() -> hub.jobModel != null);
        return hub;
    }

    static String checklist(DivingClearanceActivity dc) {
        StringBuilder shown = new StringBuilder();
        // Each row's texts are joined on one line and rows are separated by "|". The whole
        // checklist can then be compared as one string.
        for (int i = 0; i < dc.divingClearanceListAdapter.getCount(); i++)
            shown.append(texts(row(dc, i)).replace('\n', ' ')).append('|');
        return shown.toString();
    }

    /**
     * A new clearance with one item left unchecked warns before saving, saves after two
     * confirmations, and reopens read-only with every entered value shown.
     */
    @Test
    public void newClearanceIsSavedAndReopensReadOnly() throws Exception {
        DivingClearanceActivity dc = openNewJob("1", 3);
        assertTrue(dc.optionsMenu.findItem(R.id.actionItem).isVisible());
        // A fresh clearance lists all three items unchecked, each with an Add Remarks link.
        assertEquals("Diving equipment checked Unchecked Add Remarks |Dive plan approved Unchecked Add Remarks |"
                + "Permit to work signed Unchecked Add Remarks |", checklist(dc));
        // Ticks the first two items and leaves the third, which is why the save below warns about
        // 1 unchecked item.
        tick(dc, 0, 1);
        remark(dc, 1, "Plan v2");
        dc.edtRemarks.setText("Visibility good");
        sign(dc, "Capt. Lee");
        stamp(dc, dc.btnAddStamp);

        // Saving shows two dialogs in order: the unchecked-items warning, then the save
        // confirmation.
        menu(dc, R.id.actionItem);
        assertTrue(dialogText().contains("1 items unchecked.Do you still wish to save?"));
        confirm();
        assertTrue(dialogText().contains("Do you want to save the diving clearance?"));
        confirm();
        JobMainActivity hub = hubAfterSave(dc);
        assertTrue(texts(hub.getWindow().getDecorView()).contains("Saved successfully"));

        DivingClearanceActivity again = openDiving(hub);
        // Read-only, a remark shows under a "Remarks" label and the Add Remarks link is gone.
        assertEquals("Diving equipment checked Checked |Dive plan approved Checked Remarks Plan v2 |Permit to work signed Unchecked |",
                checklist(again));
        assertEquals("Visibility good", again.edtRemarks.getText().toString());
        assertTrue(!again.edtRemarks.isEnabled() && again.btnAddStamp.getVisibility() == View.GONE);
        // This is the fix from locate as degrees and decimal minutes: 0.25 × 60 gives 15.000
        // minutes north, and 0.7667 × 60 gives 46.002 minutes east.
        String where = "1\u00b0 15.000' N 103\u00b0 46.002' E";
        View box = again.signListAdapter.getView(0, null, again.lstSign);
        // The box text starts with the entered name and then a designation line, contains the
        // location, and its name field is disabled.
        assertTrue(texts(box).startsWith("Capt. Lee\nMaster\n") && texts(box).contains(where) && !box.findViewById(R.id.edtName).isEnabled());
        assertTrue(texts(again.stampListAdapter.getView(0, null, again.lstStamp)).contains(where));
        assertTrue(again.optionsMenu.findItem(R.id.action_edit).isVisible() && again.optionsMenu.findItem(R.id.action_share).isVisible());

        // a tap on the stamp opens it
        again.lstStamp.performItemClick(null, 0, 0);
        // A tap on a stamp starts a JPEG viewer intent for a non-empty file.
        Intent view = nextStarted(again);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        assertTrue(new File(view.getData().getPath()).length() > 0);
    }

    /**
     * With all items ticked, saving needs one confirmation. Once signed, Edit unlocks only
     * remarks, signatures and stamps, and an old signature and stamp keep their ids after a save.
     */
    @Test
    public void editOfASignedClearanceReopensOnlySignaturesStampsAndRemarks() throws Exception {
        DivingClearanceActivity dc = openNewJob("1", 4);
        tick(dc, 0, 1, 2);
        sign(dc, "Capt. Lee");
        stamp(dc, dc.btnAddStamp);
        stamp(dc, dc.btnAddStamp);
        menu(dc, R.id.actionItem);
        confirm();
        dc = openDiving(hubAfterSave(dc));
        // Kept before editing, so the checks below can show the signature and the second stamp
        // survive the edit by id.
        String signatureId = dc.signEntityList.get(0).getAttachmentId();
        // Deleting the first stamp later moves this stamp from index 1 to index 0.
        String keptStamp = dc.stampList.get(1).getId();

        menu(dc, R.id.action_edit);
        assertTrue(dc.optionsMenu.findItem(R.id.actionItem).isVisible() && dc.edtRemarks.isEnabled()
                && dc.btnAddSign.getVisibility() == View.VISIBLE && dc.btnAddStamp.getVisibility() == View.VISIBLE);
        // Because the clearance is signed, the checklist stays locked in edit mode and no remarks
        // can be added.
        assertFalse(row(dc, 0).findViewById(R.id.linChecked).isEnabled());
        assertEquals(View.GONE, row(dc, 0).findViewById(R.id.txtAddRemarks).getVisibility());
        dc.edtRemarks.setText("Edited");
        dc.stampListAdapter.getView(0, null, dc.lstStamp).findViewById(R.id.imgDelete).performClick();
        sign(dc, "Ms. Tan");
        menu(dc, R.id.actionItem);
        confirm();

        DivingClearanceActivity again = openDiving(hubAfterSave(dc));
        assertEquals("Edited", again.edtRemarks.getText().toString());
        assertTrue(checklist(again), checklist(again).startsWith("Diving equipment checked Checked |"));
        // Only the stamp that was not deleted comes back, now first.
        assertEquals(keptStamp, again.stampList.get(0).getId());
        SignModel signature = again.signEntityList.get(0);
        // The old signature keeps both its attachment id and its name after a save that adds
        // another.
        assertEquals(signatureId + " Capt. Lee", signature.getAttachmentId() + " " + signature.getName());
        assertEquals("Ms. Tan", again.signEntityList.get(1).getName());
    }

    /**
     * Stamps are refused with GPS off, are dropped without a fix, and a retake replaces the
     * existing stamp only when a fix exists.
     */
    @Test
    public void stampNeedsGpsOnAndALocationAndRetakeReplacesIt() throws Exception {
        DivingClearanceActivity dc = openNewJob("1", 7);
        LocationManager lm = (LocationManager) dc.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        // With the provider off, no chooser is started and a dialog reports that GPS is off.
        dc.btnAddStamp.performClick();
        assertNull(nextStarted(dc));
        assertTrue(dialogText().contains("GPS is off"));

        locate(dc);
        // The provider stays on but there is no last known fix.
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, null);
        stamp(dc, dc.btnAddStamp);
        // The image goes through chooser and crop but is not added, because there was no location
        // to stamp.
        assertEquals(0, dc.stampList.size());

        locate(dc);
        stamp(dc, dc.btnAddStamp);
        ReferenceModel taken = dc.stampList.get(0);
        // a retake while GPS has no fix keeps the old stamp
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, null);
        stamp(dc, dc.stampListAdapter.getView(0, null, dc.lstStamp).findViewById(R.id.txtRetake));
        assertEquals(1, dc.stampList.size());
        locate(dc);
        stamp(dc, dc.stampListAdapter.getView(0, null, dc.lstStamp).findViewById(R.id.txtRetake));
        assertEquals(1, dc.stampList.size());
        // Retaking with a fix swaps in a new object at the same index instead of adding a second
        // stamp.
        assertNotSame(taken, dc.stampList.get(0));
    }

    /**
     * User 2 lacks the right to add data, so a new clearance opens with a toast and nothing can be
     * entered or saved.
     */
    @Test
    public void withoutTheAddRightANewClearanceIsReadOnly() throws Exception {
        DivingClearanceActivity dc = openNewJob("2", 9);
        assertEquals("You don't have access to add data", ShadowToast.getTextOfLatestToast());
        // null means the save item is absent from the menu, not merely hidden.
        assertNull(dc.optionsMenu.findItem(R.id.actionItem));
        assertTrue(!dc.edtRemarks.isEnabled() && dc.btnAddSign.getVisibility() == View.GONE);
        assertFalse(row(dc, 0).findViewById(R.id.linChecked).isEnabled());
    }

    /**
     * A signed box with an empty name blocks the save, even when a later box is unsigned. After
     * the signed box is removed and the unsigned box is named, the clearance saves.
     */
    @Test
    public void signedBoxWithoutNameIsNotSavedUntilRemoved() throws Exception {
        DivingClearanceActivity dc = openNewJob("1", 5);
        tick(dc, 0, 1, 2);
        // Signs the first box with an empty name.
        sign(dc, "");
        // a later box left unsigned does not hide the unnamed signature
        dc.btnAddSign.performClick();
        menu(dc, R.id.actionItem);
        assertEquals("Please enter the name of authorized person in signed boxes", ShadowToast.getTextOfLatestToast());
        // Nothing was started, so the save never reached the server.
        assertNull(nextStarted(dc));
        // Reopening from the same intent shows the job still at INS, so no clearance was stored.
        assertEquals("INS", start(dc.getIntent()).status);

        // without the signed box, and with a named box left unsigned, the clearance saves
        dc.signListAdapter.getView(0, null, dc.lstSign).findViewById(R.id.imgDelete).performClick();
        ((EditText) dc.signListAdapter.getView(0, null, dc.lstSign).findViewById(R.id.edtName)).setText("Tan Boon Hock");
        // The box left after the delete is the unsigned one, now at index 0 with a name. It does
        // not block the save.
        menu(dc, R.id.actionItem);
        DivingClearanceActivity saved = openDiving(hubAfterSave(dc));
        // Once a clearance is stored, reopening it reports UPD instead of INS.
        assertEquals("UPD", saved.status);
        // unsigned, it reopens fully editable
        menu(saved, R.id.action_edit);
        // With no signature stored, Edit unlocks the checklist too.
        assertTrue(row(saved, 0).findViewById(R.id.linChecked).isEnabled());
    }

    /**
     * Share builds a PDF under the job's report folder and offers it through a chooser, with
     * ticked items marked [X].
     */
    @Test
    public void shareOffersAPdfWithTheJobNumberAndTheCheckedItems() throws Exception {
        DivingClearanceActivity dc = openNewJob("1", 6);
        // Ticks the first and third items, so the PDF must mark those two and not the middle one.
        tick(dc, 0, 2);
        menu(dc, R.id.actionItem);
        confirm();
        final DivingClearanceActivity saved = openDiving(hubAfterSave(dc));
        menu(saved, R.id.action_share);
        // The PDF is built before the chooser starts, so the test waits for that launch.
        waitFor(() -> shadowOf(saved).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(saved);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        assertEquals("Diving Clearance - Job No. " + saved.jobNumber, share.getStringExtra(Intent.EXTRA_SUBJECT));
        File pdf = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The file sits in a folder named after the job number, inside the app's external files
        // directory.
        assertEquals(new File(saved.getExternalFilesDir(null), "DiveMarine/Reports/" + saved.jobNumber), pdf.getParentFile());
        try (PDDocument doc = PDDocument.load(pdf)) {
            String text = new PDFTextStripper().getText(doc);
            assertTrue(text, text.contains("Job No: " + saved.jobNumber) && text.contains("[X] Diving equipment checked")
                    && text.contains("[X] Permit to work signed") && !text.contains("[X] Dive plan"));
        }
    }
}
