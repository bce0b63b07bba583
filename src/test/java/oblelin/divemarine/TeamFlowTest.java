/*
 * Tests a job's Team screen through the app's own activities. Each test stores a fresh job with a
 * unique client name on a chosen day, then reaches the Team tile from home and the job hub. From
 * there it drives the member picker, role selection, signature capture, delete, lock and unlock,
 * and notify. The team list is fetched asynchronously, so helpers wait until the screen replaces
 * its list before reading it. Most results are checked on a reopened screen, so they reflect what
 * the server kept rather than what the open screen holds.
 */
package oblelin.divemarine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.location.LocationManager.GPS_PROVIDER;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import helperClass.CaptureSignature;
import helperClass.SearchCustomActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Team of a job: members with roles, signatures, delete, save, lock/unlock, notify. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamFlowTest extends AppTest {

    /** A new job on a day of June 2032, stored on the server; returns its unique client. */
    static String newJob(int day) throws Exception {
        // nanoTime makes the client unique, so rows left by earlier runs on the same day are never
        // matched.
        String client = "Team Test " + System.nanoTime();
        // The date is day-MM-yyyy with month 06; openTeam selects the same day with the zero-based
        // month 5.
        JSONObject job = new JSONObject().put("Status", "INS").put("JobDate", day + "-06-2032").put("Client", client);
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/api/Job/SaveJobDetails").openConnection();
        c.setDoOutput(true);
        // Writing to the output stream with doOutput set turns the default GET into a POST; only
        // status, date and client are sent for the job.
        c.getOutputStream().write(new JSONObject().put("UserId", "1").put("JobList", new JSONArray().put(job)).toString().getBytes("UTF-8"));
        // Reading the answer completes the request, so the job exists before the home screen
        // fetches that day.
        c.getInputStream().close();
        return client;
    }

    /** Home -> job hub -> Team tile as the user; returns the team screen once both fetches are in. */
    static TeamDetailsActivity openTeam(String user, String client, int day) throws Exception {
        HomeActivity home = HomeTest.startHome(user);
        selectDate(home.findViewById(R.id.calendarView), 2032, 5, day);
        int row = 0;
        // The job's row is found by its client text; the loop has no bound, so the job must be
        // listed.
        while (!texts(home.lstJobs.getAdapter().getView(row, null, home.lstJobs)).contains(client))
            row++;
        JobMainActivity hub = HomeTest.openJob(home, 2032, 5, day, row);
        GridView grid = hub.findViewById(R.id.activityGrid);
        int tile = 0;
        while (!grid.getAdapter().getItem(tile).equals("Team"))
            tile++;
        grid.performItemClick(null, tile, tile);
        // Only create runs here; start, postCreate, resume and visible go inside reloading, so the
        // old list is captured before the screen begins its team fetch.
        ActivityController<TeamDetailsActivity> controller = Robolectric.buildActivity(TeamDetailsActivity.class, nextStarted(hub)).create();
        TeamDetailsActivity team = controller.get();
        reloading(team, () -> controller.start().postCreate(null).resume().visible());
        return team;
    }

    /** Runs the action, then waits for the screen's next fetch of the saved team. */
    static void reloading(TeamDetailsActivity team, Runnable action) {
        ArrayList<TeamMemberRolesModel> before = team.teamMemberRolesList;
        action.run();
        // The wait compares references, so the action must lead to a fetch that assigns a new list
        // object; changes made to the same list do not end it.
        waitFor(() -> team.teamMemberRolesList != before);
        // Idling runs the UI work posted with the new list, so the rows reflect it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Add -> member picker (returned); picks the name, if any, ticks the roles in SelectRole, OK. */
    static ListView addMember(TeamDetailsActivity team, String name, String... roles) {
        team.addTeam.performClick();
        IntentForResult pick = shadowOf(team).getNextStartedActivityForResult();
        SearchCustomActivity search = Robolectric.buildActivity(SearchCustomActivity.class, pick.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ListView users = search.findViewById(R.id.listView);
        // With no name the picker's list is returned untouched, for tests that only inspect who it
        // offers or flags.
        if (name == null)
            return users;
        int row = 0;
        // Row text must equal the name plus one newline, so a name that is only a prefix of
        // another is not picked.
        while (!texts(users.getAdapter().getView(row, null, users)).equals(name + "\n"))
            row++;
        users.performItemClick(null, row, row);
        // The picker's result is handed to the team screen, which then starts the role screen
        // checked next.
        shadowOf(team).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        IntentForResult choose = shadowOf(team).getNextStartedActivityForResult();
        SelectRoleActivity select = Robolectric.buildActivity(SelectRoleActivity.class, choose.intent).setup().get();
        for (String role : roles) {
            int i = 0;
            while (!select.rolesList.get(i).getRoleName().equals(role))
                i++;
            ((SwitchButton) select.lstRoles.getAdapter().getView(i, null, select.lstRoles).findViewById(R.id.swtToggle)).toggle(false);
        }
        shadowOf(select).clickMenuItem(R.id.action_ok);
        // With no roles OK is refused with a toast and the role screen stays open, so no reload is
        // awaited.
        if (roles.length > 0) {
            waitFor(select::isFinishing);
            reloading(team, () -> shadowOf(team).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent()));
        }
        return users;
    }

    static View row(TeamDetailsActivity team, int i) {
        return team.lstTeam.getAdapter().getView(i, null, team.lstTeam);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, each ended by '|'. */
    static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            b.append(texts(list.getAdapter().getView(i, null, list))).append('|');
        return b.toString();
    }

    /** GPS on or off, with or without a last known position. */
    static void gps(TeamDetailsActivity team, boolean on, boolean located) {
        LocationManager lm = (LocationManager) team.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, on);
        Location here = new Location(GPS_PROVIDER);
        here.setLatitude(1.3);
        here.setLongitude(103.75);
        // The position 1.3 N, 103.75 E shows as 1° 18.000' N 103° 45.000' E, since 0.3 × 60 = 18
        // and 0.75 × 60 = 45 minutes; a null last location gives GPS with no fix.
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, located ? here : null);
    }

    /** Edit, Sign on the row, draw and save in CaptureSignature; returns the image bytes. */
    static byte[] sign(TeamDetailsActivity team, int position) {
        // Edit mode is entered first, since the row's Sign button is used from it.
        shadowOf(team).clickMenuItem(R.id.action_edit);
        row(team, position).findViewById(R.id.btnSign).performClick();
        IntentForResult capture = shadowOf(team).getNextStartedActivityForResult();
        CaptureSignature pad = Robolectric.buildActivity(CaptureSignature.class, capture.intent).setup().get();
        View surface = ((ViewGroup) pad.findViewById(R.id.signatureContainer)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A down at (5,5) and an up at (60,40) give the pad one stroke, so there is something to
        // save.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 40, 0));
        pad.findViewById(R.id.btnSave).performClick();
        shadowOf(team).receiveResult(capture.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        // The returned bytes are those the pad put under "byteArray", later compared with what the
        // server sends back.
        return shadowOf(pad).getResultIntent().getByteArrayExtra("byteArray");
    }

    @Test
    public void twoMembersAreAddedWithTheirRoleNames() throws Exception {
        String client = newJob(1);
        TeamDetailsActivity team = openTeam("1", client, 1);
        addMember(team, "Chen Wei");
        // Picking a member and pressing OK with no role ticked is refused with this message.
        assertEquals("Please select at-least one role", ShadowToast.getTextOfLatestToast());
        addMember(team, "Chen Wei", "Tender", "Diver");
        assertFalse(shown(addMember(team, "Devi Nair", "Supervisor")).contains("Chen Wei"));
        String listed = shown(team.lstTeam);
        // The roles show as "Diver / Tender" though Tender was ticked first.
        assertEquals("Chen Wei\nDiver / Tender\n|Devi Nair\nSupervisor\n|", listed);
        // Reopening the screen fetches the team afresh, so equal text shows both members were
        // stored.
        assertEquals(listed, shown(openTeam("1", client, 1).lstTeam));

        // the picker of another job that day flags the members already on a team
        ListView users = addMember(openTeam("1", newJob(1), 1), null);
        String flagged = "";
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            View user = users.getAdapter().getView(i, null, users);
            flagged += user.findViewById(R.id.imgExclamation).getVisibility() == View.VISIBLE ? texts(user) : "";
        }
        // Only rows whose exclamation icon is visible are collected, so exactly the two members
        // already on a team that day are flagged.
        assertEquals("Chen Wei\nDevi Nair\n", flagged);
    }

    static void toggleRole(SelectRoleActivity select, String role) {
        int i = 0;
        while (!select.rolesList.get(i).getRoleName().equals(role))
            i++;
        ((SwitchButton) select.lstRoles.getChildAt(i).findViewById(R.id.swtToggle)).toggle(false);
    }

    @Test
    public void okAgainAfterARefusedSaveSendsOnlyTheRolesNowChosen() throws Exception {
        String client = newJob(7);
        TeamDetailsActivity team = openTeam("1", client, 7);
        // The role screen is built directly with the team member's name and ids, so the save can
        // be retried without the picker.
        SelectRoleActivity select = Robolectric.buildActivity(SelectRoleActivity.class, new Intent().putExtra("TEAM_NAME", "Chen Wei")
                .putExtra("TEAM_ID", "3").putExtra("JOB_HD_ID", team.jobHdId)).setup().get();
        // the server does not know the session's user, so the screen stays open
        signIn("99");
        toggleRole(select, "Diver");
        shadowOf(select).clickMenuItem(R.id.action_ok);
        idle(500);
        assertFalse(select.isFinishing());
        signIn("1");
        // Diver is toggled back off and Tender on, so the retry must send only Tender, not the
        // Diver chosen for the refused save.
        toggleRole(select, "Diver");
        toggleRole(select, "Tender");
        shadowOf(select).clickMenuItem(R.id.action_ok);
        waitFor(select::isFinishing);
        assertEquals("Chen Wei\nTender\n|", shown(openTeam("1", client, 7).lstTeam));
    }

    @Test
    public void signatureWithLocationShowsDateAndPlaceAfterReload() throws Exception {
        String client = newJob(2);
        TeamDetailsActivity team = openTeam("1", client, 2);
        addMember(team, "Chen Wei", "Supervisor");
        addMember(team, "Ethan Koh", "Diver");
        gps(team, true, true);
        byte[][] drawn = new byte[1][];
        // The array lets the lambda hand back the drawn bytes; signing is wrapped in reloading
        // because saving the signature triggers a new fetch.
        reloading(team, () -> drawn[0] = sign(team, 1));

        TeamDetailsActivity again = openTeam("1", client, 2);
        View signed = row(again, 1);
        assertEquals(View.VISIBLE, signed.findViewById(R.id.linImgSign).getVisibility());
        // The stored position comes back in degrees and decimal minutes, as worked out in the gps
        // helper.
        assertEquals("1\u00b0 18.000' N 103\u00b0 45.000' E", text(signed, R.id.txtSignedLatLong));
        assertTrue(text(signed, R.id.txtSignedDateTime).matches("\\d{2}-[A-Z][a-z]{2}-\\d{4} \\d{2}:\\d{2}"));
        TeamMemberRolesModel saved = again.teamMemberRolesList.get(1);
        // The signature comes back Base64 encoded and must decode to exactly the bytes the pad
        // produced.
        assertTrue(Arrays.equals(drawn[0], Base64.decode(saved.getAttachmentFile(), Base64.DEFAULT)));

        // a signature known only by its attachment is fetched and kept for the next save
        TeamMemberRolesModel byName = new TeamMemberRolesModel(saved.getId(), saved.getTeamMemberId(), saved.getTeamMemberName(), "N",
                saved.getAttachmentId(), saved.getAttachmentName(), "null", "", "", saved.getRolesList(), "N");
        View fetched = new TeamDetailsAdapter(again, new ArrayList<>(Arrays.asList(byName)), "UPD", false).getView(0, null, again.lstTeam);
        // The wait ends when the adapter has written the fetched image into the model, which later
        // saves then carry.
        waitFor(() -> !"null".equals(byName.getAttachmentFile()));
        assertEquals(saved.getAttachmentFile(), byName.getAttachmentFile());
        assertNotNull(((ImageView) fetched.findViewById(R.id.imgSign)).getDrawable());
    }

    @Test
    public void gpsOffOnlyWarnsAndSignatureWithoutLocationIsKeptWithoutDateAndPlace() throws Exception {
        String client = newJob(3);
        TeamDetailsActivity team = openTeam("1", client, 3);
        addMember(team, "Ethan Koh", "Tender");
        gps(team, false, true);
        shadowOf(team).clickMenuItem(R.id.action_edit);
        row(team, 0).findViewById(R.id.btnSign).performClick();
        // With GPS off the Sign button does not start the signature capture, which this test takes
        // to use request code 210; a dialog asks for location instead.
        assertNotEquals(210, shadowOf(team).getNextStartedActivityForResult().requestCode);
        assertEquals("Turn on the location to record where this is done.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // GPS on but with no known position lets signing go ahead without a place.
        gps(team, true, false);
        sign(team, 0);
        // Saving through actionItem triggers the reload awaited here.
        reloading(team, () -> shadowOf(team).clickMenuItem(R.id.actionItem));

        View signed = row(openTeam("1", client, 3), 0);
        assertEquals(View.VISIBLE, signed.findViewById(R.id.linImgSign).getVisibility());
        // Without a position both the signed time and place stay empty, while the signature itself
        // is kept.
        assertEquals("", text(signed, R.id.txtSignedDateTime));
        assertEquals("", text(signed, R.id.txtSignedLatLong));
    }

    @Test
    public void memberDeletedInEditModeStaysGoneAfterSave() throws Exception {
        String client = newJob(4);
        TeamDetailsActivity team = openTeam("1", client, 4);
        addMember(team, "Devi Nair", "Supervisor");
        addMember(team, "Chen Wei", "Diver", "Tender");
        shadowOf(team).clickMenuItem(R.id.action_edit);
        View first = row(team, 0);
        // The delete icon is shown on rows in edit mode.
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgDelete).getVisibility());
        first.findViewById(R.id.imgDelete).performClick();
        reloading(team, () -> shadowOf(team).clickMenuItem(R.id.actionItem));
        assertEquals("Chen Wei\nDiver / Tender\n|", shown(team.lstTeam));

        TeamDetailsActivity again = openTeam("1", client, 4);
        assertEquals("Chen Wei\nDiver / Tender\n|", shown(again.lstTeam));
        // Once deleted and saved, Devi Nair is offered by the picker again.
        assertTrue(shown(addMember(again, null)).contains("Devi Nair"));
    }

    /** Lock or Unlock, confirmed; the screen closes on the answer. */
    static void lockMenu(TeamDetailsActivity team) {
        // The lock item locks or unlocks depending on the job's state; the confirmation dialog's
        // positive button sends it, and the screen finishes on the answer.
        shadowOf(team).clickMenuItem(R.id.action_lock);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        waitFor(team::isFinishing);
    }

    @Test
    public void lockHidesAddForEveryoneAndUnlockRestoresIt() throws Exception {
        String client = newJob(5);
        TeamDetailsActivity team = openTeam("1", client, 5);
        addMember(team, "Devi Nair", "Diver");
        lockMenu(team);
        assertEquals("Job locked successfully", ShadowToast.getTextOfLatestToast());

        // Both user 1 and user 3 see Add hidden and the item titled Unlock after locking.
        for (String user : new String[]{"1", "3"}) {
            team = openTeam(user, client, 5);
            assertEquals(View.GONE, team.addTeam.getVisibility());
            assertEquals("Unlock", team.optionsMenu.findItem(R.id.action_lock).getTitle().toString());
        }
        // team is user 3's screen from the last loop pass, so this unlock is done by user 3.
        lockMenu(team);
        assertEquals("Job unlocked successfully", ShadowToast.getTextOfLatestToast());
        team = openTeam("1", client, 5);
        assertEquals(View.VISIBLE, team.addTeam.getVisibility());
        // After unlocking, Add is back and the edit item shows for user 1.
        assertTrue(team.optionsMenu.findItem(R.id.action_edit).isVisible());
    }

    @Test
    public void notifyOpensTheNotifyScreenWithTheMembers() throws Exception {
        TeamDetailsActivity team = openTeam("1", newJob(6), 6);
        addMember(team, "Chen Wei", "Diver");
        addMember(team, "Ethan Koh", "Supervisor", "Tender");
        shadowOf(team).clickMenuItem(R.id.action_notify);
        // The notify item starts an activity without waiting for a result, so the plain
        // next-started intent is read.
        Intent notify = nextStarted(team);
        assertEquals(NotifyJobActivity.class.getName(), notify.getComponent().getClassName());
        assertEquals("TEAM", notify.getStringExtra("PAGE_NAME"));
        assertEquals(team.jobHdId, notify.getStringExtra("JOB_HD_ID"));
        assertEquals(team.jobNo, notify.getStringExtra("JOB_NUMBER"));
        // The message text ends with the job number, and the members are passed as parcelables in
        // the order they were added.
        assertTrue(notify.getStringExtra("CONTENT").endsWith(team.jobNo));
        ArrayList<TeamMemberRolesModel> members = notify.getExtras().getParcelableArrayList("TEAM_MEMBERS");
        assertEquals(2, members.size());
        assertEquals("Chen Wei", members.get(0).getTeamMemberName());
        assertEquals("Ethan Koh", members.get(1).getTeamMemberName());
    }
}
