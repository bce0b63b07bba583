/*
 * Collects job search criteria (job number, a date or year range, a vessel or free text, client,
 * location, class and job status) and turns them into a parameterized condition string plus an
 * ordered JSON array of values. It builds these from the filter entries the caller passes in, then
 * POSTs them to the job search URL with Volley. The returned job list goes back to the caller as
 * this activity's result. Vessel, client and class values come from SearchCustomActivity started
 * for result, dates from a spinner date picker and years from a NumberPicker dialog.
 * searchCondition and searchParams are shared state: the Search button rebuilds them on every
 * press and fetchJobList then reads both.
 */
package oblelin.divemarine;

import SQLiteHelper.MasterDao;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import helperClass.AppConfig;
import helperClass.CommonFunctions;
import helperClass.HttpsTrustManager;
import helperClass.SearchCustomActivity;
import helperClass.SessionManager;
import helperClass.URLs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so one onDateSet callback serves both date fields; setDateEditText
 * decides which field receives the picked date.
 */
public class AdvancedJobSearch extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener {
    TextInputLayout input_vessel, input_from, input_to;
    EditText edtJobNumber, edtFrom, edtTo, edtVessel, edtClient, edtLocation, edtClass;
    RadioButton rdoDate, rdoYear, rdoVessel, rdoOther;
    Spinner spnJobStatus;
    Button btnClear, btnSearch;
    /**
     * The spinner text is compared by value in the search loop; "Select" matches no branch, so it
     * adds no status clause.
     */
    ArrayList<String> jobStatusList;
    CommonFunctions commonFunctions;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Supplied by the caller; each entry pairs an entity name with a table column, and its order
     * sets the clause order and which index counts as last in addAnd.
     */
    ArrayList<SearchFilterModel> searchFilterList;
    /**
     * Kept as a field so the OK listener of the year dialog can read the value; it is replaced
     * each time a year dialog is built.
     */
    NumberPicker yearPicker;
    /**
     * Target field for onDateSet, assigned by showDate just before the picker opens.
     */
    EditText setDateEditText;
    MasterDao masterDao;
    /**
     * Condition with "?" placeholders, rebuilt on every Search press and sent as the "Search"
     * value.
     */
    String searchCondition = "";
    // the typed values of the condition's "?" marks, in order
    JSONArray searchParams = new JSONArray();
    /**
     * The same request code is used for the vessel, client and class lookups; onActivityResult
     * tells them apart by the returned record type.
     */
    public final static int SET_SEARCH_RESULT = 200;  //this is a number useful to identify the origin of the returned intent

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_job_search);
        input_vessel = (TextInputLayout) findViewById(R.id.input_vessel);
        input_from = (TextInputLayout) findViewById(R.id.input_from);
        input_to = (TextInputLayout) findViewById(R.id.input_to);
        edtJobNumber = (EditText) findViewById(R.id.edtJobNumber);
        edtFrom = (EditText) findViewById(R.id.edtFrom);
        edtTo = (EditText) findViewById(R.id.edtTo);
        edtVessel = (EditText) findViewById(R.id.edtVessel);
        edtClient = (EditText) findViewById(R.id.edtClient);
        edtLocation = (EditText) findViewById(R.id.edtLocation);
        edtClass = (EditText) findViewById(R.id.edtClass);
        rdoDate = (RadioButton) findViewById(R.id.rdoDate);
        rdoYear = (RadioButton) findViewById(R.id.rdoYear);
        rdoVessel = (RadioButton) findViewById(R.id.rdoVessel);
        rdoOther = (RadioButton) findViewById(R.id.rdoOther);
        btnClear = (Button) findViewById(R.id.btnClear);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        spnJobStatus = (Spinner) findViewById(R.id.spnJobStatus);

        // Starting hints match date mode, which is also what clearFields restores.
        input_from.setHint("From Date");
        input_to.setHint("To Date");
        input_vessel.setHint("Vessel");

        // Checked before its listener is attached at the vessel listener below, so that listener
        // does not run here and the vessel field keeps the focusability set in the layout.
        rdoVessel.setChecked(true);
        sessionManager = new SessionManager(AdvancedJobSearch.this);
        commonFunctions = new CommonFunctions(AdvancedJobSearch.this);
        progressDialog = new ProgressDialog(AdvancedJobSearch.this);
        masterDao = new MasterDao(AdvancedJobSearch.this);

        jobStatusList = new ArrayList<String>();
        // "Select" is the first entry and therefore the initial selection, which adds no status
        // filter.
        jobStatusList.add("Select");
        jobStatusList.add("All");
        jobStatusList.add("Confirmed");
        jobStatusList.add("Cancelled");
        ArrayAdapter dataAdapter = new ArrayAdapter(AdvancedJobSearch.this, R.layout.spinner_text_view, jobStatusList);
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spnJobStatus.setAdapter(dataAdapter);

        // The caller must start this activity with extras holding "SEARCH_FILTER_LIST";
        // getExtras() returns null when an intent has no extras, and this line would then fail.
        searchFilterList = getIntent().getExtras().getParcelableArrayList("SEARCH_FILTER_LIST");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.advance_search));

        // Fires on both check and uncheck, so any mode change empties From and To, because a date
        // string and a year string cannot be mixed in one range.
        rdoDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                edtFrom.setText("");
                edtTo.setText("");
                if (rdoDate.isChecked()) {
                    input_from.setHint(" From Date");
                    input_to.setHint(" To Date");
                    rdoDate.setTextColor(getResources().getColor(R.color.white));
                    rdoYear.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    // Reached when rdoDate becomes unchecked, switching the hints and colours to
                    // year mode.
                    input_from.setHint("From Year");
                    input_to.setHint("To Year");
                    rdoYear.setTextColor(getResources().getColor(R.color.white));
                    rdoDate.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        edtFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rdoDate.isChecked()) {
                    // The dd-MM-yyyy string splits on "-" into day, month and year at indexes 0, 1
                    // and 2; the month is reduced by one because the picker takes zero-based
                    // months, so month "03" becomes 2.
                    String[] dates = commonFunctions.getCurrentDateInString("dd-MM-yyyy").split("-");
                    showDate(Integer.valueOf(dates[2]), (Integer.valueOf(dates[1]) - 1), Integer.valueOf(dates[0]), R.style.DatePickerSpinner, edtFrom);
                } else {
                    // In year mode the tap opens the NumberPicker dialog instead; the clicked view
                    // tells it which field to fill.
                    showYearPicker(view);
                }
            }
        });

        edtTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // To needs From first: in date mode From becomes the To picker's minimum, and in
                // year mode showYearPicker parses From as an integer, which would fail on empty
                // text.
                if (edtFrom.getText().toString().isEmpty() && rdoDate.isChecked()) {
                    Toast.makeText(AdvancedJobSearch.this, "Please select From Date", Toast.LENGTH_LONG).show();
                } else if (edtFrom.getText().toString().isEmpty() && rdoYear.isChecked()) {
                    Toast.makeText(AdvancedJobSearch.this, "Please select From Year", Toast.LENGTH_LONG).show();
                } else if (rdoDate.isChecked()) {
                    // Expects From in dd-MMM-yyyy form and re-formats it to numeric dd-MM-yyyy so
                    // it can be split the same way as in the From handler; that date becomes both
                    // the minimum and the default of the To picker.
                    String[] dates = commonFunctions.changeDateFormat(edtFrom.getText().toString(), new SimpleDateFormat("dd-MMM-yyyy"), new SimpleDateFormat("dd-MM-yyyy")).split("-");
                    showDate(Integer.valueOf(dates[2]), (Integer.valueOf(dates[1]) - 1), Integer.valueOf(dates[0]), R.style.DatePickerSpinner, edtTo);
                } else {
                    showYearPicker(view);
                }
            }
        });

        rdoVessel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only acts on being checked; leaving vessel mode is handled by the rdoOther
                // listener.
                if (isChecked) {
                    edtVessel.setHint("");
                    input_vessel.setHint("Vessel");
                    // Not focusable in vessel mode, so a tap reaches the click listener, which
                    // opens the vessel lookup instead of a keyboard.
                    edtVessel.setFocusable(false);
                    edtVessel.setFocusableInTouchMode(false);
                    rdoVessel.setTextColor(getResources().getColor(R.color.white));
                    rdoOther.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        });

        rdoOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edtVessel.setHint("");
                    input_vessel.setHint("Other");
                    // In other mode the field becomes editable as free text, and its click
                    // listener does nothing because rdoVessel is unchecked.
                    edtVessel.setFocusable(true);
                    edtVessel.setFocusableInTouchMode(true);
                    rdoVessel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    rdoOther.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        edtVessel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lookup is opened only in vessel mode; the typed value in other mode is used
                // directly by the search.
                if (rdoVessel.isChecked()) {
                    Intent i = new Intent(AdvancedJobSearch.this, SearchCustomActivity.class);
                    i.putExtra("HINT", "Vessel");
                    // The same TYPE codes ("VSL", "CLN", "DC") are matched in onActivityResult to
                    // route the chosen name back to the right field.
                    i.putExtra("TYPE", "VSL");
                    i.putExtra("DATA", edtVessel.getText().toString());
                    i.putExtra("POSITION", 0);
                    startActivityForResult(i, SET_SEARCH_RESULT);
                }
            }
        });

        edtClient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Client is always picked through the lookup, with the current text passed along
                // as "DATA".
                Intent i = new Intent(AdvancedJobSearch.this, SearchCustomActivity.class);
                i.putExtra("HINT", "Client");
                i.putExtra("TYPE", "CLN");
                i.putExtra("DATA", edtClient.getText().toString());
                i.putExtra("POSITION", 0);
                startActivityForResult(i, SET_SEARCH_RESULT);
            }
        });

        edtClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Class uses the lookup in the same way, with type code "DC".
                Intent i = new Intent(AdvancedJobSearch.this, SearchCustomActivity.class);
                i.putExtra("HINT", "Class");
                i.putExtra("TYPE", "DC");
                i.putExtra("DATA", edtClass.getText().toString());
                i.putExtra("POSITION", 0);
                startActivityForResult(i, SET_SEARCH_RESULT);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFields();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // start each search from an empty condition
                searchCondition = "";
                searchParams = new JSONArray();
                // Each filter entry adds at most one clause, matched by entity name; an entry
                // whose field is empty, or whose name matches no branch, adds nothing.
                for (int i = 0; i < searchFilterList.size(); i++) {
                    String entityName = searchFilterList.get(i).getEntityName();
                    if (entityName.equals("JobNumber") && !edtJobNumber.getText().toString().isEmpty()) {
                        // The value is bound through "?" rather than joined into the text;
                        // wrapping it in "%" makes LIKE match a substring, so "abc" is sent as
                        // "%abc%".
                        searchCondition += searchFilterList.get(i).getTableColumn() + " LIKE ?";
                        searchParams.put("%" + edtJobNumber.getText().toString() + "%");
                        addAnd(i);
                    } else if (entityName.equals("CatName") && !edtVessel.getText().toString().isEmpty()) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + " LIKE ?";
                        searchParams.put("%" + edtVessel.getText().toString() + "%");
                        addAnd(i);
                    } else if (entityName.equals("Client") && !edtClient.getText().toString().isEmpty()) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + " LIKE ?";
                        searchParams.put("%" + edtClient.getText().toString() + "%");
                        addAnd(i);
                    } else if (entityName.equals("Location") && !edtLocation.getText().toString().isEmpty()) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + " LIKE ?";
                        searchParams.put("%" + edtLocation.getText().toString() + "%");
                        addAnd(i);
                    } else if (entityName.equals("JobDate") && rdoDate.isChecked() && !edtFrom.getText().toString().isEmpty()
                            && !edtTo.getText().toString().isEmpty()) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + " between ? and ?";
                        searchParams.put(edtFrom.getText().toString()).put(edtTo.getText().toString());
                        addAnd(i);
                    } else if (entityName.equals("JobDate") && rdoDate.isChecked() && !edtFrom.getText().toString().isEmpty()
                            && edtTo.getText().toString().isEmpty()) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + " = ?";
                        searchParams.put(edtFrom.getText().toString());
                        addAnd(i);
                    } else if (entityName.equals("JobDate") && rdoYear.isChecked() && !edtFrom.getText().toString().isEmpty()
                            && !edtTo.getText().toString().isEmpty()) {
                        // Year mode compares only the year part of the column through
                        // format(column, 'yyyy'), evaluated by the database that receives the
                        // condition, against the four-digit year strings from the picker.
                        searchCondition += " format( " + searchFilterList.get(i).getTableColumn() + ", 'yyyy') between ? and ?";
                        searchParams.put(edtFrom.getText().toString()).put(edtTo.getText().toString());
                        addAnd(i);
                    } else if (entityName.equals("JobDate") && rdoYear.isChecked() && !edtFrom.getText().toString().isEmpty()
                            && edtTo.getText().toString().isEmpty()) {
                        searchCondition += " format( " + searchFilterList.get(i).getTableColumn() + ", 'yyyy') = ?";
                        searchParams.put(edtFrom.getText().toString());
                        addAnd(i);
                    } else if (entityName.equals("ClassName") && !edtClass.getText().toString().isEmpty()) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + " LIKE ?";
                        searchParams.put("%" + edtClass.getText().toString() + "%");
                        addAnd(i);
                    } else if (entityName.equals("Active") && spnJobStatus.getSelectedItem().toString().equals("All")) {
                        searchCondition += "(" + searchFilterList.get(i).getTableColumn() + "= 'Y' OR " + searchFilterList.get(i).getTableColumn() + "= 'N')";
                        addAnd(i);
                    } else if (entityName.equals("Active") && spnJobStatus.getSelectedItem().toString().equals("Cancelled")) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + "= 'N'";
                        addAnd(i);
                    } else if (entityName.equals("Islock") && spnJobStatus.getSelectedItem().toString().equals("Confirmed")) {
                        searchCondition += searchFilterList.get(i).getTableColumn() + "= 'Y' AND "
                                + masterDao.getColumnName("Active") + " = 'Y'";
                        addAnd(i);
                    }
                }
                // addAnd only omits the joiner after the last index, so if the last entries add
                // nothing a trailing " AND " is left; for example, with only the job number filled
                // the text "col LIKE ? AND " becomes "col LIKE ?". If no field is filled, an empty
                // condition is sent.
                searchCondition = searchCondition.replaceAll(" AND $", "");
                fetchJobList(searchCondition);
            }
        });
    }

    private void showYearPicker(View edtYear) {
        LayoutInflater li = LayoutInflater.from(this);
        View dialogLayout = li.inflate(R.layout.custom_year_picker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyNumberPickerDialogStyle);
        yearPicker = (NumberPicker) dialogLayout.findViewById(R.id.yearPicker);
        builder.setView(dialogLayout);
        yearPicker.setWrapSelectorWheel(false);

        // Identity check against edtFrom: From offers the current year minus 30 up to the current
        // year, and To starts at the chosen From year, so To can never be earlier than From.
        if (edtYear == edtFrom)
            yearPicker.setMinValue(Calendar.getInstance().get(Calendar.YEAR) - 30);
        else
            yearPicker.setMinValue(Integer.parseInt(edtFrom.getText().toString()));

        yearPicker.setMaxValue(Calendar.getInstance().get(Calendar.YEAR));
        yearPicker.setValue(Calendar.getInstance().get(Calendar.YEAR));

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel empties only the field being edited; cancelling From leaves any To value
                // in place.
                if (edtYear == edtFrom)
                    edtFrom.setText("");
                else
                    edtTo.setText("");
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK writes the selected year as a plain string such as "2020" into the field that
                // opened the dialog.
                if (edtYear == edtFrom)
                    edtFrom.setText(String.valueOf(yearPicker.getValue()));
                else
                    edtTo.setText(String.valueOf(yearPicker.getValue()));
            }
        });

        AlertDialog customAlertDialog = builder.create();
        customAlertDialog.show();
    }

    /**
     * Only skips the joiner for the final list index, not for the last clause actually added,
     * which is why the search handler strips a trailing " AND ".
     */
    private void addAnd(int i) {
        if (i != searchFilterList.size() - 1)
            searchCondition += " AND ";
    }

    private void clearFields() {
        edtJobNumber.setText("");
        edtFrom.setText("");
        input_from.setHint("From Date");
        edtTo.setText("");
        input_to.setHint("To Date");
        // setChecked fires the radio listeners only when the state changes; that rerun clears From
        // and To again and restores the vessel field's focus rules. The status spinner selection
        // is not reset here.
        rdoDate.setChecked(true);
        rdoVessel.setChecked(true);
        edtVessel.setText("");
        input_vessel.setHint("Vessel");
        edtVessel.setHint("");
        edtClient.setText("");
        edtLocation.setText("");
        edtClass.setText("");
    }

    /**
     * searchParams is read from the field, so this must run after the search loop has filled it in
     * the same order as the "?" marks in searchText.
     */
    private void fetchJobList(final String searchText) {
        progressDialog.setMessage("Searching...");
        // showHideDialog is called once here and once on every completion path below, both success
        // and error.
        CommonFunctions.showHideDialog(progressDialog);
        final JSONObject params = new JSONObject();

        try {
            params.put("UserId", sessionManager.getUserId());
            params.put("DeviceId", sessionManager.getDeviceId());
            params.put("Search", searchText);
            params.put("SearchParams", searchParams);
            params.put("OperationType", "JOB_SEARCH");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_SERACH_JOB_LIST);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        HttpsTrustManager.usePlatformSSLChecks();
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_FETCH_SERACH_JOB_LIST, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    // Only authenticated responses are parsed; otherwise the dialog is still
                    // closed and the activity stays open with no result set.
                    if (commonFunctions.isAuthenticateUser(jObj)) {
                        getSearchedJobsList(jObj);
                    }
                    CommonFunctions.showHideDialog(progressDialog);
                } catch (Exception e) {
                    CommonFunctions.showHideDialog(progressDialog);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.showHideDialog(progressDialog);
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        // DefaultRetryPolicy takes milliseconds, so this is a 250-second timeout, used with
        // Volley's default retry count and backoff multiplier.
        int socketTimeout = 250000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strReq.setRetryPolicy(policy);
        requestQueue.add(strReq);
    }

    private void getSearchedJobsList(JSONObject jObj) {
        ArrayList<JobModel> jobList = new ArrayList<>();
        try {
            // getString throws if any of the eight keys is missing; the catch sits outside the
            // loop, so jobs parsed before the failure are kept and still returned.
            JSONArray jsonArray = jObj.getJSONArray("JobList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                jobList.add(new JobModel(jsonObject1.getString("Id"), jsonObject1.getString("JobNumber"),
                        jsonObject1.getString("JobDate"), jsonObject1.getString("Client"),
                        jsonObject1.getString("CatName"), jsonObject1.getString("Location"),
                        jsonObject1.getString("Active"), jsonObject1.getString("Time")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent();
        intent.putExtra("SEARCHED_JOB_LIST", jobList);
        // RESULT_OK with the list under "SEARCHED_JOB_LIST" is returned even when the list is
        // empty; on API 21+ finishAfterTransition lets a shared-element exit transition run.
        setResult(RESULT_OK, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            finishAfterTransition();
        else
            finish();
    }

    private void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, EditText editText) {
        setDateEditText = editText;
        // Only the To picker gets a minimum date, taken from From, so To cannot be set before
        // From.
        if (editText == edtTo) {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .showTitle(false)
                    .minDate(year, monthOfYear, dayOfMonth)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        } else {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .showTitle(false)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear arrives zero-based, which GregorianCalendar also expects; the text written
        // here is what the To handler later parses as dd-MMM-yyyy.
        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        setDateEditText.setText(CommonFunctions.convertGregorianCalendar(calendar));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up closes without calling setResult, so the caller receives RESULT_CANCELED and no
            // job list.
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so all menu selections are treated as consumed.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SET_SEARCH_RESULT:
                // With RESULT_OK the returned data is expected to carry extras; the record type
                // decides which of the three fields takes the chosen name.
                if (resultCode == RESULT_OK) {
                    if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("CLN")) {
                        edtClient.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                    } else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("VSL")) {
                        edtVessel.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                    } else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("DC")) {
                        edtClass.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                    }
                }
                break;
            default:
                // Other request codes are passed on to the superclass unchanged.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
