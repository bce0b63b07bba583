/*
 * Ties a CalendarView to a job ListView. setJobs hands over the full job list, and each date
 * change or new list filters it to the jobs whose getCollapsibleEventLocalDate equals the chosen
 * date, then pushes that subset into a JobListAdapter. The chosen date starts as today. A tap
 * opens JobMainActivity only if the "JobMain" page rights allow viewing, and shows a toast
 * otherwise.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * Not an Android Fragment. It shows the jobs of the date chosen on the calendar in the ListView
 * passed in; tapping a job opens its hub.
 */
public class JobListCalenderFragment {
    Context mContext;
    private ListView lstJobs;
    private JobListAdapter jobListAdapter;
    /**
     * The full, unfiltered list; it starts empty, so nothing shows until setJobs is called.
     */
    private List<JobModel> jobList = new ArrayList<>();
    private LocalDate selectedDate = LocalDate.now();

    public JobListCalenderFragment(Context context, CalendarView calendarView, ListView jobListView) {
        mContext = context;
        lstJobs = jobListView;
        // The adapter starts empty, and the constructor does not call showJobs.
        jobListAdapter = new JobListAdapter(mContext, new ArrayList<JobModel>());
        lstJobs.setAdapter(jobListAdapter);
        // Puts the calendar on today; since selectedDate also starts as today, the calendar and
        // the filter agree before any tap.
        calendarView.setDate(selectedDate.toDate().getTime());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months are 0-based and Joda months are 1-based, so month 0 becomes
                // January, 1.
                selectedDate = new LocalDate(year, month + 1, dayOfMonth);
                showJobs();
            }
        });
        lstJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Page rights are read again on every tap through a new MasterDao; only an exact
                // "Y" lets the job open.
                if (new MasterDao(mContext).fetchPageRights("JobMain").getIsView().equals("Y")) {
                    // The item comes from the adapter, that is from the filtered list, so the
                    // position matches the row that was tapped.
                    JobModel jobModel = (JobModel) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(mContext, JobMainActivity.class);
                    intent.putExtra("JOB_HD_ID", jobModel.getId());
                    intent.putExtra("JOB_NUMBER", jobModel.getJobNumber());
                    intent.putExtra("PAGE_NAME", "MAIN");
                    intent.putExtra("FROM_NOTIFICATION", false);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "You don't access to view the data", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Keeps the reference and at once filters it for the current date.
     */
    public void setJobs(List<JobModel> jobs) {
        jobList = jobs;
        showJobs();
    }

    /**
     * The chosen date as the job screens write it, dd-MMM-yyyy.
     */
    public String getSelectedDate() {
        // The month text from MMM follows the default locale.
        return selectedDate.toString("dd-MMM-yyyy");
    }

    /**
     * Rebuilds the filtered list on each call and hands the adapter a new list, so jobList itself
     * is never changed.
     */
    private void showJobs() {
        List<JobModel> jobsOfDate = new ArrayList<>();
        for (JobModel jobModel : jobList) {
            if (jobModel.getCollapsibleEventLocalDate().equals(selectedDate))
                jobsOfDate.add(jobModel);
        }
        jobListAdapter.setJobs(jobsOfDate);
    }
}
