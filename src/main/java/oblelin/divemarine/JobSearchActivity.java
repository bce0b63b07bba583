/*
 * Lets the user find jobs by typing or through the advanced filter screen, and lists the matches.
 * Typing four or more characters builds an OR of LIKE conditions over the primary filter columns
 * from the local database. fetchJobList posts that condition with Volley, and the JSON reply flows
 * through getSearchedJobsList into setJobsList, which builds a fresh JobSearchResultsAdapter. The
 * filter button either opens AdvancedJobSearch, whose parcelled job list returns through
 * onActivityResult, or, after such a result, resets the screen to typed search. pageName records
 * which of those two modes is active, and one shared no-results view is attached to and detached
 * from the list as a header.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import helperClass.AppConfig;
import helperClass.CommonFunctions;
import helperClass.SessionManager;
import helperClass.URLs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobSearchActivity extends AppCompatActivity
{
    ListView lstJobs;
    JobSearchResultsAdapter jobSearchResultsAdapter;
    SessionManager sessionManager;
    MasterDao masterDao;
    ArrayList<SearchFilterModel> searchFilterList;
    CommonFunctions commonFunctions;
    ArrayList<JobModel> jobList;
    /**
     * "Home" makes the filter button open the advanced search, and "ADV_SEARCH" makes it reset to
     * typed search. It starts from the PageName extra and is changed by that button and by
     * onActivityResult.
     */
    String pageName;
    EditText edtSearch;
    ImageView imgBackArrow, imgSearch, imgCancel;
    TextView txtSearchCount, txtResult;
    RelativeLayout relSearch;
    /**
     * Inflated once and reused as a list header. Every add is preceded by a remove, so the list
     * never carries it twice.
     */
    private View noDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.job_search_activity);


        //Action Bar:
        final ActionBar ab = getSupportActionBar();
        // With DISPLAY_SHOW_CUSTOM as the only option, the inflated view replaces title and home.
        // That is why back, filter, cancel and the text box are looked up in v rather than in the
        // activity layout.
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.job_search_custom_action_bar, null);
        ab.setCustomView(v, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        imgBackArrow = (ImageView) v.findViewById(R.id.imgBackArrow);
        imgSearch = (ImageView) v.findViewById(R.id.imgSearch);
        imgCancel = (ImageView) v.findViewById(R.id.imgCancel);
        edtSearch = (EditText) v.findViewById(R.id.edtSearch);
        noDataFound = ((LayoutInflater) getApplicationContext().getSystemService(getApplicationContext().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.no_results_found, null, false);
        txtSearchCount = (TextView) findViewById(R.id.txtSearchCount);
        relSearch = (RelativeLayout) findViewById(R.id.relSearch);
        txtResult = (TextView) findViewById(R.id.txtResult);

        lstJobs = (ListView) findViewById(R.id.lstJobs);
        jobList = new ArrayList<JobModel>();
        imgSearch.setBackground(getResources().getDrawable(R.drawable.filter_w));
        Bundle extras = getIntent().getExtras();

        if (extras != null)
        {
            pageName = extras.getString("PageName");
        }

        sessionManager = new SessionManager(this);
        masterDao = new MasterDao(this);
        commonFunctions = new CommonFunctions(this);

        jobSearchResultsAdapter = new JobSearchResultsAdapter(this);
        // Read once per screen. Each filter names a table column and a primary flag, and only
        // filters flagged "Y" take part in typed search.
        searchFilterList = masterDao.fetchSearchFilterList();


        // On typing, fetch the matching jobs
        edtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Four characters is the threshold; one to three characters clear the list instead
                // of searching.
                if (s.length() >= 4)
                {
                    String searchCondition = "";
                    // quotes are doubled so the typed text stays inside the LIKE literal
                    String searchValue = s.toString().replace("'", "''");

                    // Example: filters [A primary, B not], text ab'c. i=0 appends "A LIKE
                    // '%ab''c%'" and, not being the last index, " OR ". i=1 adds nothing, leaving
                    // a trailing " OR ".
                    for (int i = 0; i < searchFilterList.size(); i++)
                    {
                        if (searchFilterList.get(i).getIsPrimary().equals("Y"))
                        {
                            searchCondition += searchFilterList.get(i).getTableColumn() + " LIKE '%" + searchValue + "%'";

                            if (i == searchFilterList.size() - 1)
                            {
                                break;
                            }

                            searchCondition += " OR ";
                        }
                    }

                    // Strips the dangling " OR " left when the last filter is not primary. With no
                    // primary filter at all, an empty condition is sent.
                    searchCondition = searchCondition.replaceAll(" OR $", "");

                    fetchJobList(searchCondition);
                } else if ((s.length() < 4) && (s.length() > 0))
                {
                    // Clears results, header and count. An empty field, length zero, matches
                    // neither branch and changes nothing.
                    lstJobs.removeHeaderView(noDataFound);
                    lstJobs.setAdapter(null);
                    txtSearchCount.setText("");
                    jobSearchResultsAdapter.notifyDataSetChanged();

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results are cleared here first. Setting the text to empty afterwards fires
                // onTextChanged with length zero, which does nothing more.
                lstJobs.setAdapter(null);
                txtSearchCount.setText("");
                lstJobs.removeHeaderView(noDataFound);
                jobSearchResultsAdapter.notifyDataSetChanged();
                edtSearch.setText("");

            }
        });

        lstJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // the no-results header is no job
                if (lstJobs.getAdapter().getItem(position) == null)
                    return;
                // Open the job main screen after checking the user's rights
                PageObjectRightsModel pageObj = masterDao.fetchPageRights("JobMain");
                // Rights come from the local database under the key JobMain, and only "Y" opens
                // the job.
                String isView = pageObj.getIsView();
                if(isView.equals("Y"))
                {
                    Intent intent = new Intent(JobSearchActivity.this, JobMainActivity.class);
                    // getAdapter returns a header-aware wrapper once a header is added, so the
                    // clicked position, which counts headers, maps to the right job.
                    intent.putExtra("JOB_HD_ID", ((JobModel) lstJobs.getAdapter().getItem(position)).getId());
                    intent.putExtra("JOB_NUMBER", ((JobModel) lstJobs.getAdapter().getItem(position)).getJobNumber());
                    intent.putExtra("PAGE_NAME", "SEARCH");
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(JobSearchActivity.this, "You don't access to view the data", Toast.LENGTH_LONG).show();
                }



            }
        });

        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtSearchCount.setText("");
                txtSearchCount.setVisibility(View.VISIBLE);

                // In Home mode the filter list goes to AdvancedJobSearch, and its answer comes
                // back to onActivityResult under SET_SEARCH_RESULT.
                if (pageName.equals("Home")) {
                    jobList = new ArrayList<JobModel>();
                    Intent intent = new Intent(JobSearchActivity.this, AdvancedJobSearch.class);
                    intent.putExtra("SEARCH_FILTER_LIST", searchFilterList);
                    startActivityForResult(intent, AdvancedJobSearch.SET_SEARCH_RESULT);
                } else {
                    // Undoes what onActivityResult set for an advanced result: the typed-search
                    // bar returns, the result label hides, the filter icon comes back and the mode
                    // returns to Home.
                    txtSearchCount.setText("");
                    edtSearch.setText("");
                    relSearch.setVisibility(View.VISIBLE);
                    txtResult.setVisibility(View.GONE);
                    imgSearch.setBackground(getResources().getDrawable(R.drawable.filter_w));
                    pageName = "Home";
                    lstJobs.setAdapter(null);
                    jobSearchResultsAdapter.notifyDataSetChanged();


                }

            }
        });
    }

    /*
The purpose of this function is to fetch all the jobs list or the searched job list as per the filters
*/
    private void fetchJobList(String searchCondition)
    {
        // A JSONException while building the parameters is only logged, and the request is still
        // sent with whatever keys were put.
        JSONObject parameters = new JSONObject();

        try {
            parameters.put("UserId", sessionManager.getUserId());
            parameters.put("DeviceId", sessionManager.getDeviceId());
            parameters.put("Search", searchCondition);
            parameters.put("OperationType", "JOB_SEARCH");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("params", parameters.toString());
        Log.d("url", URLs.URL_FETCH_SERACH_JOB_LIST);

        RequestQueue reqQueue = CommonFunctions.getRequestQueue(this.getApplicationContext());

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_FETCH_SERACH_JOB_LIST, parameters,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(final JSONObject response)
                    {
                        try
                        {
                            // Only replies accepted by isAuthenticateUser reach the list. Any
                            // exception while handling a reply is only logged.
                            if (commonFunctions.isAuthenticateUser(response))
                            {

                                getSearchedJobsList(response);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                {
                    // Every Volley error, including an error reply from the server, is shown to
                    // the user as the AppConfig.NO_INTERNET message.
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    Toast.makeText(getApplicationContext(),
                            AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
                }
                });
        // Each attempt may wait 250000 ms, that is 250 seconds, with Volley's default retry count
        // and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(250000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // an answer to earlier text is not wanted any more
        reqQueue.cancelAll(this);
        // The tag lets the next keystroke's cancelAll drop this request. cancelAll runs before
        // add, so the request just built is never the one cancelled.
        jsonObjReq.setTag(this);
        // Adding request to request queue
        reqQueue.add(jsonObjReq);
    }


    /*
Purpose: Binding the result to the list view
*/
    public void setJobsList(ArrayList<JobModel> jobModels)
    {
        // A non-empty list drops the no-results header and shows the count; three jobs give "3
        // Results found".
        if (jobModels.size() > 0)
        {
            lstJobs.removeHeaderView(noDataFound);
            txtSearchCount.setText(jobModels.size() + " Results found");

        }

        if (jobModels != null) {
            if (jobModels.size() == 0) {
                txtSearchCount.setText("");
                lstJobs.removeHeaderView(noDataFound);
                // Removing first stops a second empty result from adding the header twice. The
                // header goes on before setAdapter below, the order ListView needs on older
                // Android releases, and the divider is removed so no line shows under it.
                lstJobs.addHeaderView(noDataFound);
                lstJobs.setDivider(null);
            }
        }

        // Each call replaces the adapter with a new one rather than updating the old adapter's
        // list.
        jobSearchResultsAdapter = new JobSearchResultsAdapter(this, jobModels);
        lstJobs.setAdapter(jobSearchResultsAdapter);
    }

    /*
Purpose:getting all the results in the object and passing which is further got passed to an array list and binded to the list view
 */
    private void getSearchedJobsList(JSONObject response)
    {

        ArrayList<JobModel> jobModels = new ArrayList<>();
        // A missing JobList or missing key throws, which ends the loop but keeps the jobs already
        // parsed. If the third entry lacks Time, the first two are still listed.
        try {
            JSONArray jJobs = response.getJSONArray("JobList");

            for (int i = 0; i < jJobs.length(); i++) {
                JSONObject jObj = jJobs.getJSONObject(i);
                // The eight-argument constructor fills only the summary fields, and the rest stay
                // null.
                JobModel jobModel = new JobModel(jObj.getString("Id"), jObj.getString("JobNumber"), jObj.getString("JobDate"), jObj.getString("Client"), jObj.getString("CatName"), jObj.getString("Location"), jObj.getString("Active"), jObj.getString("Time"));
                jobModels.add(jobModel);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        setJobsList(jobModels);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data)
    {
        switch (requestCode)
        {
            case (AdvancedJobSearch.SET_SEARCH_RESULT):
            {
                // A cancelled or other result code leaves the screen unchanged.
                if (resultcode == Activity.RESULT_OK)
                {
                    // Rebuilt element by element through JobModel.CREATOR.
                    jobList = data.getParcelableArrayListExtra("SEARCHED_JOB_LIST");

                    // A non-empty result switches to ADV_SEARCH. The count shows in txtResult, the
                    // typed-search bar becomes INVISIBLE but keeps its space, and the filter icon
                    // becomes a search icon whose next tap resets the screen.
                    if (jobList.size() > 0)
                    {
                        setJobsList(jobList);
                        txtResult.setText(jobList.size() + " results found");
                        txtResult.setVisibility(View.VISIBLE);
                        relSearch.setVisibility(View.INVISIBLE);
                        txtSearchCount.setVisibility(View.GONE);
                        imgSearch.setBackground(getResources().getDrawable(R.drawable.search));
                        pageName = "ADV_SEARCH";


                    } else
                    {
                        // An empty result shows only the no-results header with no adapter, and
                        // the mode stays unchanged.
                        txtSearchCount.setText("");
                        lstJobs.removeHeaderView(noDataFound);
                        lstJobs.addHeaderView(noDataFound);
                        lstJobs.setAdapter(null);
                        lstJobs.setDivider(null);
                    }
                }

                break;
            }
            default:
            {
                super.onActivityResult(requestCode, resultcode, data);
            }
        }
    }
}
