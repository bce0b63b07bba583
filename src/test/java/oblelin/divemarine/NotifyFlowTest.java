/*
 * Drives the job notification flow through real activities under Robolectric. A user saves a job,
 * picks users or roles on the notify screen, and other signed-in users then find, read and open
 * the resulting notification on their home screen. The static helpers chain together: saveNewJob
 * yields the intent that open turns into a loaded NotifyJobActivity, toggle and notifyChosen pick
 * recipients and submit, and rowOf and colourOf inspect a recipient's notification list
 * afterwards. Each test saves its own job and matches notifications by the job number that save
 * produced, so rows left by other tests do not match.
 */
package oblelin.divemarine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Notify users of a job or a team, and receive, read and open notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotifyFlowTest extends AppTest {

    /** User 1 saves a new job on 10 Feb 2032; returns the notify page intent the save starts. */
    static Intent saveNewJob(String client) throws Exception {
        // User 1 is the sender; recipients' rows name it as Alan Tan, as the first test checks.
        HomeActivity home = HomeTest.startHome("1");
        // The month counts from 0, so 1 selects February.
        selectDate(home.findViewById(R.id.calendarView), 2032, 1, 10);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_job));
        // Robolectric only records the intent the menu starts, so the details screen is built here
        // from that intent.
        final JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, nextStarted(home)).setup().get();
        details.rdoOther.setChecked(true);
        details.edtClient.setText(client);
        details.edtVesselOrOther.setText("Notify Pontoon");
        details.edtLocation.setText("Jurong Port");
        details.edtClass.setText("Class A");
        // Tapping save sends the job to the server; the intent it starts carries the new job's
        // number and id as JOB_NUMBER and JOB_HD_ID, which callers read.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.actionItem));
        // The save answers asynchronously; peek leaves the recorded intent in place for
        // nextStarted to take.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        return nextStarted(details);
    }

    static NotifyJobActivity open(Intent intent) {
        final NotifyJobActivity notify = Robolectric.buildActivity(NotifyJobActivity.class, intent).setup().get();
        // The contact list is filled only after its data loads, and getAdapter stays null until
        // then, so callers that read or toggle rows rely on this wait.
        waitFor(() -> notify.lstNotifyContacts.getAdapter() != null);
        return notify;
    }

    /** Flips the switch of the row showing that name, as a tap does. */
    static void toggle(NotifyJobActivity notify, String name) {
        ListView list = notify.lstNotifyContacts;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a new row each time, so the header text
            // is read without a laid-out list.
            View row = list.getAdapter().getView(i, null, list);
            // The header must equal the name exactly; users and roles are matched the same way,
            // e.g. Devi Nair or Tender.
            if (((TextView) row.findViewById(R.id.txtHeader)).getText().toString().equals(name)) {
                ((SwitchButton) row.findViewById(R.id.swtToggle)).toggle();
                return;
            }
        }
        // Failing here names the missing row rather than failing later on a bad index.
        throw new AssertionError(name + " is not listed");
    }

    /** Taps Notify and returns the screen it opens. */
    static Intent notifyChosen(final NotifyJobActivity notify) {
        // Submits whichever switches are on; with none on, the screen still moves on, as the
        // nobody test shows.
        notify.btnPositive.performClick();
        waitFor(() -> shadowOf(notify).peekNextStartedActivity() != null);
        // The notify screen must finish as it hands over to the next screen.
        assertTrue(notify.isFinishing());
        return nextStarted(notify);
    }

    /** The home screen row of the notification that mentions this text, or -1. */
    static int rowOf(HomeActivity home, String text) {
        ListAdapter adapter = home.lstNotification.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The first row whose text contains the given text wins, so a part of the message such
            // as the job number is enough.
            if (texts(adapter.getView(i, null, home.lstNotification)).contains(text))
                return i;
        }
        // -1 lets callers assert that a user received nothing for that job.
        return -1;
    }

    static int colourOf(HomeActivity home, int row) {
        // An unread notification has the notification_bg colour and a read one is white, as the
        // tests check.
        View view = home.lstNotification.getAdapter().getView(row, null, home.lstNotification);
        // The cast assumes the row background is a plain colour; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) view.findViewById(R.id.linRow).getBackground()).getColor();
    }

    @Test
    public void notifyingAUserAndARoleAfterASaveReachesThemAndOpensTheHub() throws Exception {
        Intent intent = saveNewJob("Notify Role Client");
        // A save opens the notify screen with PAGE_NAME SAVE, and the job number extra is what
        // notification texts quote later.
        assertEquals(NotifyJobActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SAVE", intent.getStringExtra("PAGE_NAME"));
        String number = intent.getStringExtra("JOB_NUMBER");

        NotifyJobActivity notify = open(intent);
        ListView list = notify.lstNotifyContacts;
        String listed = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            listed += texts(list.getAdapter().getView(i, null, list));
        // Users and roles share one list: Alan Tan and Devi Nair are users and Tender is a role.
        // The joined text is the assertion message, so a failure shows what was listed.
        assertTrue(listed, listed.contains("Alan Tan") && listed.contains("Devi Nair") && listed.contains("Tender"));
        toggle(notify, "Devi Nair");
        toggle(notify, "Tender");
        // Choosing a role sends to every user holding it, so this single tap reaches users 3 and 5
        // below.
        Intent hubIntent = notifyChosen(notify);
        assertEquals(JobMainActivity.class.getName(), hubIntent.getComponent().getClassName());
        assertEquals("NOTIFY", hubIntent.getStringExtra("PAGE_NAME"));

        final JobMainActivity hub = Robolectric.buildActivity(JobMainActivity.class, hubIntent).setup().get();
        // The hub loads the job and shows a snackbar; both must be present before either is read.
        waitFor(() -> hub.jobModel != null && hub.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(hub.getString(R.string.notify_success),
                ((TextView) hub.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals("Notify Role Client", hub.txtClient.getText().toString());

        String message = "You have been notified for Job No: " + number;
        // User 4 is Devi Nair, the user toggled above.
        HomeActivity devi = HomeTest.startHome("4");
        int row = rowOf(devi, message);
        assertTrue(row >= 0);
        // A new notification starts unread, shown with the notification_bg background.
        assertEquals(devi.getResources().getColor(R.color.notification_bg), colourOf(devi, row));
        // The row names the sender followed by two spaces, and the check matches that exact text.
        assertTrue(texts(devi.lstNotification.getAdapter().getView(row, null, devi.lstNotification)).contains("Alan Tan  "));
        // Tender is held by users 3 and 5; user 2 is only a Diver
        assertTrue(rowOf(HomeTest.startHome("3"), message) >= 0);
        assertTrue(rowOf(HomeTest.startHome("5"), message) >= 0);
        assertEquals(-1, rowOf(HomeTest.startHome("2"), message));
    }

    @Test
    public void tappingANotificationMarksItReadAndOpensTheJobFromTheServer() throws Exception {
        NotifyJobActivity notify = open(saveNewJob("Notify Tap Client"));
        String number = notify.jobNumber;
        toggle(notify, "Devi Nair");
        notifyChosen(notify);

        String message = "You have been notified for Job No: " + number;
        HomeActivity home = HomeTest.startHome("4");
        int row = rowOf(home, message);
        // No view is passed; both position and id are the row index.
        home.lstNotification.performItemClick(null, row, row);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = nextStarted(home);
        assertEquals(JobDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Opening a notification shows job details with PAGE_NAME HOME.
        assertEquals("HOME", intent.getStringExtra("PAGE_NAME"));

        final JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, intent).setup().get();
        // The fields are filled from the server after setup, so a non-empty client field marks the
        // load as done.
        waitFor(() -> details.edtClient.getText().length() > 0);
        assertEquals("Notify Tap Client", details.edtClient.getText().toString());
        assertEquals("Notify Pontoon", details.edtVesselOrOther.getText().toString());
        assertEquals(number, details.edtJobNumber.getText().toString());
        assertEquals(View.VISIBLE, details.input_job_number.getVisibility());
        // its Notify menu names the job, as from the hub
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_notify));
        Intent again = nextStarted(details);
        assertEquals("JOB_DETAILS", again.getStringExtra("PAGE_NAME"));
        // The CONTENT extra is exactly the notification text the recipient saw.
        assertEquals(message, again.getStringExtra("CONTENT"));

        HomeActivity next = HomeTest.startHome("4");
        row = rowOf(next, message);
        // A fresh home screen reloads the list; the row is now white, so the tap marked it read.
        assertEquals(next.getResources().getColor(R.color.white), colourOf(next, row));
    }

    @Test
    public void notifyingNobodyIsAcceptedAndCreatesNothing() throws Exception {
        NotifyJobActivity notify = open(saveNewJob("Notify Nobody Client"));
        // Matching only "Job No: " and the number catches either wording, the notified one or the
        // team one.
        String message = "Job No: " + notify.jobNumber;
        // With no recipient chosen, Notify still moves to the hub like any submit.
        assertEquals("NOTIFY", notifyChosen(notify).getStringExtra("PAGE_NAME"));
        // No user with an id from 1 to 5, sender included, has a row naming the job.
        for (String user : new String[]{"1", "2", "3", "4", "5"})
            assertEquals(user, -1, rowOf(HomeTest.startHome(user), message));
    }

    @Test
    public void teamPageNotifiesTheChosenMembersWithSelectAll() throws Exception {
        Intent saved = saveNewJob("Notify Team Client");
        String jobId = saved.getStringExtra("JOB_HD_ID");
        String number = saved.getStringExtra("JOB_NUMBER");
        // as TeamDetailsActivity.moveToNotifyPage passes them
        ArrayList<TeamMemberRolesModel> members = new ArrayList<>();
        members.add(new TeamMemberRolesModel("2", "Bella Lim", new ArrayList<RoleModel>()));
        members.add(new TeamMemberRolesModel("3", "Chen Wei", new ArrayList<RoleModel>()));
        members.add(new TeamMemberRolesModel("5", "Ethan Koh", new ArrayList<RoleModel>()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyJobActivity.class);
        intent.putExtra("PAGE_ID", "3");
        intent.putExtra("JOB_HD_ID", jobId);
        intent.putExtra("PAGE_NAME", "TEAM");
        intent.putExtra("TEAM_MEMBERS", members);
        intent.putExtra("CONTENT", "You have been notified for Job No: " + number);
        intent.putExtra("JOB_STATUS", "Y");
        // The notify screen loads its list for the signed-in user, so user 1 is signed in before
        // it is built.
        signIn("1");

        NotifyJobActivity notify = open(intent);
        assertEquals(notify.getString(R.string.notify_team), notify.txtHeading.getText().toString());
        // Three members plus one Select All row make four; Select All is row 0, so the loop starts
        // at 1.
        assertEquals(4, notify.lstNotifyContacts.getAdapter().getCount());
        toggle(notify, "Select All");
        ListView list = notify.lstNotifyContacts;
        for (int i = 1; i < 4; i++)
            assertTrue(((SwitchButton) list.getAdapter().getView(i, null, list).findViewById(R.id.swtToggle)).isChecked());
        // Turning off Chen Wei (user 3) after Select All leaves users 2 and 5 chosen.
        toggle(notify, "Chen Wei");
        Intent hubIntent = notifyChosen(notify);
        assertEquals("NOTIFY", hubIntent.getStringExtra("PAGE_NAME"));
        // The job id comes back so the hub can load the same job.
        assertEquals(jobId, hubIntent.getStringExtra("JOB_HD_ID"));

        // Team recipients get the team wording, not the notified text passed in CONTENT.
        String message = "You have been added to the team of Job No: " + number;
        HomeActivity bella = HomeTest.startHome("2");
        int row = rowOf(bella, message);
        assertTrue(row >= 0);
        assertTrue(rowOf(HomeTest.startHome("5"), message) >= 0);
        assertEquals(-1, rowOf(HomeTest.startHome("3"), message));

        // a TEAM notification opens the job too, and is read afterwards
        signIn("2");
        // Signed in as user 2, Bella Lim, the owner of this row; the tap must open the job by its
        // id.
        bella.lstNotification.performItemClick(null, row, row);
        waitFor(() -> shadowOf(bella).peekNextStartedActivity() != null);
        assertEquals(jobId, nextStarted(bella).getStringExtra("JOB_HD_ID"));
        HomeActivity next = HomeTest.startHome("2");
        // Reloading user 2's home shows the row white, so the tap also marked it read.
        assertEquals(next.getResources().getColor(R.color.white), colourOf(next, rowOf(next, message)));
    }

    @Test
    public void skipAfterASaveOpensTheHubAsSavedAndAnUnknownUserGetsNoList() throws Exception {
        Intent intent = saveNewJob("Notify Skip Client");
        NotifyJobActivity notify = open(intent);
        // Skip sends nothing and passes the hub the SAVE page name, as after a plain save.
        notify.btnNegative.performClick();
        assertTrue(notify.isFinishing());
        Intent hub = nextStarted(notify);
        assertEquals(JobMainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("SAVE", hub.getStringExtra("PAGE_NAME"));

        // An unknown user id gets no contact list.
        signIn("99");
        NotifyJobActivity stranger = Robolectric.buildActivity(NotifyJobActivity.class, intent).setup().get();
        // 1.5 seconds of idling leaves time for a load to arrive; the adapter is still null
        // afterwards.
        idle(1500);
        assertNull(stranger.lstNotifyContacts.getAdapter());
        stranger.btnPositive.performClick();
        // With no list loaded, Notify does nothing and the screen stays open.
        assertFalse(stranger.isFinishing());
    }
}
