/*
 * Lets the user pick works for a job and hands the picks back to the caller. Headers answered
 * earlier arrive in the intent and are split by id: those with a null or empty id count as ad hoc
 * and fill a ListView inside the footer, while the rest go with the master header and child lists
 * into SelectWorkAdapter's expandable list. The add button and removeItem change
 * adhocWorkValueList and refresh the footer list. On OK the adapter's headers with the ad hoc ones
 * appended, and its answers, are returned as HEADER_LIST and ANSWER_LIST.
 */
package oblelin.divemarine;

import SQLiteHelper.JobWorkDao;
import SQLiteHelper.MasterDao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import helperClass.CommonFunctions;

import java.util.ArrayList;

public class SelectWorkActivity extends AppCompatActivity {
    ExpandableListView expAddJob;
    SelectWorkAdapter selectWorkAdapter;
    ArrayList<WorkValueModel> selectedWorkValueList;
    ArrayList<JobWorksModel> jobWorksList;
    ArrayList<WorkModel> answeredHeaderList, adhocWorkValueList;
    ArrayList<WorkModel> nonadhocWorkValueList;
    MasterDao masterDao;
    JobWorkDao jobWorkDao;
    ListView lstJobs;
    AdhocWorkListAdapter adhocWorkListAdapter;
    Button btnAddJob;
    String jobHdId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_job_activity);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.jobs_to_be_undertaken_title));

        answeredHeaderList = new ArrayList<>();
        selectedWorkValueList = new ArrayList<>();
        adhocWorkValueList = new ArrayList<>();
        answeredHeaderList = new ArrayList<>();
        nonadhocWorkValueList = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        // If there are no extras the exception is swallowed and the empty lists created above stay
        // in place.
        try {
            jobHdId = bundle.getString("JOB_HD_ID");
            answeredHeaderList = bundle.getParcelableArrayList("ANSWERED_HEADER_LIST");
            selectedWorkValueList = bundle.getParcelableArrayList("SELECTED_WORK_VALUE_LIST");
        } catch (Exception e) {

        }
        for (int i = 0; i < answeredHeaderList.size(); i++) {
            // Example: ids null and "" go to the ad hoc list, while an id such as "12" goes to the
            // other one.
            if (answeredHeaderList.get(i).getId() == null || answeredHeaderList.get(i).getId().equals("")) {
                adhocWorkValueList.add(answeredHeaderList.get(i));
            } else {
                nonadhocWorkValueList.add(answeredHeaderList.get(i));
            }
        }

        jobWorkDao = new JobWorkDao(SelectWorkActivity.this);
        masterDao = new MasterDao(SelectWorkActivity.this);

        expAddJob = (ExpandableListView) findViewById(R.id.expAddJob);
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.select_job_footer, null, false);
        // The footer is added before setAdapter, which older Android releases require for list
        // header and footer views.
        expAddJob.addFooterView(footerView);

        lstJobs = (ListView) footerView.findViewById(R.id.lstJobs);
        btnAddJob = (Button) footerView.findViewById(R.id.btnAddJob);

        selectWorkAdapter = new SelectWorkAdapter(SelectWorkActivity.this, nonadhocWorkValueList, masterDao.fetchHeaderList(jobHdId),
                masterDao.fetchChildList(), selectedWorkValueList, jobHdId);
        expAddJob.setAdapter(selectWorkAdapter);

        btnAddJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank entry of type "ADHOC" is appended and the adapter rebuilt, so the footer
                // list grows by one empty row.
                adhocWorkValueList.add(new WorkModel("", "", "", "", "", "", 0, "", "ADHOC"));
                setListView(adhocWorkValueList);
            }
        });

        // Returning true consumes group taps, so groups cannot be opened or closed by touch; only
        // the expandGroup calls below open them.
        expAddJob.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        try {
            // Opens each group whose id matches a non-ad hoc answered header; with group ids 5, 7,
            // 9 and an answered 7, only group 1 opens. Any exception here is ignored.
            for (int i = 0; i < selectWorkAdapter.getGroupCount(); i++) {
                for (int j = 0; j < nonadhocWorkValueList.size(); j++) {

                    if (selectWorkAdapter.getGroup(i).getId().equals(nonadhocWorkValueList.get(j).getId())) {
                        expAddJob.expandGroup(i);
                    }
                }
            }
        } catch (Exception e) {

        }
        setListView(adhocWorkValueList);
    }

    public void setListView(ArrayList<WorkModel> adhocWorkValueList) {
        adhocWorkListAdapter = new AdhocWorkListAdapter(SelectWorkActivity.this, adhocWorkValueList, lstJobs);
        lstJobs.setAdapter(adhocWorkListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstJobs);
        adhocWorkListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ok_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_ok:
                ArrayList<WorkModel> newHeaderList = selectWorkAdapter.getHeaderList();
                ArrayList<WorkValueModel> newAnswerList = selectWorkAdapter.getAnswerList();
                // adhocWorkListAdapter is set by setListView in onCreate, so it exists by the time
                // OK can be pressed.
                ArrayList<WorkModel> adhocWorkList = adhocWorkListAdapter.getAdhocWorkList();

                // Ad hoc works are appended after the adapter's headers, so the adapter's order
                // comes first.
                for (int i = 0; i < adhocWorkList.size(); i++) {
                    newHeaderList.add(adhocWorkList.get(i));
                }

                Intent intent = new Intent();
                intent.putExtra("HEADER_LIST", newHeaderList);
                intent.putExtra("ANSWER_LIST", newAnswerList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return true;
    }

    public void removeItem(int position) {
        removeFromListView(position);
    }

    private void removeFromListView(int position) {
        // With at least one row, the entry at position is removed and the list refreshed in place;
        // with none, the adapter is rebuilt on the empty list.
        if (adhocWorkValueList.size() >= 1) {
            adhocWorkValueList.remove(adhocWorkValueList.get(position));
            CommonFunctions.setListViewHeightBasedOnChildren(lstJobs);
            adhocWorkListAdapter.notifyDataSetChanged();
        } else {
            adhocWorkValueList.clear();
            setListView(adhocWorkValueList);
        }
    }
}
