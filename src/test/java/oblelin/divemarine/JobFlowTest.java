/*
 * Runs whole job workflows through the real screens: creating a job with picked master data, a
 * date, a time, contacts and works, then validation, editing, locking, deleting and restoring.
 * Each result is checked by reopening the job from the home screen. Small helpers play the user's
 * actions: pick drives the search screen for a field and returns its result, tap and labelled find
 * views by their text, menu reads the visible menu titles, and hub waits for a job to load.
 * Screens hand over by intents, so each step builds the next activity from the intent the previous
 * screen started. The tall screen qualifier keeps long lists laid out as child rows.
 */
package oblelin.divemarine;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.suke.widget.SwitchButton;

import helperClass.*;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.*;
import java.util.stream.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.*;
import org.robolectric.shadows.*;

/** Jobs: create, view, edit, lock/unlock, delete/restore, through the real screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class JobFlowTest extends AppTest {

    /**
     * Runs main-looper tasks due within the next 100 ms, which covers the UI work a click posts.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }

    static String t(TextView v) { return v.getText().toString(); }

    static String fields(TextView... v) { return Arrays.stream(v).map(JobFlowTest::t).collect(Collectors.joining("|")); }

    static void type(View root, int id, String text) { ((EditText) root.findViewById(id)).setText(text); }

    /**
     * setup drives the activity to resumed, and the idle then lets the work it posts while
     * starting run before the caller inspects it.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    /**
     * Clicks the view and returns the intent it started for a result. receiveResult later needs
     * this exact intent to match the request.
     */
    static Intent forResult(Activity a, View v) {
        v.performClick();
        nextStarted(a);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** For each field, name: opens the search screen from the field and taps the row showing name. */
    static void pick(Activity a, Object... fieldsAndNames) {
        // Arguments come in pairs, a field view and then the display name, so the index steps by
        // 2. If no row matches a name, nothing is clicked and whatever result code the picker
        // holds is delivered.
        for (int f = 0; f < fieldsAndNames.length; f += 2) {
            Intent request = forResult(a, (View) fieldsAndNames[f]);
            SearchCustomActivity s = start(SearchCustomActivity.class, request);
            ListView list = s.findViewById(R.id.listView);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows are compared by SpinnerObject.getValue, the shown text, and every matching
                // row is clicked.
                if (((SpinnerObject) list.getAdapter().getItem(i)).getValue().equals(fieldsAndNames[f + 1]))
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
            shadowOf(a).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        }
    }

    /**
     * setValueInternal is called by reflection with notify set to true, because
     * NumberPicker.setValue does not call the value-change listener. This way the dialog reacts as
     * it would to a user's scroll.
     */
    static void spin(View picker, int value) throws Exception {
        Method m = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        m.setAccessible(true);
        m.invoke(picker, value, true);
    }

    /**
     * Walks depth-first, parent before children, adding every view of the type to found. This
     * order decides which match labelled and index-based callers get.
     */
    static <T extends View> List<T> all(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v))
            found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            all(((ViewGroup) v).getChildAt(i), type, found);
        return found;
    }

    /**
     * Returns the first view whose whole text equals text, and throws NoSuchElementException when
     * none does.
     */
    static TextView labelled(View root, String text) {
        return all(root, TextView.class, new ArrayList<>()).stream().filter(v -> t(v).equals(text)).findFirst().get();
    }

    /** Taps the labels in turn; "+X" turns the switch of header X. */
    static void tap(View root, String... labels) {
        for (String label : labels) {
            if (label.startsWith("+"))
                ((SwitchButton) ((View) labelled(root, label.substring(1)).getParent()).findViewById(R.id.swtToggle)).toggle(false);
            else
                labelled(root, label).performClick();
            idle();
        }
    }

    static Intent started(Activity a) {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        return next[0];
    }

    /** Visible menu titles, as the screen builds its menu. */
    static String menu(Activity a) {
        // Only onCreateOptionsMenu is called, not onPrepareOptionsMenu. Each visible title is
        // followed by a comma, so an empty or fully hidden menu gives an empty string.
        RoboMenu m = new RoboMenu(a);
        a.onCreateOptionsMenu(m);
        return IntStream.range(0, m.size()).mapToObj(m::getItem).filter(MenuItem::isVisible).map(i -> i.getTitle() + ",").collect(Collectors.joining());
    }

    static void item(Activity a, int id) { a.onOptionsItemSelected(new RoboMenuItem(id)); }

    static void confirm(Activity a, int id) {
        item(a, id);
        // The positive button is taken from the latest dialog, which is the confirmation the menu
        // item opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
    }

    static Dialog dialog(View field) {
        field.performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void ok(Dialog dialog) {
        // button1 is the positive button of a platform AlertDialog.
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
    }

    static HomeActivity home(String user, int m0, int d) throws Exception {
        HomeActivity home = HomeTest.startHome(user);
        // Every test here works in one fixed year; m0 is the zero-based month.
        selectDate(home.findViewById(R.id.calendarView), 2027, m0, d);
        return home;
    }

    static JobDetailsActivity newJob(String user, int m0, int d) throws Exception {
        HomeActivity home = home(user, m0, d);
        item(home, R.id.action_new_job);
        return start(JobDetailsActivity.class, nextStarted(home));
    }

    /** A vessel job with the required fields; returns the intent its save goes on with. */
    static Intent createJob(String user, int d, String client) throws Exception {
        // Picks client, vessel, location and class by their shown names, which are enough for the
        // save to go through.
        JobDetailsActivity j = newJob(user, 0, d);
        pick(j, j.edtClient, client, j.edtVesselOrOther, "MV Harbour King", j.edtLocation, "Jurong Port", j.edtClass, "Bureau Veritas");
        return save(j);
    }

    static Intent save(JobDetailsActivity j) {
        item(j, R.id.actionItem);
        // Waits until the save has launched its next screen and returns that intent.
        return started(j);
    }

    /** The intent a tap on the first job of the date builds on the home screen. */
    static Intent open(String user, int m0, int d) throws Exception {
        HomeActivity home = home(user, m0, d);
        // Clicks row 0 with a null view, as HomeTest.openJob does.
        home.lstJobs.performItemClick(null, 0, 0);
        return nextStarted(home);
    }

    static JobMainActivity hub(Intent intent) {
        JobMainActivity hub = start(JobMainActivity.class, intent);
        // Returns only after the job model has arrived, then idles so the views filled from it are
        // updated.
        waitFor(() -> hub.jobModel != null);
        idle();
        return hub;
    }

    static JobDetailsActivity details(JobMainActivity hub) {
        // Tile 0 opens the details screen.
        hub.activityGrid.performItemClick(null, 0, 0);
        return start(JobDetailsActivity.class, nextStarted(hub));
    }

    static String shown(Activity a) { return texts(a.getWindow().getDecorView()); }

    @Test
    public void newJobSavesAndShowsWhatWasEntered() throws Exception {
        JobDetailsActivity j = newJob("1", 0, 5);
        pick(j, j.edtClient, "Oceanic Tankers Ltd", j.edtVesselOrOther, "MT Straits Star", j.edtLocation, "Eastern Anchorage", j.edtClass, "DNV");
        // The date dialog opens on the date chosen on the home screen, with day, zero-based month
        // and year pickers. The day is then moved to 6, the date the job is later opened on.
        Dialog date = dialog(j.edtDate);
        List<NumberPicker> dmy = all(date.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        assertEquals("5/0/2027", dmy.get(0).getValue() + "/" + dmy.get(1).getValue() + "/" + dmy.get(2).getValue());
        spin(dmy.get(0), 6);
        ok(date);
        // time: hour 24 takes only the full hour; then 14.30
        Dialog time = dialog(j.edtTime);
        // Setting the minute before the hour shows that choosing hour 24 afterwards still forces
        // the minutes to 00.
        spin(time.findViewById(R.id.minutePicker), 3);
        spin(time.findViewById(R.id.hourPicker), 24);
        ok(time);
        assertEquals("24.00", t(j.edtTime));
        time = dialog(j.edtTime);
        // Here the hour comes first, and minute index 3 becomes 30, as the hub's 14.30 text
        // confirms.
        spin(time.findViewById(R.id.hourPicker), 14);
        spin(time.findViewById(R.id.minutePicker), 3);
        ok(time);
        // two contacts, and a blank third row that is not saved
        View row = j.lstContacts.getChildAt(0);
        type(row, R.id.edtContact, "Capt. Lim");
        type(row, R.id.edtPhone1, "+65 9000 0001");
        pick(j, row.findViewById(R.id.edtDesignation), "Master");
        j.btnAddContact.performClick();
        idle();
        type(j.lstContacts.getChildAt(1), R.id.edtContact, "Ms. Tan");
        pick(j, j.lstContacts.getChildAt(1).findViewById(R.id.edtDesignation), "Superintendent");
        // This third row stays blank, and the later contacts assertion shows that it is not saved.
        j.btnAddContact.performClick();
        // works: a primary value drops the others, a TAB row keeps one, a header off loses its values
        SelectWorkActivity w = start(SelectWorkActivity.class, forResult(j, j.btnSelectJob));
        View root = w.getWindow().getDecorView();
        // Each +X turns a header switch. Underwater Survey is switched on, given a value and
        // switched off again, so its value must be dropped.
        tap(root, "+Hull Cleaning", "Flat Bottom", "Full Hull", "+Propeller", "Hub", "Blades", "+Underwater Survey",
                "Owner Survey", "+Underwater Survey");
        // Four parents up from the Blades label is a view that holds this row's remarks field.
        type((View) labelled(root, "Blades").getParent().getParent().getParent().getParent(), R.id.edtRemarks, "All four blades");
        View hull = labelled(root, "Full Hull");
        // Walking up until a parent holds a remarks field finds the row of the Full Hull section.
        while (hull.findViewById(R.id.edtRemarks) == null)
            hull = (View) hull.getParent();
        type(hull, R.id.edtRemarks, "Remove barnacles");
        // Adds a free-text work below the listed ones, filled in as the first row of the works
        // list.
        w.btnAddJob.performClick();
        idle();
        type(w.lstJobs.getChildAt(0), R.id.edtJobTitle, "Gangway repair");
        type(w.lstJobs.getChildAt(0), R.id.edtRemarks, "Port side");
        item(w, R.id.action_ok);
        // The works screen's result is fed back to the details screen as the answer to its
        // request.
        shadowOf(j).receiveResult(w.getIntent(), shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        idle();
        String number = save(j).getStringExtra("JOB_NUMBER");
        // A job number is DM-, the year, a hyphen and four digits.
        assertTrue(number, number.matches("DM-2027-\\d{4}"));
        JobMainActivity hub = hub(open("1", 0, 6));
        assertTrue(shown(hub), shown(hub).contains("Oceanic Tankers Ltd\nMT Straits Star\n06 Jan 2027   14.30\nEastern Anchorage\n")
                && shown(hub).contains("Job No : " + number));
        JobDetailsActivity v = details(hub);
        // IMO, type, length, draft, country and port come from the picked vessel and location, not
        // from typing.
        assertEquals(number + "|06-Jan-2027|14.30|Oceanic Tankers Ltd|MT Straits Star|9234567|Tanker|228.0|12.4|Singapore|Singapore|Eastern Anchorage|DNV",
                fields(v.edtJobNumber, v.edtDate, v.edtTime, v.edtClient, v.edtVesselOrOther, v.edtImo, v.edtVesselType, v.edtLoa,
                        v.edtDraft, v.edtCountry, v.edtPort, v.edtLocation, v.edtClass));
        assertEquals("Capt. Lim\nMaster\n+65 9000 0001\nMs. Tan\nSuperintendent\n", texts(v.lstContacts));
        // Works are numbered in order. Hull Cleaning keeps only Full Hull, and Underwater Survey
        // is absent because its header was switched off.
        assertEquals("1) Hull Cleaning\nFull Hull\nRemove barnacles\n2) Propeller\nPolishing\n:\nBlades\nAll four blades\n3) Gangway repair\nPort side\n",
                texts(v.lstJobs));
    }

    /**
     * Whitespace-only client text counts as blank: the field shows the error, no dialog or screen
     * opens, and no job appears on the date.
     */
    @Test
    public void savingWithABlankClientShowsTheErrorAndSendsNothing() throws Exception {
        JobDetailsActivity j = newJob("1", 0, 20);
        pick(j, j.edtVesselOrOther, "MV Ocean Pearl", j.edtLocation, "Jurong Port", j.edtClass, "DNV");
        j.edtClient.setText("   ");
        item(j, R.id.actionItem);
        assertEquals("Please enter the client", j.edtClient.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        idle();
        assertNull(nextStarted(j));
        assertEquals(0, home("1", 0, 20).lstJobs.getAdapter().getCount());
    }

    @Test
    public void editChangesFieldsAndTheServerReturnsThem() throws Exception {
        createJob("1", 7, "Pacific Shipping Pte Ltd");
        JobDetailsActivity j = details(hub(open("1", 0, 7)));
        item(j, R.id.action_edit);
        pick(j, j.edtClient, "Harbour Marine Services", j.edtCountry, "Malaysia");
        // Changing the country empties port and location, which then have to be picked again.
        assertEquals("|", fields(j.edtPort, j.edtLocation));
        pick(j, j.edtPort, "Port Klang", j.edtLocation, "Westport Klang");
        j.edtRemarks.setText("Moved to Klang");
        save(j);
        JobMainActivity hub = hub(open("1", 0, 7));
        // The time part is blank because createJob sets no time.
        assertTrue(shown(hub), shown(hub).contains("Harbour Marine Services\nMV Harbour King\n07 Jan 2027   \nWestport Klang\n"));
        JobDetailsActivity v = details(hub);
        assertEquals("Harbour Marine Services|Malaysia|Port Klang|Westport Klang|Moved to Klang",
                fields(v.edtClient, v.edtCountry, v.edtPort, v.edtLocation, v.edtRemarks));
    }

    /**
     * Lock and unlock each go through a confirmation and return an intent for the hub. While the
     * job is locked, the details menu loses Edit and Notify.
     */
    @Test
    public void lockHidesEditAndUnlockBringsItBack() throws Exception {
        createJob("1", 8, "Pacific Shipping Pte Ltd");
        JobDetailsActivity j = details(hub(open("1", 0, 8)));
        assertEquals("Edit,Lock,Share,Notify,", menu(j));
        confirm(j, R.id.action_lock);
        Intent back = started(j);
        assertEquals("Job locked successfully", ShadowToast.getTextOfLatestToast());
        JobDetailsActivity locked = details(hub(back));
        assertEquals("Locked,Unlock,Share,", menu(locked));
        confirm(locked, R.id.action_lock);
        back = started(locked);
        assertEquals("Job unlocked successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Edit,Lock,Share,Notify,", menu(details(hub(back))));
    }

    /**
     * Deleting works without loaded job data. Once deleted, the job leaves the home list and its
     * tiles only show a toast. Restore appears only for a user with the restore right.
     */
    @Test
    public void deleteBlocksTheJobAndRestoreBringsItBack() throws Exception {
        createJob("1", 9, "Oceanic Tankers Ltd");
        Intent open = open("1", 0, 9);
        JobMainActivity hub = hub(open);
        assertEquals("Share,Delete,", menu(hub));
        // the job's fetch fails: its tiles open nothing and Delete still works
        String url = URLs.URL_FETCH_JOB_LIST_BY_ID;
        // An unreachable local address makes the job fetch fail. The finally block restores the
        // shared static so later requests and tests use the usual address.
        URLs.URL_FETCH_JOB_LIST_BY_ID = "http://127.0.0.1:1/api/Job/FetchJobListById";
        JobMainActivity failed;
        try {
            failed = start(JobMainActivity.class, open);
            waitFor(() -> AppConfig.NO_INTERNET.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            URLs.URL_FETCH_JOB_LIST_BY_ID = url;
        }
        // With no job loaded, tapping tile 1 starts nothing.
        failed.activityGrid.performItemClick(null, 1, 1);
        assertNull(nextStarted(failed));
        confirm(failed, R.id.action_delete);
        assertEquals("DEL", started(failed).getStringExtra("STATUS"));
        JobMainActivity deleted = hub(open);
        assertEquals("Share,Restore,", menu(deleted));
        // without the restore right there is no Restore
        home("2", 0, 9);
        assertEquals("", menu(hub(open)));
        deleted.activityGrid.performItemClick(null, 0, 0);
        assertEquals("This job has been deleted.Please restore it to access the data", ShadowToast.getTextOfLatestToast());
        assertEquals(0, home("1", 0, 9).lstJobs.getAdapter().getCount());
        confirm(deleted, R.id.action_restore);
        assertEquals("RST", started(deleted).getStringExtra("STATUS"));
        JobDetailsActivity v = details(hub(open("1", 0, 9)));
        assertEquals("Oceanic Tankers Ltd|MV Harbour King", fields(v.edtClient, v.edtVesselOrOther));
    }

    /**
     * A restricted user's save opens the hub directly with a saved message, and neither the hub
     * nor the details menu offers anything.
     */
    @Test
    public void restrictedUserSavesStraightToTheHubAndGetsNoEditOrDelete() throws Exception {
        JobMainActivity hub = hub(createJob("2", 12, "Oceanic Tankers Ltd"));
        assertTrue(shown(hub), shown(hub).contains("Saved successfully Job No. " + hub.jobModel.getJobNumber()));
        assertEquals("", menu(hub));
        assertEquals("", menu(details(hub)));
    }

    /**
     * A six-digit IMO is refused with a toast, and choosing Other clears the vessel name, IMO and
     * type. The saved job reopens with Other checked and the vessel details hidden.
     */
    @Test
    public void validationChecksTheImoAndSkipsVesselDetailsForOther() throws Exception {
        JobDetailsActivity j = newJob("1", 1, 2);
        pick(j, j.edtVesselOrOther, "MV Ocean Pearl", j.edtClient, "Harbour Marine Services");
        j.edtImo.setText("912345");
        item(j, R.id.actionItem);
        assertEquals("IMO should be of 7 digits", ShadowToast.getTextOfLatestToast());
        j.rdoOther.performClick();
        assertEquals("||", fields(j.edtVesselOrOther, j.edtImo, j.edtVesselType));
        j.edtVesselOrOther.setText("Jetty Pile Survey");
        pick(j, j.edtLocation, "Jurong Port", j.edtClass, "DNV");
        save(j);
        JobDetailsActivity v = details(hub(open("1", 1, 2)));
        assertTrue(v.rdoOther.isChecked() && v.linVesselDetails.getVisibility() == View.GONE);
        assertEquals("Harbour Marine Services|Jetty Pile Survey", fields(v.edtClient, v.edtVesselOrOther));
    }
}
