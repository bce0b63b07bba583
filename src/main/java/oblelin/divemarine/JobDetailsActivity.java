/*
 * Edits or displays one job header, with its date, time, client, vessel or other category, vessel
 * data, country, port, location, class, remarks, photo and video flags, contacts and selected
 * works. onCreate picks a mode from the intent extras: "HOME" fetches the job by id and stores it
 * through the DAOs, "UPD" shows a passed JobModel read-only, and "INS" starts a blank job.
 * Listeners and search results write into the shared jobModel and lists, which the create*Json
 * methods read when saving. The options menu is built from status, isLock and the rights rows, and
 * it drives edit, save, lock, notify and report download.
 */
package oblelin.divemarine;

import SQLiteHelper.JobWorkDao;
import SQLiteHelper.MasterDao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import helperClass.AppConfig;
import helperClass.AsyncResponse;
import helperClass.CommonFunctions;

import helperClass.SearchCustomActivity;
import helperClass.SessionManager;
import helperClass.URLs;
import helperClass.Validation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobDetailsActivity extends AppCompatActivity implements View.OnClickListener , DatePickerDialog.OnDateSetListener, AsyncResponse {

    EditText edtJobNumber, edtDate, edtTime, edtClient, edtVesselOrOther,edtImo,edtVesselType,edtLoa,edtDraft,edtCountry,edtPort,edtLocation,edtClass, edtRemarks;
    TextView txtContactInformation;
    Button btnAddContact, btnSelectJob;
    RadioButton rdoVessel, rdoOther;
    LinearLayout linContacts, linVesselDetails, linAddContact,linSelectJob;
    ListView lstContacts,lstJobs;
    CheckBox chkPhoto, chkVideo;
    private Animation animShow, animHide;
    ProgressDialog progressDialog;
    ContactsListAdapter contactsListAdapter;
    SelectedJobListAdapter selectedJobListAdapter;
    /**
     * Contact rows. For a new job this starts with one blank row, and createContactJson reloads it
     * from the adapter before building the payload.
     */
    ArrayList<ContactModel> contactList;
    /**
     * Work headers returned by SelectWorkActivity or read from SQLite. Entries of type "ADHOC"
     * carry their own description.
     */
    ArrayList<WorkModel> answeredHeaderList;
    /**
     * Selected work values that are sent first in the JobWorkList payload.
     */
    ArrayList<WorkValueModel> selectedWorkValueList;
    /**
     * Object rights of the "JobDetail" page. A row counts only when its name matches and its
     * permission is "Y", and it decides which menu items show and whether saving leads to the
     * notify page.
     */
    ArrayList<PageObjectRightsModel> objectRightsList;
    File mydir;
    SessionManager sessionManager;
    private CommonFunctions commonFunctions;
    private NumberPicker hourPicker,minutePicker;
    /**
     * Request code for SelectWorkActivity, kept apart from SearchCustomActivity.SET_SEARCH_RESULT
     * in onActivityResult.
     */
    private static final int GET_SELECTED_WORKS = 100;
    /**
     * Working copy of the header. The text watchers, checkboxes, radio buttons, time dialog and
     * search results write into it, and createJobHdJson reads ids and vessel data back from it.
     */
    JobModel jobModel;
    MasterDao masterDao;
    JobWorkDao jobWorkDao;
    /**
     * Kept so the Edit action can clear this menu and inflate the save menu in place.
     */
    Menu optionsMenu;
    TextInputLayout input_job_number;
    /**
     * jobHdId keeps "-1" and status keeps "INS" unless the extras or a server response replace
     * them. isLock holds "Y" or "N" and chooses between lock and unlock.
     */
    String jobHdId = "-1", status = "INS",isLock = "N", jobNumber,fromPage = "";
    /**
     * Set once saving has handed off to the notify page, so the main page is not opened as well.
     */
    boolean isNotify = false;
    PageObjectRightsModel pageRightsModel;
    /**
     * selectedDate is the date given for a new job. minutePick holds the minute text ("00", "15",
     * "30" or "45") that the time dialog's OK button appends.
     */
    String selectedDate = "", minutePick;


    /**
     * Mode setup runs before the listeners are attached, so the setChecked calls in the "UPD" path
     * fire no listener and clear nothing. The "HOME" fetch answers later, after the listeners
     * exist, so its setChecked calls do fire them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_details_activity);

        // Replace the VM policy with an empty one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.job_details_title));

        initAnimation();

        // Makes a DiveMarine folder under the app's internal files directory if it is missing. The
        // result of mkdirs is not checked.
        mydir = new File(getApplicationContext().getFilesDir().getAbsolutePath()+"/DiveMarine");
        if (!mydir.exists())
        {
            mydir.mkdirs();
        }

        input_job_number = findViewById(R.id.input_job_number);
        edtDate = findViewById(R.id.edtDate);
        edtJobNumber = findViewById(R.id.edtJobNumber);
        edtTime = findViewById(R.id.edtTime);
        edtClient = findViewById(R.id.edtClient);
        rdoVessel = findViewById(R.id.rdoVessel);
        rdoOther = findViewById(R.id.rdoOther);
        edtVesselOrOther = findViewById(R.id.edtVesselOrOther);
        edtCountry = findViewById(R.id.edtCountry);
        edtPort = findViewById(R.id.edtPort);
        txtContactInformation = findViewById(R.id.txtContactInformation);
        linAddContact = findViewById(R.id.linAddContact);
        linContacts = findViewById(R.id.linContacts);
        lstContacts = findViewById(R.id.lstContacts);
        linVesselDetails = findViewById(R.id.linVesselDetails);
        linSelectJob = findViewById(R.id.linSelectJob);
        edtImo = findViewById(R.id.edtImo);
        edtVesselType = findViewById(R.id.edtVesselType);
        edtLoa = findViewById(R.id.edtLoa);
        edtDraft = findViewById(R.id.edtDraft);
        edtLocation = findViewById(R.id.edtLocation);
        edtClass = findViewById(R.id.edtClass);
        btnSelectJob = findViewById(R.id.btnSelectJob);
        chkPhoto = findViewById(R.id.chkPhoto);
        chkVideo = findViewById(R.id.chkVideo);
        lstJobs = findViewById(R.id.lstJobs);
        btnAddContact = findViewById(R.id.btnAddContact);
        edtRemarks = findViewById(R.id.edtRemarks);

        //Job Number
        input_job_number.setVisibility(View.GONE);

        // Object initialisation
        commonFunctions = new CommonFunctions(this);
        sessionManager  = new SessionManager(this);
        progressDialog = new ProgressDialog(this);
        jobWorkDao = new JobWorkDao(this);
        masterDao = new MasterDao(this);
        contactsListAdapter = new ContactsListAdapter(this);
        answeredHeaderList = new ArrayList<>();
        selectedWorkValueList = new ArrayList<>();
        // Vessel is checked while no listener is attached yet, so this neither clears fields nor
        // touches jobModel.
        rdoVessel.setChecked(true);
        // Today's date is the default. The "INS" path replaces it with selectedDate, and
        // loadJobHdDetails replaces it with the stored date.
        edtDate.setText(commonFunctions.getCurrentDateInString("dd-MMM-yyyy"));
        contactList = new ArrayList<ContactModel>();

        // Rights come from the local master tables. objectRightsList is read with the page id
        // returned here.
        pageRightsModel = masterDao.fetchPageRights("JobDetail");
        objectRightsList = masterDao.fetchObjectRights(pageRightsModel.getPageId());

        // All extras are read inside one try. Any exception, such as a missing extra or a null
        // bundle, skips the rest of the mode setup and leaves the field defaults in place, and the
        // empty catch hides it.
        Bundle bundle = getIntent().getExtras();
        try
        {
            jobModel = bundle.getParcelable("JOB_HD_MODEL");
            jobHdId = bundle.getString("JOB_HD_ID");
            selectedDate = bundle.getString("SELECTED_DATE");
            status = bundle.getString("STATUS");
            contactList = bundle.getParcelableArrayList("CONTACT_LIST");
            fromPage = bundle.getString("PAGE_NAME");

            // From the home screen only the id is used. The fields fill in asynchronously once
            // fetchJobDetailsById gets its response.
            if(fromPage.equals("HOME"))
            {
                fetchJobDetailsById(jobHdId);
            }
            else
            {
                if(status.equals("UPD"))
                {
                    // A stored job shows its number. loadJobHdDetails ends by disabling every
                    // field, and setEditModeColor then shows the values in black.
                    input_job_number.setVisibility(View.VISIBLE);

                    jobHdId = jobModel.getId();
                    isLock = jobModel.getIsLock();
                    jobNumber = jobModel.getJobNumber();

                    loadJobHdDetails(jobModel);
                    setEditModeColor();
                }
                else if(status.equals("INS"))
                {
                    edtDate.setText(selectedDate);
                    // The new model starts as a vessel job with the date chosen by the caller and
                    // the default country and port ids from the master tables. The display names
                    // below are literal text and are not looked up from those ids.
                    jobModel = new JobModel();
                    jobModel.setJobDate(selectedDate);
                    jobModel.setCatType("VSL");
                    jobModel.setCountryId(masterDao.fetchCountryId());
                    jobModel.setPortId(masterDao.fetchPortId());
                    edtCountry.setText("Singapore");
                    edtPort.setText("Singapore");

                    // One blank row gives the user a contact to fill in. createContactJson drops
                    // rows whose name, designation and two phones are all empty.
                    contactList = new ArrayList<>();
                    contactList.add(new ContactModel("", "", "", "", ""));
                    setListView(contactList,status);
                }
            }
        }
        catch (Exception e)
        {

        }

        // The date field uses the activity's own onClick, which opens the spinner date picker.
        edtDate.setOnClickListener(this);

        // Keep the parent from intercepting touch events on the contact list
        lstContacts.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Telling the parent not to intercept lets the nested contact list scroll by
                // itself. Returning false still lets the list handle the touch.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        btnAddContact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Adds a blank row and rebuilds the adapter in "INS" mode so the row can be
                // edited. Rebuilding also recomputes the list height.
                contactList.add(new ContactModel("", "", "", "", ""));
                setListView(contactList,"INS");
            }
        });

        rdoVessel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                // Only the button that became checked acts here. The unchecked event of the other
                // radio button fails this test and is ignored.
                if(isChecked)
                {
                    // In vessel mode the name comes from the search screen that a click opens, so
                    // typing focus is turned off. Other mode turns it back on for free text.
                    edtVesselOrOther.setFocusable(false);
                    edtVesselOrOther.setFocusableInTouchMode(false);

                    jobModel.setCatType("VSL");
                    rdoVessel.setTextColor(getResources().getColor(R.color.white));
                    rdoOther.setTextColor(getResources().getColor(R.color.colorPrimary));

                    linVesselDetails.setVisibility(View.VISIBLE);
                    linVesselDetails.startAnimation(animShow);

                    // Switching category clears the vessel, location and class text only while
                    // creating a job. clearFields touches the edit texts only, so the values in
                    // jobModel stay.
                    if(status.equals("INS"))
                    {
                        clearFields();
                    }

                }
            }
        });

        rdoOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
            {
                if(isChecked)
                {
                    edtVesselOrOther.setFocusable(true);
                    edtVesselOrOther.setFocusableInTouchMode(true);

                    jobModel.setCatType("OTH");

                    rdoVessel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    rdoOther.setTextColor(getResources().getColor(R.color.white));
                    linVesselDetails.setVisibility(View.GONE);
                    linVesselDetails.startAnimation(animHide);

                    if(status.equals("INS"))
                    {
                        clearFields();
                    }

                }
            }
        });

        txtContactInformation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggles the contacts section with the matching animation.
                if(linContacts.getVisibility() == View.VISIBLE)
                {
                    linContacts.startAnimation(animHide);
                    linContacts.setVisibility(View.GONE);
                }
                else
                {
                    linContacts.startAnimation(animShow);
                    linContacts.setVisibility(View.VISIBLE);
                }

            }
        });

        //Time picker
        edtTime.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Minutes start at "00" for each dialog. setCurrentHoursToNumberPicker overwrites
                // this when the field already holds a time.
                minutePick = "00";

                // Custom time picker dialog
                final View dialogLayout = LayoutInflater.from(JobDetailsActivity.this).inflate(R.layout.custom_time_picker, null);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(JobDetailsActivity.this, R.style.MyNumberPickerDialogStyle);
                hourPicker = dialogLayout.findViewById(R.id.hourPicker);
                minutePicker = dialogLayout.findViewById(R.id.minutePicker);
                builder.setView(dialogLayout);

                // Hour picker
                hourPicker.setMaxValue(24);
                hourPicker.setMinValue(0);

                // Minute picker
                minutePicker.setMaxValue(4);
                minutePicker.setMinValue(1);
                minutePicker.setDisplayedValues(new String[]{"00","15","30","45"});

                setCurrentHoursToNumberPicker();

                hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
                {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                    {
                        // Each hour change resets the minute range, so 24 can only be paired with
                        // "00".
                        setHourPickerValue(picker.getValue());
                    }
                });

                minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
                {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal)
                    {
                        // Mirrors the scroll into minutePick. Value 3, for example, stores "30".
                        setMinutePicker(picker.getValue());
                    }
                });

                //Cancel Button
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel clears the field. createJobHdJson sends this text, so cancelling
                        // leaves an empty time for the save.
                        edtTime.setText("");
                        dialog.dismiss();
                    }
                });

                //OK Button
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String hour;
                        // Pads single-digit hours. Hour 7 with minute index 3 gives "07.30", and
                        // hour 24 gives "24.00".
                        if(String.valueOf(hourPicker.getValue()).length() == 1)
                        {
                            hour = "0" + String.valueOf(hourPicker.getValue());
                        }
                        else
                        {
                            hour = String.valueOf(hourPicker.getValue());
                        }

                        String time = hour + "." + minutePick;
                        edtTime.setText(time);
                        dialog.dismiss();

                        // The model is updated only here. setCurrentHoursToNumberPicker expects
                        // this same "HH.mm" form when the dialog reopens.
                        jobModel.setTime(time);
                    }
                });

                android.support.v7.app.AlertDialog customAlertDialog = builder.create();
                customAlertDialog.show();
            }
        });


        // These watchers copy IMO, LOA and Draft into jobModel on every change, including text set
        // by the vessel search or by loadJobHdDetails.
        edtImo.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                jobModel.setImo(editable.toString());
            }
        });

        edtLoa.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                jobModel.setLoa(editable.toString());
            }
        });

        edtDraft.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable)
            {
                jobModel.setDraft(editable.toString());
            }
        });

        // Image type is recomputed from both boxes on each change: "P" for photo only, "V" for
        // video only, "B" for both and "" for neither. Checking photo while video is already
        // checked gives "B". Checked labels turn primary and unchecked labels turn gray.
        chkPhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check)
            {
                if(check)
                {
                    if(chkVideo.isChecked())
                    {
                        jobModel.setImageType("B");
                        chkPhoto.setTextColor(getResources().getColor(R.color.colorPrimary));
                        chkVideo.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else
                    {
                        jobModel.setImageType("P");
                        chkPhoto.setTextColor(getResources().getColor(R.color.colorPrimary));
                        chkVideo.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                    }
                }
                else
                {
                    if(chkVideo.isChecked())
                    {
                        jobModel.setImageType("V");
                        chkPhoto.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                        chkVideo.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else
                    {
                        jobModel.setImageType("");
                        chkPhoto.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                        chkVideo.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                    }
                }
            }
        });

        // Mirror of the photo listener with the roles swapped, so either box gives the same code
        // for the same pair of states.
        chkVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check)
            {
                if(check)
                {
                    if(chkPhoto.isChecked())
                    {
                        jobModel.setImageType("B");
                        chkPhoto.setTextColor(getResources().getColor(R.color.colorPrimary));
                        chkVideo.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                    else
                    {
                        jobModel.setImageType("V");
                        chkVideo.setTextColor(getResources().getColor(R.color.colorPrimary));
                        chkPhoto.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                    }
                }
                else
                {
                    if(chkPhoto.isChecked())
                    {
                        jobModel.setImageType("P");
                        chkPhoto.setTextColor(getResources().getColor(R.color.colorPrimary));
                        chkVideo.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                    }
                    else
                    {
                        jobModel.setImageType("");
                        chkPhoto.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                        chkVideo.setTextColor(getResources().getColor(R.color.bkg_light_gray));
                    }
                }
            }
        });

        btnSelectJob.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(JobDetailsActivity.this, SelectWorkActivity.class);
                // The current selections go along so SelectWorkActivity can show them again. Its
                // answer comes back under GET_SELECTED_WORKS.
                intent.putExtra("JOB_HD_ID",jobModel.getId());
                intent.putParcelableArrayListExtra("ANSWERED_HEADER_LIST", answeredHeaderList);
                intent.putParcelableArrayListExtra("SELECTED_WORK_VALUE_LIST", selectedWorkValueList);
                startActivityForResult(intent,GET_SELECTED_WORKS);
            }
        });

        edtVesselOrOther.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The search opens only in vessel mode. In other mode the name is typed and
                // committed with the Done key.
                if(rdoVessel.isChecked())
                {
                    Intent intent = new Intent(JobDetailsActivity.this, SearchCustomActivity.class);
                    intent.putExtra("HINT", "Vessel");
                    intent.putExtra("TYPE", "VSL");
                    intent.putExtra("DATA", edtVesselOrOther.getText().toString());
                    // Header fields always send position 0. onActivityResult reads the returned
                    // position only for "DD" results, where it selects a contact row.
                    intent.putExtra("POSITION", 0);
                    startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
                }
            }
        });

        edtVesselOrOther.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    // Done commits the typed name to jobModel. createJobHdJson sends the edit text
                    // itself, so a name typed without Done is still saved.
                    jobModel.setCatName(edtVesselOrOther.getText().toString());

                    // Hiding keyboard
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }
        });

        edtClient.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each search field starts SearchCustomActivity with a TYPE code. The record type
                // that comes back selects the branch in onActivityResult.
                Intent intent = new Intent(JobDetailsActivity.this, SearchCustomActivity.class);
                intent.putExtra("HINT", "Client");
                intent.putExtra("TYPE", "CLN");
                intent.putExtra("DATA", edtClient.getText().toString());
                intent.putExtra("POSITION", 0);
                startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });

        edtVesselType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(JobDetailsActivity.this, SearchCustomActivity.class);
                intent.putExtra("HINT", "Vessel Type");
                intent.putExtra("TYPE", "VSL_TYP");
                intent.putExtra("DATA", edtVesselType.getText().toString());
                intent.putExtra("POSITION", 0);
                startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });

        edtCountry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(JobDetailsActivity.this, SearchCustomActivity.class);
                intent.putExtra("HINT", "Country");
                intent.putExtra("TYPE", "COUNTRY");
                intent.putExtra("DATA", edtCountry.getText().toString());
                intent.putExtra("POSITION", 0);
                startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });

        edtPort.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Port search is narrowed by the country id, so a country is needed first. The
                // location search below is narrowed by the port id the same way.
                if(jobModel.getCountryId() == null || jobModel.getCountryId().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please select a country", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent(JobDetailsActivity.this, SearchCustomActivity.class);
                    intent.putExtra("HINT", "Port");
                    intent.putExtra("TYPE", "PORT");
                    intent.putExtra("ID",jobModel.getCountryId());
                    intent.putExtra("DATA", edtPort.getText().toString());
                    intent.putExtra("POSITION", 0);
                    startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
                }
            }
        });

        edtLocation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(jobModel.getPortId() == null || jobModel.getPortId().equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please select a port", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Intent intent = new Intent(JobDetailsActivity.this, SearchCustomActivity.class);
                    intent.putExtra("HINT", "Location");
                    intent.putExtra("TYPE", "LOCATION");
                    intent.putExtra("ID",jobModel.getPortId());
                    intent.putExtra("DATA", edtLocation.getText().toString());
                    intent.putExtra("POSITION", 0);
                    startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
                }
            }
        });

        edtClass.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(JobDetailsActivity.this, SearchCustomActivity.class);
                intent.putExtra("HINT", "Class");
                intent.putExtra("TYPE", "DC");
                intent.putExtra("DATA", edtClass.getText().toString());
                intent.putExtra("POSITION", 0);
                startActivityForResult(intent, SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });

    }

    /**
     * Asks the server for one job with OperationType "JOB_ID". The response fills SQLite through
     * the DAOs, all keyed by jobHdId, and then the screen. insertJobWorks must run before
     * loadJobHdDetails because setJobWorksList reads the works back from SQLite.
     */
    private void fetchJobDetailsById(final String jobHdId)
    {
        // Showing progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        // showHideDialog is called once before sending and once on every way out of each listener,
        // in pairs.
        CommonFunctions.showHideDialog(progressDialog);

        // Request parameters
        JSONObject params = new JSONObject();
        try
        {
            // User and device ids are sent as strings. The same pair opens every request in this
            // class.
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("Id", jobHdId);
            params.put("OperationType", "JOB_ID");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_JOB_LIST_BY_ID);

        // The app's one Volley queue takes the request.
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);

        //Setting up POST method
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_FETCH_JOB_LIST_BY_ID, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jObj)
            {
                try
                {
                    // The DAO stores the header under the requested id and returns the model built
                    // from the response, which replaces jobModel.
                    jobModel = jobWorkDao.insertJobListHD(jObj, jobHdId);

                    // Shown as a stored job ("UPD"), as when it is opened from the hub.
                    input_job_number.setVisibility(View.VISIBLE);
                    // Lock state and number come from the fetched job. They feed the menu and the
                    // notify and lock requests.
                    isLock = jobModel.getIsLock();
                    jobNumber = jobModel.getJobNumber();
                    contactList = jobWorkDao.insertContactList(jObj, jobHdId);
                    masterDao.insertJobWorks(jObj, jobHdId);

                    loadJobHdDetails(jobModel);
                    // The dialog closes only after the fields are filled.
                    CommonFunctions.showHideDialog(progressDialog);

                    // Recreate menu
                    invalidateOptionsMenu();
                }
                catch (Exception e)
                {
                    CommonFunctions.showHideDialog(progressDialog);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.showHideDialog(progressDialog);
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });

        // Long timeout for the request
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they may change views directly. The retry policy above gives a 250000 ms
        // initial timeout with Volley's default retry count and backoff.
        requestQueue.add(strReq);
    }

    /**
     * Black text for a stored job shown read-only. setSaveModeColor restores the input color when
     * Edit turns the fields back on.
     */
    private void setEditModeColor()
    {
        edtJobNumber.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtDate.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtTime.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtClient.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtVesselOrOther.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtImo.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtVesselType.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtLoa.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtDraft.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtCountry.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtPort.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtLocation.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtClass.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
        edtRemarks.setTextColor(getApplicationContext().getResources().getColor(R.color.black));
    }

    private void setSaveModeColor()
    {
        edtJobNumber.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtDate.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtTime.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtClient.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtVesselOrOther.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtImo.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtVesselType.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtLoa.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtDraft.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtCountry.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtPort.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtLocation.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtClass.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
        edtRemarks.setTextColor(getApplicationContext().getResources().getColor(R.color.colorInputTextColor));
    }

    /**
     * Puts the screen in read-only state. It also hides the add-contact and select-work rows.
     * Whether the contact rows can be edited depends on the status the contact adapter was built
     * with.
     */
    private void disableAllFields()
    {
        edtJobNumber.setEnabled(false);
        edtDate.setEnabled(false);
        edtTime.setEnabled(false);
        edtClient.setEnabled(false);
        rdoVessel.setEnabled(false);
        rdoOther.setEnabled(false);
        edtVesselOrOther.setEnabled(false);

        edtImo.setEnabled(false);
        edtVesselType.setEnabled(false);
        edtLoa.setEnabled(false);
        edtDraft.setEnabled(false);

        edtCountry.setEnabled(false);
        edtPort.setEnabled(false);
        edtLocation.setEnabled(false);
        edtClass.setEnabled(false);
        edtRemarks.setEnabled(false);

        linAddContact.setVisibility(View.GONE);
        linSelectJob.setVisibility(View.GONE);
        chkPhoto.setEnabled(false);
        chkVideo.setEnabled(false);

    }

    private void enableAllFields()
    {
        // The job number stays disabled even in edit mode. For a new job createJobHdJson sends it
        // empty, and the save response supplies it.
        edtJobNumber.setEnabled(false);
        edtDate.setEnabled(true);
        edtTime.setEnabled(true);
        edtClient.setEnabled(true);
        rdoVessel.setEnabled(true);
        rdoOther.setEnabled(true);
        edtVesselOrOther.setEnabled(true);

        edtImo.setEnabled(true);
        edtVesselType.setEnabled(true);
        edtLoa.setEnabled(true);
        edtDraft.setEnabled(true);

        edtCountry.setEnabled(true);
        edtPort.setEnabled(true);
        edtLocation.setEnabled(true);
        edtClass.setEnabled(true);
        edtRemarks.setEnabled(true);

        linAddContact.setVisibility(View.VISIBLE);
        linSelectJob.setVisibility(View.VISIBLE);
        chkPhoto.setEnabled(true);
        chkVideo.setEnabled(true);

        // The contact adapter is rebuilt in "INS" mode so existing rows become editable.
        enableContactList();

        setSaveModeColor();

    }

    /**
     * Builds a new editable adapter over the shared contactList and sizes the list to its rows so
     * it shows whole inside the page.
     */
    private void enableContactList()
    {
        contactsListAdapter = new ContactsListAdapter(JobDetailsActivity.this, contactList, "INS");
        lstContacts.setAdapter(contactsListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstContacts);
        contactsListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // A result from SelectWorkActivity replaces both lists wholesale with what that screen
            // returns.
            case GET_SELECTED_WORKS:

                if (resultCode == Activity.RESULT_OK)
                {
                    answeredHeaderList = new ArrayList<>();
                    selectedWorkValueList = new ArrayList<>();

                    answeredHeaderList = data.getParcelableArrayListExtra("HEADER_LIST");
                    selectedWorkValueList = data.getParcelableArrayListExtra("ANSWER_LIST");

                    // An empty header list detaches and hides the job list. Any other result
                    // redraws it through loadJobDetails.
                    if(answeredHeaderList.size() == 0)
                    {
                        lstJobs.setAdapter(null);
                        lstJobs.setVisibility(View.GONE);
                        if(selectedJobListAdapter != null)
                        {
                            selectedJobListAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        loadJobDetails();
                    }
                }

                break;

            // Each search result carries its record type. Client, vessel name and location are
            // kept by name in jobModel, and vessel type, class, country and port are kept by id.
            case SearchCustomActivity.SET_SEARCH_RESULT:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("CLN"))
                    {
                        edtClient.setError(null);
                        edtClient.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));

                        jobModel.setClient(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                    }
                    else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("VSL"))
                    {
                        edtVesselOrOther.setError(null);
                        edtVesselOrOther.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));

                        jobModel.setCatName(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));

                        try
                        {
                            // The vessel's IMO, LOA and Draft fill the fields, and the watchers
                            // copy them into jobModel. The vessel type id is turned into its
                            // display name. Any failure in this lookup blanks all four fields and
                            // the stored type.
                            VesselModel vesselModel = masterDao.fetchVesselDetails(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));

                            edtImo.setText(vesselModel.getImo());
                            edtLoa.setText(vesselModel.getLoa());
                            edtDraft.setText(vesselModel.getDraft());

                            edtVesselType.setText(masterDao.fetchAdminStructureName(vesselModel.getVesselType(),"VSL_TYP"));
                            jobModel.setVesseltype(vesselModel.getVesselType());

                        }
                        catch (Exception e)
                        {
                            edtImo.setText("");
                            edtLoa.setText("");
                            edtDraft.setText("");
                            edtVesselType.setText("");
                            jobModel.setVesseltype("");
                        }
                    }
                    else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("VSL_TYP"))
                    {
                        edtVesselType.setError(null);
                        edtVesselType.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));

                        jobModel.setVesseltype(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                    }
                    else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("DC"))
                    {
                        edtClass.setError(null);
                        edtClass.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));

                        jobModel.setClassId(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                    }
                    else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("DD"))
                    {
                        try
                        {
                            // A designation result goes to the contact row at the returned
                            // position. Errors here are swallowed.
                            contactsListAdapter.setDesignation(data.getExtras().getInt(SearchCustomActivity.TAG_RECORD_POSITION),data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("COUNTRY"))
                    {
                        edtCountry.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                        jobModel.setCountryId(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));

                        // A new country empties the port and location text, so validateFields
                        // fails until both are chosen again.
                        edtPort.setText("");
                        edtLocation.setText("");
                    }
                    else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("PORT"))
                    {
                        edtPort.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                        jobModel.setPortId(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));

                        // A new port likewise empties the location text.
                        edtLocation.setText("");
                    }
                    else if(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("LOCATION"))
                    {
                        edtLocation.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                        jobModel.setLocation(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                    }
                }
                break;
            }

            default:
                // Other request codes go to the framework.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Clears only the displayed text of the category-dependent fields. jobModel keeps its values.
     */
    private void clearFields()
    {
        edtVesselOrOther.setText("");
        edtVesselType.setText("");
        edtImo.setText("");
        edtLoa.setText("");
        edtDraft.setText("");
        edtLocation.setText("");
        edtClass.setText("");
    }

    /**
     * Returns true for every item, the unmatched ones included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.actionItem:
                saveJobDetails();
                break;

            case R.id.action_edit:
                // The save menu is swapped in directly. invalidateOptionsMenu would rebuild from
                // status "UPD" and bring back the multi-option menu. status stays "UPD", so the
                // save keeps the existing job number.
                enableAllFields();
                optionsMenu.clear();
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.save, optionsMenu);
                break;

            case R.id.action_lock:
                // The current state picks the opposite request. A locked job asks to unlock ("N")
                // and an unlocked job asks to lock ("Y").
                if (isLock.equals("Y"))
                {
                    createAlert("N");
                }
                else
                {
                    createAlert("Y");
                }
                break;

            case R.id.action_lock_unlock:
                // This item only appears on a locked job, and it only informs.
                Toast.makeText(this, "This job is locked", Toast.LENGTH_LONG).show();
                break;

            case R.id.action_notify:
                moveToNotifyPage("JOB_DETAILS");
                break;

            case R.id.action_share:
                fetchJobDetailsReportUrl();
                break;

            default:

                break;
        }

        return true;
    }

    /**
     * Starts the notify screen for this job. fromMenu is "JOB_DETAILS" when started from the menu
     * and "SAVE" after a save. The message text includes the job number.
     */
    private void moveToNotifyPage(String fromMenu)
    {
        // Moving to Notify page
        Intent intent = new Intent(this, NotifyJobActivity.class);

        intent.putExtra("PAGE_ID", pageRightsModel.getPageId());
        intent.putExtra("JOB_HD_ID", jobHdId);
        intent.putExtra("JOB_NUMBER", jobNumber);
        intent.putExtra("PAGE_NAME",fromMenu);
        intent.putExtra("CONTENT", "You have been notified for Job No: " + jobNumber);
        intent.putExtra("JOB_STATUS", status);

        startActivity(intent);
    }

    /**
     * Requests the report for this job. An authenticated response passes RptLinkEntity.fileData to
     * DownloadPdf, which is named by the job number. The dialog closes whether or not the user was
     * authenticated.
     */
    private void fetchJobDetailsReportUrl()
    {
        // Showing progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading pdf...");
        CommonFunctions.showHideDialog(progressDialog);
        // Request parameters
        JSONObject params = new JSONObject();

        try
        {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("JobId", jobHdId);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_JOB_DETAILS_REPORT_URL);

        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);

        //Setting up POST method
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_FETCH_JOB_DETAILS_REPORT_URL, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jObj)
            {
                try
                {
                    if(commonFunctions.isUserAuthenticate(jObj))
                    {
                        String pdfString = jObj.getJSONObject("RptLinkEntity").getString("fileData");

                        CommonFunctions.DownloadPdf downloadPdf = new CommonFunctions.DownloadPdf(JobDetailsActivity.this, pdfString, jobModel.getJobNumber(),"Job Details");
                        downloadPdf.execute();
                    }

                    CommonFunctions.showHideDialog(progressDialog);

                }
                catch (Exception e)
                {
                    CommonFunctions.showHideDialog(progressDialog);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.showHideDialog(progressDialog);
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });

        // Long timeout for the request
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strReq);

    }

    /**
     * Builds the confirm dialog for lock ("Y") or unlock ("N"). The positive button closes the
     * dialog and sends jobLockUnlock with the same value. The negative button only closes it.
     */
    private void createAlert(final String lock)
    {
        AlertDialog.Builder builder  = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
        builder.setView(dialogView);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        Button btn_positive = dialogView.findViewById(R.id.btnPositive);
        Button btn_negative = dialogView.findViewById(R.id.btnNegative);

        final AlertDialog dialog = builder.create();

        txtTitle.setText(R.string.lock_unlock_title);
        txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        txtMessage.setTextColor(getResources().getColor(R.color.colorPrimary));

        if(lock.equals("Y"))
        {
            txtMessage.setText(R.string.lock_message);
            btn_negative.setText("DONT LOCK");
            btn_positive.setText("LOCK");
        }
        else
        {
            txtMessage.setText(R.string.unlock_message);
            btn_negative.setText("DONT UNLOCK");
            btn_positive.setText("UNLOCK");
        }

        btn_positive.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.cancel();
                jobLockUnlock(lock);
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    /**
     * The isLock parameter shadows the field, which is not updated. After an authenticated
     * response the screen finishes and JobMainActivity opens with PAGE_NAME "LOCK", which replaces
     * any refresh here. It reuses the progressDialog held in the field.
     */
    private void jobLockUnlock(final String isLock)
    {
        // Showing progress dialog
        progressDialog.setMessage("Loading...");
        CommonFunctions.showHideDialog(progressDialog);

        // Request parameters
        JSONObject params = new JSONObject();
        try
        {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("JobId", jobHdId);
            params.put("IsLock", isLock);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_JOB_LOCK_UNLOCK);

        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);

        //Setting up POST method
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_FETCH_JOB_LOCK_UNLOCK, params, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jObj)
            {
                try
                {
                    if(commonFunctions.isAuthenticateUser(jObj))
                    {
                        CommonFunctions.showHideDialog(progressDialog);
                        // The toast text follows the requested state, not a value read from the
                        // response.
                        if(isLock.equals("Y"))
                        {
                            Toast.makeText(JobDetailsActivity.this, "Job locked successfully", Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            Toast.makeText(JobDetailsActivity.this, "Job unlocked successfully", Toast.LENGTH_LONG).show();
                        }

                        // Moving to Jobs list page
                        finish();
                        Intent intent = new Intent(JobDetailsActivity.this, JobMainActivity.class);
                        intent.putExtra("JOB_HD_ID",jobHdId);
                        intent.putExtra("PAGE_NAME","LOCK");
                        intent.putExtra("FROM_NOTIFICATION",false);
                        intent.putExtra("JOB_NUMBER",jobNumber);
                        startActivity(intent);
                    }
                    else
                    {
                        // A response that fails authentication only closes the dialog, and the job
                        // state on screen is unchanged.
                        CommonFunctions.showHideDialog(progressDialog);
                    }

                }
                catch (Exception e)
                {
                    CommonFunctions.showHideDialog(progressDialog);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.showHideDialog(progressDialog);
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });

        // Long timeout for the request
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(strReq);
    }

    /**
     * Posts after validateFields passes. The body holds four arrays: ControlEntity with one user
     * and device object, JobList with one header, ContactList and JobWorkList. On an authenticated
     * response it stores the header, adopts the server's Id and JobNumber, and opens the notify
     * page or the main page.
     */
    private void saveJobDetails()
    {
        if(validateFields())
        {
            progressDialog.setMessage("Saving..");
            CommonFunctions.showHideDialog(progressDialog);

            // Adding controller entity into one array
            JSONArray controlEntityArray = new JSONArray();
            JSONObject controlEntity = new JSONObject();
            try
            {
                controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
                controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            controlEntityArray.put(controlEntity);

            // Creating JobList entity into array
            JSONArray jobHdJsonArray = createJobHdJson();

            // Creating ContactList entity into array
            JSONArray contactJsonArray = createContactJson();

            // Creating JobWorks entity into array
            JSONArray jobWorksJsonArray = createJobWorksJson();

            // Prepare final json to send
            JSONObject saveParams = new JSONObject();
            try
            {
                saveParams.put("ControlEntity", controlEntityArray);
                saveParams.put("JobList", jobHdJsonArray);
                saveParams.put("ContactList", contactJsonArray);
                saveParams.put("JobWorkList", jobWorksJsonArray);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            Log.d("saveParams", saveParams.toString());
            Log.d("url", URLs.URL_SAVE_JOB_DETAILS);

            RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);

            // Posting saveParams to url
            JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST, URLs.URL_SAVE_JOB_DETAILS, saveParams, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject jObj)
                {
                    try
                    {
                        if(commonFunctions.isAuthenticateUser(jObj))
                        {
                            // Inserting JSON data into SQLITE
                            jobWorkDao.insertJobListHD(jObj, jobHdId);

                            // org.json's JSONObject.NULL equals null, so a JSON null JobList skips
                            // this block. A missing key throws instead, and the catch closes the
                            // dialog.
                            if(!jObj.get("JobList").equals(null))
                            {
                                JSONArray jobListArray = jObj.getJSONArray("JobList");
                                JSONObject jsonObject = jobListArray.getJSONObject(0);

                                jobHdId = jsonObject.getString("Id").toString();
                                jobNumber = jsonObject.getString("JobNumber").toString();

                                // The new model holds only the listed header fields from the first
                                // JobList row.
                                jobModel = new JobModel(jsonObject.getString("Id").toString(),
                                        jsonObject.getString("JobNumber").toString(),
                                        jsonObject.getString("JobDate").toString(),
                                        jsonObject.getString("Client").toString(),
                                        jsonObject.getString("CatName").toString(),
                                        jsonObject.getString("Location").toString(),
                                        jsonObject.getString("Time").toString());
                            }

                            // The first "NotifyButton" right with permission "Y" sends the user to
                            // the notify page and stops the scan.
                            for(int i=0;i<objectRightsList.size();i++)
                            {
                                if(objectRightsList.get(i).getObjectName().equals("NotifyButton") && objectRightsList.get(i).getPermission().equals("Y"))
                                {
                                    moveToNotifyPage("SAVE");
                                    isNotify = true;
                                    break;
                                }
                            }

                            // The main page opens only when no notify handoff happened.
                            if(!isNotify)
                            {
                                // Moving to Job Main page after save success
                                Intent intent = new Intent(JobDetailsActivity.this, JobMainActivity.class);
                                intent.putExtra("JOB_HD_ID",jobHdId);
                                intent.putExtra("JOB_NUMBER",jobNumber);
                                intent.putExtra("PAGE_NAME","SAVE");
                                startActivity(intent);
                            }


                        }
                        // The dialog closes on both authenticated and unauthenticated responses.
                        CommonFunctions.showHideDialog(progressDialog);

                    }
                    catch (Exception e)
                    {
                        CommonFunctions.showHideDialog(progressDialog);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    CommonFunctions.showHideDialog(progressDialog);
                    Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
                }
            });

            // Long timeout for the request
            strReq.setRetryPolicy(new DefaultRetryPolicy(250000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(strReq);
        }

    }

    /**
     * Builds JobWorkList in three passes that share one counter starting at 1. Ids are therefore
     * sequential across the passes: selected values first, then "ADHOC" headers, then the other
     * headers. With 2 values and headers [ADHOC, X, ADHOC], the values get Ids 1 and 2, the ad hoc
     * entries get 3 and 4, and X gets 5.
     */
    private JSONArray createJobWorksJson()
    {
        JSONArray jobWorksArray = new JSONArray();
        int id = 1;
        int i = 0;

        // Selected work values with their description
        for (i = 0; i < selectedWorkValueList.size(); i++)
        {
            JSONObject jobWorksEntity = null;
            try
            {
                jobWorksEntity = new JSONObject();

                jobWorksEntity.put("Id", String.valueOf(id));
                jobWorksEntity.put("JobHdId", jobHdId);
                jobWorksEntity.put("WorkId", selectedWorkValueList.get(i).getWorkId());
                jobWorksEntity.put("WorkValuesId", selectedWorkValueList.get(i).getWorkValuesId());
                jobWorksEntity.put("Remarks", selectedWorkValueList.get(i).getRemarks());
                jobWorksEntity.put("WorkDescription", selectedWorkValueList.get(i).getDescription());

                jobWorksArray.put(jobWorksEntity);
                // The counter moves only after a successful put, so an entry that throws uses no
                // Id.
                id = id + 1;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Ad hoc headers with their description
        for (i = 0; i < answeredHeaderList.size(); i++)
        {
            JSONObject jobWorksEntity = null;
            try
            {
                // Ad hoc entries have no work or value id and carry the header's own description.
                if (answeredHeaderList.get(i).getType().equals("ADHOC"))
                {
                    jobWorksEntity = new JSONObject();

                    jobWorksEntity.put("Id", String.valueOf(id));
                    jobWorksEntity.put("JobHdId", jobHdId);
                    jobWorksEntity.put("WorkId", "");
                    jobWorksEntity.put("WorkValuesId", "");
                    jobWorksEntity.put("Remarks", answeredHeaderList.get(i).getRemarks());
                    jobWorksEntity.put("WorkDescription", answeredHeaderList.get(i).getDescription());

                    jobWorksArray.put(jobWorksEntity);
                    id = id + 1;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // Other answered headers, without description
        for (i = 0; i < answeredHeaderList.size(); i++)
        {
            JSONObject jobWorksEntity = null;
            try
            {
                // Other headers send their own id as WorkId, with no value id and no description.
                if (!answeredHeaderList.get(i).getType().equals("ADHOC"))
                {
                    jobWorksEntity = new JSONObject();

                    jobWorksEntity.put("Id", String.valueOf(id));
                    jobWorksEntity.put("JobHdId", jobHdId);
                    jobWorksEntity.put("WorkId", answeredHeaderList.get(i).getId());
                    jobWorksEntity.put("WorkValuesId", "");
                    jobWorksEntity.put("Remarks", answeredHeaderList.get(i).getRemarks());
                    jobWorksEntity.put("WorkDescription", "");

                    jobWorksArray.put(jobWorksEntity);
                    id = id + 1;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return jobWorksArray;
    }

    /**
     * Reads the rows back from the adapter, where the edits live, and stores them in contactList.
     * A row is skipped only when its name, designation and both phones are all empty.
     */
    private JSONArray createContactJson()
    {
        JSONArray contactArray = new JSONArray();
        JSONObject contactEntity = new JSONObject();

        contactList = contactsListAdapter.getContactList();

        // Adding contact json, skipping contacts with no data
        for (int i = 0; i < contactList.size(); i++)
        {
            try
            {
                if(contactList.get(i).getName().isEmpty() && contactList.get(i).getDesignationId().isEmpty() && contactList.get(i).getPhone1().isEmpty() && contactList.get(i).getPhone2().isEmpty())
                {
                    continue;
                }

                contactEntity = new JSONObject();

                // The Id is the row position plus one, so skipped rows leave gaps. Rows [filled,
                // empty, filled] give Ids "1" and "3".
                contactEntity.put("Id", String.valueOf(i+1));
                contactEntity.put("ContactName",contactList.get(i).getName() );
                contactEntity.put("DesignationId",contactList.get(i).getDesignationId());
                contactEntity.put("Phone1",contactList.get(i).getPhone1());
                contactEntity.put("Phone2",contactList.get(i).getPhone2());
                contactEntity.put("JobHdId", jobHdId);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            contactArray.put(contactEntity);
        }
        return contactArray;
    }

    /**
     * Builds the single header object. Date, client, category name, time and remarks come from the
     * edit texts, and ids and vessel data come from jobModel. IsLock is always "N" and Active is
     * always "Y".
     */
    private JSONArray createJobHdJson()
    {
        JSONArray jobHdArray = new JSONArray();
        JSONObject jobHdEntity = new JSONObject();

        // This local shadows the field. It stays empty for a new job, and in update mode it takes
        // the number from jobModel.
        String jobNumber = "";

        if(status.equals("UPD"))
        {
            jobNumber = jobModel.getJobNumber();
        }

        try
        {
            jobHdEntity.put("JobNumber",jobNumber);
            // The date goes out as the dd-MMM-yyyy text shown in the field, not in the dd-MM-yyyy
            // form loadJobHdDetails reads.
            jobHdEntity.put("JobDate",edtDate.getText().toString());
            jobHdEntity.put("CatType",jobModel.getCatType());
            jobHdEntity.put("IMO",jobModel.getImo());
            jobHdEntity.put("VesselType",jobModel.getVesseltype());
            jobHdEntity.put("LOA",jobModel.getLoa());
            jobHdEntity.put("Draft",jobModel.getDraft());
            jobHdEntity.put("ClassId",jobModel.getClassId());
            jobHdEntity.put("ImageType",jobModel.getImageType());
            jobHdEntity.put("IsLock","N");
            jobHdEntity.put("Status", status);
            // Id is "-1" for a job that was never saved, unless the extras set another value.
            jobHdEntity.put("Id", jobHdId);
            jobHdEntity.put("Client", edtClient.getText().toString());
            jobHdEntity.put("CatName", edtVesselOrOther.getText().toString());
            jobHdEntity.put("CountryId", jobModel.getCountryId());
            jobHdEntity.put("PortId", jobModel.getPortId());
            jobHdEntity.put("Active", "Y");
            jobHdEntity.put("Location", jobModel.getLocation());
            jobHdEntity.put("Time", edtTime.getText().toString());
            jobHdEntity.put("JobRemarks", edtRemarks.getText().toString());

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        jobHdArray.put(jobHdEntity);
        return jobHdArray;
    }

    /**
     * Reads the works stored in SQLite for jobHdId, which the fetch path fills beforehand. With no
     * headers the job list is left as it was.
     */
    private void setJobWorksList()
    {
        // Showing selected header and works in listview
        answeredHeaderList = masterDao.fetchAnsweredHeaderList(jobHdId);
        selectedWorkValueList = masterDao.fetchSelectedWorkValueList(jobHdId);

        if (answeredHeaderList.size() > 0)
        {
            loadJobDetails();
        }
    }

    /**
     * A new adapter shows headers with their chosen values. Setting the height from the children
     * shows every row inside the scrolling page.
     */
    private void loadJobDetails()
    {
        // To load SelectedJobListAdapter
        selectedJobListAdapter = new SelectedJobListAdapter(this, answeredHeaderList, selectedWorkValueList);
        lstJobs.setAdapter(selectedJobListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstJobs);
        selectedJobListAdapter.notifyDataSetChanged();
    }

    /**
     * Fills every field from the model and then locks the screen. The stored date is read as
     * dd-MM-yyyy and shown as dd-MMM-yyyy. Vessel type, class, country and port ids are turned
     * into names through masterDao. In the "HOME" path the listeners already exist, so the
     * setChecked calls below run them too.
     */
    private void loadJobHdDetails(JobModel jobModel)
    {
        edtJobNumber.setText(jobModel.getJobNumber());
        edtDate.setText(commonFunctions.changeDateFormat(jobModel.getJobDate(), new SimpleDateFormat("dd-MM-yyyy"), new SimpleDateFormat("dd-MMM-yyyy")));
        edtTime.setText(jobModel.getTime());
        edtClient.setText(jobModel.getClient());
        edtVesselOrOther.setText(jobModel.getCatName());

        // "OTH" hides the vessel section. Any other value shows it and fills the vessel data.
        if(jobModel.getCatType().equals("OTH"))
        {
            rdoVessel.setTextColor(getResources().getColor(R.color.colorPrimary));
            rdoOther.setTextColor(getResources().getColor(R.color.white));
            linVesselDetails.setVisibility(View.GONE);
            linVesselDetails.startAnimation(animHide);
        }
        else
        {
            rdoVessel.setTextColor(getResources().getColor(R.color.white));
            rdoOther.setTextColor(getResources().getColor(R.color.colorPrimary));

            linVesselDetails.setVisibility(View.VISIBLE);
            linVesselDetails.startAnimation(animShow);

            edtImo.setText(jobModel.getImo());
            edtLoa.setText(jobModel.getLoa());
            edtDraft.setText(jobModel.getDraft());

            edtVesselType.setText(masterDao.fetchAdminStructureName(jobModel.getVesseltype(), "VSL_TYP"));
        }

        edtClass.setText(masterDao.fetchAdminStructureName(jobModel.getClassId(), "DC"));
        edtCountry.setText(masterDao.fetchCountryName(jobModel.getCountryId()));
        edtPort.setText(masterDao.fetchPortName(jobModel.getPortId()));
        edtLocation.setText(jobModel.getLocation());
        edtRemarks.setText(jobModel.getJobRemarks());

        // Vessel is checked only for exactly "VSL". In the "HOME" path its listener sets catType
        // again, and since status is not "INS" it clears nothing.
        if(jobModel.getCatType().equals("VSL"))
        {
            rdoVessel.setChecked(true);
        }
        else
        {
            rdoOther.setChecked(true);
        }

        // Maps the image type code to the boxes: "P" checks photo, "V" checks video, "B" checks
        // both and any other value unchecks both. In the "HOME" path their listeners recompute the
        // same code.
        if(jobModel.getImageType().equals("P"))
        {
            chkPhoto.setChecked(true);
        }
        else if(jobModel.getImageType().equals("V"))
        {
            chkVideo.setChecked(true);
        }
        else if(jobModel.getImageType().equals("B"))
        {
            chkPhoto.setChecked(true);
            chkVideo.setChecked(true);
        }
        else
        {
            chkPhoto.setChecked(false);
            chkVideo.setChecked(false);
        }

        // Uses the contactList field, which the extras set in update mode and insertContactList
        // sets in the fetch path. status decides whether the rows can be edited.
        setListView(contactList,status);

        setJobWorksList();
        disableAllFields();

    }

    /**
     * Creates a new adapter on each call, so rows are editable or not according to the given
     * status. The parameters shadow the fields of the same name.
     */
    private void setListView(ArrayList<ContactModel> contactList, String status)
    {
        //Contact list set to listview Adapter
        contactsListAdapter = new ContactsListAdapter(JobDetailsActivity.this, contactList, status);
        lstContacts.setAdapter(contactsListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstContacts);
        contactsListAdapter.notifyDataSetChanged();
    }

    /**
     * Preselects the pickers from the field's "HH.mm" text, which is the form the OK button
     * writes. "07.30" gives hour 7 and minute index 3. Any minute part other than "00", "15" or
     * "30" maps to index 4 ("45"). An empty field gives index 1.
     */
    private void setCurrentHoursToNumberPicker()
    {
        String currentHours = edtTime.getText().toString();

        if(!currentHours.equals("") && !currentHours.equals(null))
        {
            String[] hourArray = currentHours.split("\\.");
            hourPicker.setValue(Integer.parseInt(hourArray[0]));

            if(hourArray[1].equals("00"))
            {
                setMinutePicker(1);
            }
            else if(hourArray[1].equals("15"))
            {
                setMinutePicker(2);
            }
            else if(hourArray[1].equals("30"))
            {
                setMinutePicker(3);
            }
            else
            {
                setMinutePicker(4);
            }
        }
        else
        {
            setMinutePicker(1);
        }

    }

    /**
     * Hour 24 narrows the minute range to the single index 1 and forces "00", so the latest time
     * is "24.00". Other hours restore the range 1 to 4 without changing the current minute.
     */
    private void setHourPickerValue(int value)
    {
        if(value == 24)
        {
            minutePicker.setMaxValue(1);
            minutePicker.setMinValue(1);
            setMinutePicker(1);
        }
        else
        {
            minutePicker.setMaxValue(4);
            minutePicker.setMinValue(1);
        }
    }

    /**
     * Sets the picker index and the matching minute text together. Values outside 1 to 4 change
     * neither.
     */
    private void setMinutePicker(int value)
    {
        switch (value)
        {
            case 1:
                minutePicker.setValue(1);
                minutePick = "00";
                break;

            case 2:
                minutePicker.setValue(2);
                minutePick = "15";
                break;

            case 3:
                minutePicker.setValue(3);
                minutePick = "30";
                break;

            case 4:
                minutePicker.setValue(4);
                minutePick = "45";
                break;

            default:
                break;
        }
    }

    /**
     * A new job gets only the save menu. A stored job gets the multi-option menu, configured by
     * isLock and the rights. Locked: the lock indicator shows, Edit hides, action_lock becomes
     * "Unlock" with the "UnlockButton" right, and Share shows with its right. Unlocked: Edit
     * follows the page amend flag, and Lock, Share and Notify follow their rights.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();

        if(status.equals("INS"))
        {
            inflater.inflate(R.menu.save, menu);
        }
        else
        {
            inflater.inflate(R.menu.multiple_option_menu, menu);

            if(isLock.equals("Y"))
            {
                MenuItem lockUnlock = menu.findItem(R.id.action_lock_unlock);
                lockUnlock.setVisible(true);
                lockUnlock.setIcon(R.drawable.lock_icon_with_padding);

                MenuItem edit = menu.findItem(R.id.action_edit);
                edit.setVisible(false);

                for(int i=0; i<objectRightsList.size(); i++)
                {
                    if(objectRightsList.get(i).getObjectName().equals("UnlockButton") && objectRightsList.get(i).getPermission().equals("Y"))
                    {
                        MenuItem unlock = menu.findItem(R.id.action_lock);
                        unlock.setTitle("Unlock");
                        unlock.setVisible(true);
                    }
                }

                for(int i=0; i<objectRightsList.size(); i++)
                {
                    if(objectRightsList.get(i).getObjectName().equals("ShareButton") && objectRightsList.get(i).getPermission().equals("Y"))
                    {
                        MenuItem share = menu.findItem(R.id.action_share);
                        share.setVisible(true);
                    }
                }



            }
            else
            {
                MenuItem lockUnlock = menu.findItem(R.id.action_lock_unlock);
                lockUnlock.setVisible(false);

                MenuItem edit = menu.findItem(R.id.action_edit);
                if(pageRightsModel.getIsAmend().equals("Y"))
                {
                    edit.setVisible(true);
                }
                else
                {
                    edit.setVisible(false);
                }

                // Each rights row is tested against the three names in turn, and every matching
                // row shows its item.
                for(int i=0; i<objectRightsList.size(); i++)
                {
                    if(objectRightsList.get(i).getObjectName().equals("LockButton") && objectRightsList.get(i).getPermission().equals("Y"))
                    {
                        MenuItem lock = menu.findItem(R.id.action_lock);
                        lock.setTitle("Lock");
                        lock.setVisible(true);
                    }
                    else if(objectRightsList.get(i).getObjectName().equals("ShareButton") && objectRightsList.get(i).getPermission().equals("Y"))
                    {
                        MenuItem share = menu.findItem(R.id.action_share);
                        share.setVisible(true);
                    }
                    else if(objectRightsList.get(i).getObjectName().equals("NotifyButton") && objectRightsList.get(i).getPermission().equals("Y"))
                    {
                        MenuItem notify = menu.findItem(R.id.action_notify);
                        notify.setVisible(true);
                    }
                }


            }
        }

        // Kept for the Edit action, which swaps this menu's contents.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    private void initAnimation()
    {
        animShow = AnimationUtils.loadAnimation(this, R.anim.view_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.view_hide);
    }

    /**
     * Public, so callers holding the activity can remove a contact row by position.
     */
    public void removeItem(int position)
    {
        removeFromListView(position);
    }


    /**
     * With more than one row, the row at the position is removed from the shared list and the list
     * is redrawn. The last row clears the list and rebuilds the adapter with an empty status.
     */
    private void removeFromListView(int position)
    {
        if (contactList.size() > 1)
        {
            contactList.remove(contactList.get(position));
            CommonFunctions.setListViewHeightBasedOnChildren(lstContacts);
            contactsListAdapter.notifyDataSetChanged();
        }
        else
        {
            contactList.clear();
            setListView(contactList,"");
        }
    }

    /**
     * Converts the shown dd-MMM-yyyy text to dd-MM-yyyy and splits it to seed the picker. The
     * month drops by one because the picker counts months from 0, so day 7 and month 3 open as
     * monthOfYear 2.
     */
    @Override
    public void onClick(View view)
    {
        String[] dates = commonFunctions.changeDateFormat(edtDate.getText().toString(), new SimpleDateFormat("dd-MMM-yyyy"), new SimpleDateFormat("dd-MM-yyyy")).split("-");
        showDate(Integer.valueOf(dates[2]), Integer.valueOf(dates[1]) - 1, Integer.valueOf(dates[0]), R.style.DatePickerSpinner);
    }

    /**
     * Shows the spinner date picker with no title. This activity is the callback, so the choice
     * arrives in onDateSet.
     */
    private void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme)
    {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .showTitle(false)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }

    /**
     * Checks run in order and && short-circuits, so each later check runs only when the earlier
     * ones passed. The order is date, client and name, then the IMO length for vessels, then
     * vessel type, LOA and Draft for vessels, then country, port, location and class.
     */
    private boolean validateFields()
    {
        boolean isValid = false;

        if (Validation.hasText(edtDate, "Please select a date")
                && Validation.hasText(edtClient, "Please enter the client")
                && Validation.hasText(edtVesselOrOther, "Please enter the vessel"))
        {
            // Only the length is tested. "123456" shows the toast, while "1234567" and anything
            // longer pass. Other mode skips the test.
            if ((edtImo.getText().toString().trim().length() < 7) && rdoVessel.isChecked())
            {
                Toast.makeText(getApplicationContext(), "IMO should be of 7 digits", Toast.LENGTH_LONG).show();
            }
            // Vessel details are only required when a vessel is selected
            else if ((Validation.hasText(edtVesselType, "Please select a vessel type") || !rdoVessel.isChecked())
                    && (Validation.hasText(edtLoa, "Please enter the LOA") || !rdoVessel.isChecked())
                    && (Validation.hasText(edtDraft, "Please enter the Draft") || !rdoVessel.isChecked())
                    && Validation.hasText(edtCountry, "Please select a country")
                    && Validation.hasText(edtPort, "Please select a port")
                    && Validation.hasText(edtLocation, "Please select a location")
                    && Validation.hasText(edtClass, "Please select a class"))
            {
                // Reached only when every required field is present. Vessel type, LOA and Draft
                // count only while vessel is checked.
                isValid = true;
            }
        }

        return isValid;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        // GregorianCalendar also counts months from 0, so the picker's month is used unchanged
        // before the helper formats it into the field.
        GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        edtDate.setText(CommonFunctions.convertGregorianCalendar(calendar));
    }

    /**
     * AsyncResponse callback. An empty result is ignored, and anything else is shared under the
     * "Job Details" title with the job number.
     */
    @Override
    public void processFinish(String result)
    {
        if(!result.isEmpty())
        {
            commonFunctions.shareIntent(JobDetailsActivity.this,progressDialog,result,"Job Details",jobNumber);
        }
    }
}
