/*
 * Drives the home screen: signing in, the calendar choosing which jobs the list shows, opening a
 * job's hub, and a refused sign-in answer. startHome and openJob are reused by other test classes,
 * and openJob expects a home built by startHome so that the job list is already filled before a
 * row is clicked.
 */
package oblelin.divemarine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CalendarView;
import android.widget.GridView;
import android.widget.ListView;

import SQLiteHelper.JobWorkDao;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * Returns only once the notification list has an adapter, which marks the end of the home
     * screen's load.
     */
    static HomeActivity startHome(String userId) {
        signIn(userId);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.lstNotification.getAdapter() != null);
        return home;
    }

    /**
     * month0 is zero-based, as CalendarView months are. The row is passed as both position and id
     * with a null view, and the hub is returned only after its job model has loaded.
     */
    static JobMainActivity openJob(HomeActivity home, int year, int month0, int day, int row) throws Exception {
        selectDate((CalendarView) home.findViewById(R.id.calendarView), year, month0, day);
        ListView lstJobs = home.lstJobs;
        lstJobs.performItemClick(null, row, row);
        Intent intent = nextStarted(home);
        final JobMainActivity hub = Robolectric.buildActivity(JobMainActivity.class, intent).setup().get();
        waitFor(() -> hub.jobModel != null);
        return hub;
    }

    @Test
    public void showsTheJobsOfTheChosenDate() throws Exception {
        HomeActivity home = startHome("1");
        CalendarView calendarView = home.findViewById(R.id.calendarView);
        // The calendar opens on today, compared by day through LocalDate.
        assertEquals(LocalDate.now(), new LocalDate(calendarView.getDate()));
        selectDate(calendarView, 2026, 11, 17);
        // The chosen date has two jobs, and the first row shows its time and vessel. A date two
        // days later has none.
        assertEquals(2, home.lstJobs.getAdapter().getCount());
        String shown = texts(home.lstJobs.getAdapter().getView(0, null, home.lstJobs));
        assertTrue(shown, shown.contains("09.00") && shown.contains("MV Ocean Pearl"));
        selectDate(calendarView, 2026, 11, 19);
        assertEquals(0, home.lstJobs.getAdapter().getCount());
    }

    @Test
    public void tappingAJobOpensItsHub() throws Exception {
        JobMainActivity hub = openJob(startHome("1"), 2026, 11, 17, 0);
        String shown = texts(hub.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Pacific Shipping Pte Ltd") && shown.contains("MV Ocean Pearl")
                && shown.contains("17 Dec 2026") && shown.contains("Western Anchorage"));
        // User 2 sees fewer tiles than user 1 on the same job.
        int fullTiles = ((GridView) hub.findViewById(R.id.activityGrid)).getAdapter().getCount();

        JobMainActivity restricted = openJob(startHome("2"), 2026, 11, 17, 0);
        assertTrue(((GridView) restricted.findViewById(R.id.activityGrid)).getAdapter().getCount() < fullTiles);
    }

    /**
     * After user 1 has loaded the jobs, a home started for user 9, whose answer is refused, must
     * keep the stored jobs and still let a new job be started.
     */
    @Test
    public void aRefusedAnswerKeepsTheStoredData() throws Exception {
        startHome("1");
        signIn("9");
        HomeActivity refused = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the refused load time to finish before the stored jobs are read.
        idle(3000);
        assertFalse(new JobWorkDao(refused).fetchAllJobs().isEmpty());
        shadowOf(refused).clickMenuItem(R.id.action_new_job);
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, nextStarted(refused)).setup().get();
        assertFalse(details.isFinishing());
    }
}
