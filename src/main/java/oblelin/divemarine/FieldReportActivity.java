/*
 * Shows and edits the field report of one job, whose id, vessel and number arrive as intent
 * extras. On start it posts the job id to the server and has the DAOs store and parse the reply.
 * It then either fills the form read-only with status "UPD" or leaves it blank with status "INS".
 * The user adds events, photos, GPS-tagged stamps and signature rows through child activities, and
 * their results come back to onActivityResult. The shared fromClick and isLocked strings tell that
 * method which list to change and whether new rows are editable. Saving gathers the header,
 * events, attachments and signatures into one JSON post, and the share item downloads the report
 * as a PDF.
 */
package oblelin.divemarine;

import SQLiteHelper.AttachmentDao;
import SQLiteHelper.FieldReportDao;
import SQLiteHelper.MasterDao;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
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
import helperClass.AsyncResponse;
import helperClass.CommonFunctions;
import helperClass.CropImageActivity;
import helperClass.EncodeDecode64;
import helperClass.GPSService;

import helperClass.SearchCustomActivity;
import helperClass.SessionManager;
import helperClass.URLs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Implements AsyncResponse so that processFinish can be handed a result string to share.
 */
public class FieldReportActivity extends AppCompatActivity implements AsyncResponse{
    /**
     * Replaced with a new dialog by fetchFieldReportUrl and saveFieldReport; processFinish
     * dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;
    CommonFunctions commonFunctions;
    PhotoListAdapter photoListAdapter;
    SessionManager sessionManager;
    FieldReportDao fieldReportDao;
    /**
     * Header values sent as ControlEntity. The text watchers and search results write into it, and
     * the load reply replaces it with the DAO's model; the watchers see the new model because they
     * read the field each time they fire.
     */
    FieldHDModel fieldHDModel;
    MasterDao masterDao;
    EncodeDecode64 encodeDecode64;
    /**
     * Page and object rights for "FieldReport", read from the local master DAO. If that lookup
     * throws, both stay null and onCreateOptionsMenu leaves the menu as inflated.
     */
    PageObjectRightsModel pageRightsModel;
    ArrayList<PageObjectRightsModel> objectRightsList;
    EventModel eventModel;
    EventModel updatedEventModel;
    EventListAdapter eventListAdapter;
    /**
     * Rows the event adapter shows. The load reply fills it, AddEventActivity results append to it
     * and removeItem trims it; removeItem may swap in a new list object, which is why adapters are
     * rebuilt rather than kept.
     */
    ArrayList<EventModel> eventsList;
    ArrayList<ReferenceModel> referenceList;
    ArrayList<ReferenceModel> photoList;
    /**
     * Snapshots taken from the adapters while the save payload is built; they hold what the
     * adapters report, not the activity's own lists.
     */
    ArrayList<EventModel> addedEventsList;
    ArrayList<ReferenceModel> addedPhotoList;
    ArrayList<ReferenceModel> stampList;
    ArrayList<ReferenceModel> addedstampList;
    AttachmentDao attachmentDao;
    /**
     * Backs the sign adapter, while signedLists is what getSignInEntityArray read back from that
     * adapter and what the save check in onOptionsItemSelected walks.
     */
    ArrayList<SignModel> signEntityList;
    ArrayList<SignModel> signedLists;
    SignListAdapter signListAdapter;
    StampListAdapter stampListAdapter;
    Menu optionsMenu;
    /**
     * Built in onOptionsItemSelected before either save path runs and read by saveFieldReport, so
     * a save carries current signatures only when it goes through the save menu item.
     */
    JSONArray signInEntityArray;
    EditText edtVesselOrOther;
    EditText edtForward;
    EditText edtMid;
    EditText edtAft;
    EditText edtCurrent;
    EditText edtWeather;
    EditText edtSea;
    EditText edtVisibility;
    EditText edtRemarks;
    ListView lstEvents;
    ListView lstPhotos;
    ListView lstSign;
    ListView lstStamp;
    Button btnAddEvent;
    Button btnAddPhoto;
    Button btnAddSign;
    Button btnAddStamp;

    String vesselName;
    String jobHdId;
    String jobNumber;
    /**
     * Records which action started the pending child activity: "ADD" or "ITEM" for events,
     * "PHOTO", "STAMP" or "RETAKE" for images, "ADD_SIGN" for a new sign row, or the FROM_CLICK
     * value that a signature result brings back. onActivityResult branches on it, so each launch
     * sets it first.
     */
    String fromClick = "ON_LOAD";
    Bitmap myBitmap;
    /**
     * Path of the last picked image. A successful crop overwrites it, and it becomes the file of
     * the new photo or stamp row.
     */
    String imageFilePath;
    /**
     * Stays "INS" until the load reply shows an existing report, then becomes "UPD". It picks the
     * menu and decides whether payload ids are sent blank or taken from the loaded rows.
     */
    String status = "INS";
    /**
     * "Y" makes event rows ignore clicks, and the flag is passed to each adapter when it is built,
     * so a change reaches a list only once its adapter is rebuilt.
     */
    String isLocked = "N";
    /**
     * Request code for AddEventActivity, matched in onActivityResult.
     */
    private  static final int EVENT = 100;
    String filePath;
    /**
     * Index of the event opened for editing; updateEventsList writes the returned values into this
     * row when the "ITEM" result arrives.
     */
    int selectedEventPosition;
    String location;
    /**
     * Index set by takeStampPhoto; on the next crop result that stamp is removed and the new one
     * is appended at the end.
     */
    int stampRetakePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.field_report_activity);
        ActionBar actionBar;
        actionBar = getSupportActionBar();
        // Enabling Up / Back navigation
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.field_report_title));
        edtVesselOrOther = (EditText) findViewById(R.id.edtVesselOrOther);
        edtForward = (EditText) findViewById(R.id.edtForward);
        edtMid = (EditText) findViewById(R.id.edtMid);
        edtAft = (EditText) findViewById(R.id.edtAft);
        edtCurrent = (EditText) findViewById(R.id.edtCurrent);
        edtWeather = (EditText) findViewById(R.id.edtWeather);
        edtSea = (EditText) findViewById(R.id.edtSea);
        edtVisibility = (EditText) findViewById(R.id.edtVisibility);
        edtRemarks = (EditText) findViewById(R.id.edtRemarks);
        lstEvents = (ListView) findViewById(R.id.lstEvents);
        lstPhotos = (ListView) findViewById(R.id.lstPhotos);
        lstSign = (ListView) findViewById(R.id.lstSign);
        lstStamp = (ListView) findViewById(R.id.lstStamp);
        btnAddEvent = (Button) findViewById(R.id.btnAddEvent);
        btnAddPhoto = (Button) findViewById(R.id.btnAddPhoto);
        btnAddSign = (Button) findViewById(R.id.btnAddSign);
        btnAddStamp = (Button) findViewById(R.id.btnAddStamp);
        progressDialog = new ProgressDialog(this);
        sessionManager = new SessionManager(this);
        commonFunctions = new CommonFunctions(this);
        fieldHDModel = new FieldHDModel();
        fieldReportDao = new FieldReportDao(this);
        attachmentDao = new AttachmentDao(this);
        masterDao = new MasterDao(this);
        encodeDecode64 = new EncodeDecode64(this);
        try {
            pageRightsModel = masterDao.fetchPageRights("FieldReport");
            objectRightsList = masterDao.fetchObjectRights(pageRightsModel.getPageId());
        } catch (Exception e) {}
        // Adapters made here without data are replaced by the load methods once there are rows to
        // show.
        eventsList = new ArrayList<>();
        eventListAdapter = new EventListAdapter();
        referenceList = new ArrayList<>();
        photoList = new ArrayList<>();
        photoListAdapter = new PhotoListAdapter();
        signEntityList = new ArrayList<>();
        signListAdapter = new SignListAdapter();
        stampList = new ArrayList<>();
        stampListAdapter = new StampListAdapter();
        signedLists = new ArrayList<>();
        addedEventsList = new ArrayList<>();
        addedPhotoList = new ArrayList<>();
        addedstampList = new ArrayList<>();
        try {
            // If the intent has no extras, the lookup throws and the three values stay null, so
            // the load runs without a job id.
            Bundle bundle = getIntent().getExtras();
            jobHdId = bundle.getString("JOB_HD_ID");
            vesselName = bundle.getString("VESSEL");
            jobNumber = bundle.getString("JOB_NUMBER");
        } catch (Exception e) {
        }
        // Until this reply arrives, status stays "INS" and the menu shows only save.
        fetchFieldReportDetailsByJob();
        // Weather, sea and visibility open a search screen instead of taking typed text. The
        // current text goes as DATA, and the chosen record comes back under SET_SEARCH_RESULT,
        // where the type code WC, SC or VB routes it to the right field.
        edtWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FieldReportActivity.this, SearchCustomActivity.class);
                intent.putExtra("HINT","Weather");
                intent.putExtra("TYPE","WC");
                intent.putExtra("DATA",edtWeather.getText().toString());
                intent.putExtra("POSITION",0);
                startActivityForResult(intent,SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });
        edtSea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FieldReportActivity.this, SearchCustomActivity.class);
                intent.putExtra("HINT","Sea");
                intent.putExtra("TYPE","SC");
                intent.putExtra("DATA",edtSea.getText().toString());
                intent.putExtra("POSITION",0);
                startActivityForResult(intent,SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });
        edtVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FieldReportActivity.this, SearchCustomActivity.class);
                intent.putExtra("HINT","Visibility");
                intent.putExtra("TYPE","VB");
                intent.putExtra("DATA",edtVisibility.getText().toString());
                intent.putExtra("POSITION",0);
                startActivityForResult(intent,SearchCustomActivity.SET_SEARCH_RESULT);
            }
        });
        // A new event is launched without an EVENT_MODEL extra; the result handler tells it apart
        // from an edit through fromClick "ADD".
        btnAddEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FieldReportActivity.this,AddEventActivity.class);
                fromClick = "ADD";
                startActivityForResult(intent,EVENT);
            }
        });
        lstEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of a locked report cannot be opened. The position is kept so that the
                // edited copy can be written back into the same row.
                if (isLocked.equals("N")) {
                    eventModel = eventListAdapter.getItem(position);
                    selectedEventPosition = position;
                    Intent intent = new Intent(FieldReportActivity.this, AddEventActivity.class);
                    intent.putExtra("EVENT_MODEL", eventModel);
                    fromClick = "ITEM";
                    startActivityForResult(intent, EVENT);
                }
            }
        });
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromClick = "PHOTO";
                // The picked file comes back through onActivityResult, which sends it on to the
                // crop screen.
                EasyImage.openChooserWithGallery(FieldReportActivity.this,"Pick source",0);
            }
        });
        btnAddSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromClick = "ADD_SIGN";
                // A new sign row is blank except for the default designation id that the master
                // DAO returns for ("Master","DD"). The adapter is rebuilt with "INS" and the
                // current lock flag so that the row shows as new.
                signEntityList.add(new SignModel("","","",masterDao.fetchAdminStructureId("Master","DD"),"","","","",false));
                signListAdapter = new SignListAdapter(FieldReportActivity.this, signEntityList, fromClick, "INS",isLocked,"FIELD");
                lstSign.setAdapter(signListAdapter);
                CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
                signListAdapter.notifyDataSetChanged();
            }
        });
        btnAddStamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromClick = "STAMP";
                // When GPS is off, the alert is shown instead and no picker opens.
                if (CommonFunctions.checkGpsEnabled()) {
                    EasyImage.openChooserWithGallery(FieldReportActivity.this, "Pick source", 0);
                }else {
                    CommonFunctions.createGpsAlert();
                }
            }
        });
        // These watchers copy each edit into fieldHDModel, which is what getControlEntity sends.
        // Weather, sea and visibility have no watcher because their ids are set from search
        // results.
        edtForward.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fieldHDModel.setForward(s.toString());
            }
        });
        edtMid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fieldHDModel.setMid(s.toString());
            }
        });
        edtAft.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fieldHDModel.setAft(s.toString());
            }
        });
        edtCurrent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fieldHDModel.setCurrent(s.toString());
            }
        });
        edtRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                fieldHDModel.setRemark(s.toString());
            }
        });
    }

    /**
     * Puts the form in read-only mode and forces isLocked to "Y", whatever the loaded report's own
     * flag says. Each list that has rows is rebuilt so its adapter picks up the lock, while empty
     * lists keep their current adapter.
     */
    private void disableAllFields(){
        edtForward.setEnabled(false);
        edtMid.setEnabled(false);
        edtAft.setEnabled(false);
        edtCurrent.setEnabled(false);
        edtWeather.setEnabled(false);
        edtSea.setEnabled(false);
        edtVisibility.setEnabled(false);
        btnAddEvent.setVisibility(View.GONE);
        btnAddPhoto.setVisibility(View.GONE);
        btnAddSign.setVisibility(View.GONE);
        btnAddStamp.setVisibility(View.GONE);
        edtRemarks.setEnabled(false);
        isLocked = "Y";
        if (eventsList.size() > 0) {
            loadEventsList();
        }
        if (photoList.size() > 0) {
            loadPhotosList();
        }
        if (signEntityList.size() > 0) {
            loadSignList();
        }
        if (stampList.size() > 0) {
            loadStampList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (status.equals("INS")) {
            inflater.inflate(R.menu.save, menu);
        } else if (status.equals("UPD")) {
            inflater.inflate(R.menu.multiple_option_menu, menu);
            MenuItem lockUnlock = menu.findItem(R.id.action_lock_unlock);
            lockUnlock.setVisible(false);
            // Edit shows only when the page right allows amending, and share only when the
            // ShareButton object right is "Y". Share is never hidden here, so in every other case
            // the menu file decides. If the rights failed to load, the first call throws and the
            // remaining choices are skipped.
            try {
                MenuItem edit = menu.findItem(R.id.action_edit);
                if (pageRightsModel.getIsAmend().equals("Y")) {
                    edit.setVisible(true);
                } else {
                    edit.setVisible(false);
                }
                for (int i = 0; i < objectRightsList.size(); i++) {
                    if (objectRightsList.get(i).getObjectName().equals("ShareButton")) {
                        if (objectRightsList.get(i).getPermission().equals("Y")) {
                            menu.findItem(R.id.action_share).setVisible(true);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Kept so that the edit item can clear this menu and inflate the save menu into it.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: //this is event Back button
                finish();
                break;
            case R.id.actionItem:
                int signed = 0;
                // Runs before the check because it refreshes signedLists from the adapter and
                // fills the field that saveFieldReport sends.
                signInEntityArray = getSignInEntityArray();
                // Each pass overwrites signed, so the last entry in signedLists decides the outcome
                // unless an entry is signed but unnamed, which ends the loop at -1: 0 means there
                // are no sign rows, 1 means no signature image, -1 means signed but unnamed, and 2
                // means signed and named.
                for (int i=0;i<signedLists.size();i++){
                    if (signedLists.get(i).getAttachmentFile().equals("") || signedLists.get(i).getAttachmentFile().equals(null) || signedLists.get(i).getAttachmentFile().equals("null")){
                        signed = 1;
                    }else if (signedLists.get(i).getName().equals("") || signedLists.get(i).getName().equals(null) || signedLists.get(i).getName().equals("null")){
                        signed = -1;
                        break;
                    }else {
                        signed = 2;
                    }
                }
                // With two rows where the first is signed and named and the second has no image,
                // signed ends at 1 and the report saves without confirmation. In the reverse order
                // it ends at 2 and the dialog is shown.
                if (signed == 2){
                    createSaveAlert();
                }else if (signed == 1 || signed == 0){
                    saveFieldReport();
                }else if (signed == -1){
                    Toast.makeText(FieldReportActivity.this,"Please enter the name of authorized person in signed boxes",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.action_edit:
                // Switches to editing in place. The menu becomes the save menu while status stays
                // "UPD", so the later save updates the same report and its rows by id.
                optionsMenu.clear();
                setSaveButtonRights();
                break;
            case R.id.action_share:
                fetchFieldReportUrl();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Asks the server for the job's report file and hands the fileData string from RptLinkEntity
     * to DownloadPdf, named with the job number. Nothing is downloaded when isUserAuthenticate
     * rejects the reply.
     */
    private void fetchFieldReportUrl() {
        // A fresh dialog replaces the field, so processFinish later dismisses this one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading pdf...");
        CommonFunctions.showHideDialog(progressDialog);
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("JobId", jobHdId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_FIELD_REPORT_URL);

        // Every request goes to the app's one request queue.
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(FieldReportActivity.this);

        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_FETCH_FIELD_REPORT_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    if (commonFunctions.isUserAuthenticate(jObj)) {
                        String pdfString = jObj.getJSONObject("RptLinkEntity").getString("fileData");
                        CommonFunctions.DownloadPdf downloadPdf = new CommonFunctions.DownloadPdf(FieldReportActivity.this, pdfString, jobNumber,"Field Report");
                        downloadPdf.execute();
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
                Toast.makeText(getApplicationContext(),
                        AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        // Volley's DefaultRetryPolicy grows the timeout by itself times the multiplier on each
        // retry. With 250000 ms, one retry and multiplier 1, the second try waits 250000 + 250000
        // = 500000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 1,
                1f));
        requestQueue.add(strReq);
    }

    /**
     * Re-reads the lock from the loaded model, because disableAllFields forced the field to "Y". A
     * locked report reopens only its signatures, stamps and remarks; an unlocked one reopens
     * everything.
     */
    private void setSaveButtonRights() {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, optionsMenu);
        isLocked = fieldHDModel.getIsLock();
        if (isLocked.equals("Y")) {
            enableFieldsWhenSigned();
        } else {
            enableFields();
        }
    }

    /**
     * isLocked stays "Y", so event rows still ignore clicks, but the sign and stamp adapters
     * receive "N" directly and their rows become editable. Photos and the other header fields stay
     * disabled.
     */
    private void enableFieldsWhenSigned(){
        btnAddSign.setVisibility(View.VISIBLE);
        btnAddStamp.setVisibility(View.VISIBLE);
        btnAddSign.setEnabled(true);
        btnAddStamp.setEnabled(true);
        signListAdapter = new SignListAdapter(this, signEntityList, fromClick, "INS","N","FIELD");
        lstSign.setAdapter(signListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
        signListAdapter.notifyDataSetChanged();
        stampListAdapter = new StampListAdapter(this, stampList, status, "N","FIELD");
        lstStamp.setAdapter(stampListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstStamp);
        stampListAdapter.notifyDataSetChanged();
        edtRemarks.setEnabled(true);
    }

    /**
     * isLocked is set to "N" before the load methods run, because each adapter takes the flag when
     * it is built.
     */
    private void enableFields() {
        edtForward.setEnabled(true);
        edtMid.setEnabled(true);
        edtAft.setEnabled(true);
        edtCurrent.setEnabled(true);
        edtWeather.setEnabled(true);
        edtSea.setEnabled(true);
        edtVisibility.setEnabled(true);
        btnAddEvent.setVisibility(View.VISIBLE);
        btnAddPhoto.setVisibility(View.VISIBLE);
        btnAddSign.setVisibility(View.VISIBLE);
        btnAddStamp.setVisibility(View.VISIBLE);
        edtRemarks.setEnabled(true);
        isLocked = "N";
        loadEventsList();
        loadPhotosList();
        lstPhotos.setVisibility(View.VISIBLE);
        signListAdapter = new SignListAdapter(this, signEntityList, fromClick, "INS",isLocked,"FIELD");
        lstSign.setAdapter(signListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
        signListAdapter.notifyDataSetChanged();
        lstSign.setVisibility(View.VISIBLE);
        loadStampList();
        lstStamp.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the four sections as one object, with the sign section taken from the field set in
     * onOptionsItemSelected. The activity closes only when isAuthenticateUser accepts the reply;
     * otherwise it stays open with the entered data.
     */
    private void saveFieldReport() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving..");
        progressDialog.show();
        // Each builder reads the adapters' current rows, so edits made inside list rows are
        // included.
        JSONArray controlEntityArray = getControlEntity();
        JSONArray eventsEntityArray = getEventsEntityArray();
        JSONArray attachmentEntityArray = getAttachmentEntityArray();
        JSONObject saveParams = new JSONObject();
        try {
            saveParams.put("ControlEntity", controlEntityArray);
            saveParams.put("EventDetailsEntity", eventsEntityArray);
            saveParams.put("ReferenceEntity", attachmentEntityArray);
            saveParams.put("SignInEntity", signInEntityArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("saveParams", saveParams.toString());
        Log.d("url", URLs.URL_SAVE_FIELD_REPORT);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(FieldReportActivity.this);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_SAVE_FIELD_REPORT, saveParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    if (commonFunctions.isAuthenticateUser(jObj)) {
                        finish();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),
                        AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        // The same timeout applies here, but without a retry: a save that times out may already
        // be stored, so it is not posted a second time.
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 0,
                1f));
        requestQueue.add(strReq);
    }

    /**
     * Confirms a save when the signature check found the last row signed and named. The dialog
     * cannot be cancelled, so only Ok, which saves, or Cancel closes it; the notify checkbox and
     * the message line are hidden.
     */
    private void createSaveAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        Button btn_positive = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btn_negative = (Button) dialogView.findViewById(R.id.btnNegative);
        CheckBox chkNotify = (CheckBox) dialogView.findViewById(R.id.chkNotify);
        chkNotify.setVisibility(View.GONE);
        txtMessage.setVisibility(View.GONE);
        final AlertDialog dialog = builder.create();
        txtTitle.setText(R.string.field_report_save_title);
        txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
        btn_negative.setText("Cancel");
        btn_positive.setText("Ok");
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                saveFieldReport();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Reads rows from the sign adapter, not from signEntityList, and writes one object per row.
     * For a new report the ids and attached date go blank; for an update they come from each row.
     * An attachment held as the string "null" is sent as an empty string.
     */
    private JSONArray getSignInEntityArray() {
        JSONArray signInEntityArray = new JSONArray();
        JSONObject signInEntity = new JSONObject();
        signedLists = signListAdapter.getSignList();
        if (signedLists != null && signedLists.size() > 0) {
            for (int i = 0; i < signedLists.size(); i++) {
                try {
                    signInEntity = new JSONObject();
                    if (status.equals("INS")) {
                        signInEntity.put("Id", "");
                        signInEntity.put("AttachmentId", "");
                        signInEntity.put("AttachedDate", "");
                    } else {
                        signInEntity.put("Id", signedLists.get(i).getId());
                        signInEntity.put("AttachmentId", signedLists.get(i).getAttachmentId());
                        signInEntity.put("AttachedDate", signedLists.get(i).getAttachedDate());
                    }
                    signInEntity.put("Name", signedLists.get(i).getName());
                    signInEntity.put("DesignationId", signedLists.get(i).getDesignationId());
                    signInEntity.put("Location",signedLists.get(i).getLocation());
                    signInEntity.put("AttachmentFile", signedLists.get(i).getAttachmentFile().equals("null") ? "" : signedLists.get(i).getAttachmentFile());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                signInEntityArray.put(signInEntity);
            }
        }
        return signInEntityArray;
    }

    /**
     * Wraps the header in a one-element array. Id is blank for a new report and the loaded model's
     * id for an update. Weather, sea and visibility are ids from the search screen or the load,
     * not the names shown on screen.
     */
    private JSONArray getControlEntity() {
        JSONArray controlEntityArray = new JSONArray();
        JSONObject controlEntity = new JSONObject();
        try {
            controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
            controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            controlEntity.put("OperationType", status);
            controlEntity.put("Forward", fieldHDModel.getForward());
            controlEntity.put("Mid", fieldHDModel.getMid());
            controlEntity.put("Aft", fieldHDModel.getAft());
            controlEntity.put("Current", fieldHDModel.getCurrent());
            controlEntity.put("WeatherCondition", fieldHDModel.getWeatherCondition());
            controlEntity.put("SeaCondition", fieldHDModel.getSeaCondition());
            controlEntity.put("Visibility", fieldHDModel.getVisibility());
            controlEntity.put("JobHdId", jobHdId);
            controlEntity.put("Remark", fieldHDModel.getRemark());
            if (status.equals("INS")) {
                controlEntity.put("Id", "");
            } else {
                controlEntity.put("Id", String.valueOf(fieldHDModel.getId()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        controlEntityArray.put(controlEntity);
        return controlEntityArray;
    }

    /**
     * Unlike attachments and signatures, events send their own ids even for a new report, so
     * status has no effect on this section.
     */
    private JSONArray getEventsEntityArray() {
        JSONArray eventsEntityArray = new JSONArray();
        JSONObject eventsEntity = null;
        addedEventsList = eventListAdapter.getEventsList();
        if (addedEventsList != null && addedEventsList.size() > 0) {
            for (int i = 0; i < addedEventsList.size(); i++) {
                try {
                    eventsEntity = new JSONObject();
                    if (String.valueOf(addedEventsList.get(i).getId()).equals("")) {
                        eventsEntity.put("Id", "");
                    } else {
                        eventsEntity.put("Id", String.valueOf(addedEventsList.get(i).getId()));
                    }
                    eventsEntity.put("TimeCommenced", addedEventsList.get(i).getTimeCommenced());
                    eventsEntity.put("TimeCompleted", addedEventsList.get(i).getTimeCompleted());
                    eventsEntity.put("EventDate", addedEventsList.get(i).getEventDate());
                    eventsEntity.put("EventDescription", addedEventsList.get(i).getEventDescription());
                    eventsEntity.put("Remarks", addedEventsList.get(i).getRemarks());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eventsEntityArray.put(eventsEntity);
            }
        }
        return eventsEntityArray;
    }

    /**
     * Puts photos first, typed IMG with an empty location, then stamps, typed STM with their
     * captured location, into one array. A row with an empty AttachmentFile is a local image, so
     * it is decoded from the path in its attachment name and Base64-encoded; any other row reuses
     * its stored data. For a new report every Id is blank.
     */
    private JSONArray getAttachmentEntityArray() {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A sample size of 2 decodes at half width and half height, a quarter of the pixels, so a
        // 4000x3000 photo becomes 2000x1500 before encoding.
        bmOptions.inSampleSize = 2;
        JSONArray attachmentEntityArray = new JSONArray();
        JSONObject attachmentEntity = null;
        addedPhotoList = photoListAdapter.getPhotosList();
        addedstampList = stampListAdapter.getStampList();
        if (addedPhotoList != null && addedPhotoList.size() > 0) {
            for (int i = 0; i < addedPhotoList.size(); i++) {
                try {
                    attachmentEntity = new JSONObject();
                    if (status.equals("INS")) {
                        attachmentEntity.put("Id", "");
                    } else {
                        attachmentEntity.put("Id", String.valueOf(addedPhotoList.get(i).getId()));
                    }
                    if (addedPhotoList.get(i).getAttachmentFile().equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(addedPhotoList.get(i).getAttachmentName(), bmOptions);
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        attachmentEntity.put("AttachmentFile", encodeDecode64.encodeFileToBase64Bitmap(bitmap));
                    } else {
                        attachmentEntity.put("AttachmentFile", addedPhotoList.get(i).getAttachmentFile());
                    }
                    attachmentEntity.put("AttachmentType", "IMG");
                    attachmentEntity.put("Location", "");
                    attachmentEntity.put("AttachmentDescription", addedPhotoList.get(i).getAttachmentDescription());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attachmentEntityArray.put(attachmentEntity);
            }
        }
        if (addedstampList != null && addedstampList.size() > 0) {
            for (int i = 0; i < addedstampList.size(); i++) {
                try {
                    attachmentEntity = new JSONObject();
                    if (status.equals("INS")) {
                        attachmentEntity.put("Id", "");
                    } else {
                        attachmentEntity.put("Id", String.valueOf(addedstampList.get(i).getId()));
                    }
                    if (addedstampList.get(i).getAttachmentFile().equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(addedstampList.get(i).getAttachmentName(), bmOptions);
                        Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        attachmentEntity.put("AttachmentFile", encodeDecode64.encodeFileToBase64Bitmap(bitmap));
                    } else {
                        attachmentEntity.put("AttachmentFile", addedstampList.get(i).getAttachmentFile());
                    }
                    attachmentEntity.put("AttachmentType", "STM");
                    attachmentEntity.put("Location", addedstampList.get(i).getLocation());
                    attachmentEntity.put("AttachmentDescription", addedstampList.get(i).getAttachmentDescription());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                attachmentEntityArray.put(attachmentEntity);
            }
        }
        return attachmentEntityArray;
    }

    /**
     * Loads any saved report for the job. The reply goes to insertFieldReportHD, which returns the
     * header model, and an empty id means none exists: the form stays blank with status "INS" and
     * the model keeps the job id. Otherwise the DAOs also parse events, references and signatures,
     * photos and stamps are read back by type IMG and STM, and the form is filled read-only.
     */
    private void fetchFieldReportDetailsByJob() {
        progressDialog.setMessage("Loading...");
        // Not cancellable, so the form cannot be used before the reply settles status.
        progressDialog.setCancelable(false);
        CommonFunctions.showHideDialog(progressDialog);
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            params.put("JobHdId", jobHdId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("params", params.toString());
        Log.d("url", URLs.URL_FETCH_FIELD_REPORT_DETAILS_BY_JOB);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(FieldReportActivity.this);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_FETCH_FIELD_REPORT_DETAILS_BY_JOB, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObj) {
                try {
                    fieldHDModel = fieldReportDao.insertFieldReportHD(jObj,jobHdId);
                    if (!fieldHDModel.getId().equals("")) {
                        eventsList = fieldReportDao.insertEventList(jObj);
                        referenceList = attachmentDao.insertReferenceList(jObj);
                        signEntityList = attachmentDao.insertSignEntityList(jObj);
                        photoList = attachmentDao.fetchImages("IMG");
                        stampList = attachmentDao.fetchImages("STM");
                        status = "UPD";
                        // This value lasts only until setFieldReportHDData calls disableAllFields,
                        // which forces "Y". The model's own flag is read again only when Edit is
                        // chosen.
                        isLocked = fieldHDModel.getIsLock();
                        setFieldReportHDData();
                    } else {
                        fieldHDModel.setJobHdId(jobHdId);
                        status = "INS";
                    }
                    edtVesselOrOther.setText(vesselName);
                    CommonFunctions.showHideDialog(progressDialog);
                    // Rebuilds the menu so that onCreateOptionsMenu sees the new status.
                    invalidateOptionsMenu();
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
                Toast.makeText(getApplicationContext(),
                        AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        strReq.setRetryPolicy(new DefaultRetryPolicy(250000, 1,
                1f));
        requestQueue.add(strReq);
    }

    /**
     * Weather, sea and visibility are stored as ids, so their names are looked up by type code
     * before display. setText fires the text watchers, which write the same values back into the
     * model.
     */
    private void setFieldReportHDData() {
        edtForward.setText(fieldHDModel.getForward());
        edtMid.setText(fieldHDModel.getMid());
        edtAft.setText(fieldHDModel.getAft());
        edtCurrent.setText(fieldHDModel.getCurrent());
        edtWeather.setText(masterDao.fetchAdminStructureName(fieldHDModel.getWeatherCondition(),"WC"));
        edtSea.setText(masterDao.fetchAdminStructureName(fieldHDModel.getSeaCondition(),"SC"));
        edtVisibility.setText(masterDao.fetchAdminStructureName(fieldHDModel.getVisibility(),"VB"));
        edtRemarks.setText(fieldHDModel.getRemark());
        disableAllFields();
    }

    /**
     * Each load method builds a new adapter from the current list, status and lock, sets it on the
     * list view and resizes the view to fit its rows. Rebuilding is how a changed list or lock
     * flag reaches the screen.
     */
    private void loadSignList() {
        signListAdapter = new SignListAdapter(this, signEntityList, fromClick, status,isLocked,"FIELD");
        lstSign.setAdapter(signListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
        signListAdapter.notifyDataSetChanged();
    }

    private void loadStampList() {
        stampListAdapter = new StampListAdapter(this, stampList, status, isLocked,"FIELD");
        lstStamp.setAdapter(stampListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstStamp);
        stampListAdapter.notifyDataSetChanged();
    }

    /**
     * Events use their own height helper, unlike the other lists.
     */
    private void loadEventsList() {
        eventListAdapter = new EventListAdapter(this, eventsList, isLocked);
        lstEvents.setAdapter(eventListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildrenForEvents(lstEvents);
        eventListAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes a row from the list named by type. With more than one row, the item at position is
     * removed and the current adapter refreshed. With one row, the position is ignored, a new
     * empty list replaces the old one and the adapter is rebuilt. A stamp retake at index 1 of [A,
     * B, C] leaves [A, C], and the new stamp is then appended to give [A, C, D].
     */
    public void removeItem(int position, String type) {
        if (type.equals("EVENT")) {
            if (eventsList.size() > 1) {
                eventsList.remove(eventsList.get(position));
                CommonFunctions.setListViewHeightBasedOnChildrenForEvents(lstEvents);
                eventListAdapter.notifyDataSetChanged();
            } else {
                eventsList.clear();
                eventsList = new ArrayList<>();
                loadEventsList();
            }
        } else if (type.equals("PHOTO")) {
            if (photoList.size() > 1) {
                photoList.remove(photoList.get(position));
                CommonFunctions.setListViewHeightBasedOnChildren(lstPhotos);
                photoListAdapter.notifyDataSetChanged();
            } else {
                photoList.clear();
                photoList = new ArrayList<>();
                loadPhotosList();
            }
        } else if (type.equals("STAMP")) {
            if (stampList.size() > 1) {
                stampList.remove(stampList.get(position));
                CommonFunctions.setListViewHeightBasedOnChildren(lstStamp);
                stampListAdapter.notifyDataSetChanged();
            } else {
                stampList.clear();
                stampList = new ArrayList<>();
                loadStampList();
            }
        } else if (type.equals("SIGN")) {
            if (signEntityList.size() > 1) {
                signEntityList.remove(signEntityList.get(position));
                CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
                signListAdapter.notifyDataSetChanged();
            } else {
                signEntityList.clear();
                signEntityList = new ArrayList<>();
                loadSignList();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }
            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // Only the first picked file is used. Its path is kept in case cropping does not
                // return a new one, and the crop screen answers with request code 2.
                if (imageFiles.size() > 0) {
                    imageFilePath = imageFiles.get(0).getAbsolutePath();
                    Intent intent = new Intent(FieldReportActivity.this, CropImageActivity.class);
                    intent.putExtra("IMAGE_PATH",imageFiles.get(0).getAbsolutePath());
                    intent.putExtra("IMAGE_NAME",imageFiles.get(0).getName());
                    startActivityForResult(intent, 2);
                }
            }
        });
        switch (requestCode) {
            case EVENT:
                if (resultCode == RESULT_OK) {
                    // fromClick decides whether the returned event replaces the selected row or is
                    // appended.
                    updatedEventModel = data.getParcelableExtra("EVENT_DETAILS");
                    if (fromClick.equals("ITEM")) {
                        updateEventsList();
                    } else {
                        eventsList.add(updatedEventModel);
                        loadEventsList();
                    }
                }
                break;
            case SearchCustomActivity.SET_SEARCH_RESULT:
                if (resultCode == RESULT_OK) {
                    // The type code routes the chosen record. WC, SC and VB show the name and
                    // store the id in the model, while DD sets the designation of the sign row at
                    // the returned position.
                    if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("WC")) {
                        edtWeather.setError(null);
                        edtWeather.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                        fieldHDModel.setWeatherCondition(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                    } else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("SC")) {
                        edtSea.setError(null);
                        edtSea.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                        fieldHDModel.setSeaCondition(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                    } else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("VB")) {
                        edtVisibility.setError(null);
                        edtVisibility.setText(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_NAME));
                        fieldHDModel.setVisibility(data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                    } else if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("DD")) {
                        signListAdapter.setDesignation(data.getExtras().getInt(SearchCustomActivity.TAG_RECORD_POSITION), data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                        signListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                // Any other result keeps the uncropped path saved when the image was picked; in
                // both cases a row is added below.
                if (resultCode == CropImageActivity.RESULT_CROPPED) {
                    imageFilePath = data.getExtras().getString("FileName");
                }
                // This clears the lock flag while the lists are rebuilt, so the new photo or
                // stamp row is created editable. The flag is put back below, so the event rows
                // of a locked report still ignore clicks.
                String lockFlag = isLocked;
                isLocked = "N";
                // "PHOTO" adds a photo row; any other value, such as "STAMP" or "RETAKE", takes
                // the stamp branch.
                if (fromClick.equals("PHOTO")) {
                    photoList.add(new ReferenceModel("", "", imageFilePath, "", "", "IMG", "", ""));
                    loadPhotosList();
                }else{
                    GPSService mGPSService = new GPSService(this);
                    mGPSService.getLocation();
                    // Without a location fix the cropped image is dropped, no stamp is added and a
                    // retaken stamp keeps its old image. This is why stamps require GPS before the
                    // picker opens.
                    if (mGPSService.isLocationAvailable){
                        if (fromClick.equals("RETAKE")){
                            removeItem(stampRetakePosition,"STAMP");
                        }
                        double latitude = mGPSService.getLatitude();
                        double longitude = mGPSService.getLongitude();
                        location = commonFunctions.getFormattedLocationInDegree(latitude, longitude);
                        // The new stamp row holds the image path, the formatted location and the
                        // current time from commonFunctions.
                        stampList.add(new ReferenceModel("", "", imageFilePath,location, commonFunctions.getCurrentSingaporeTime(), "STM", "", ""));
                        loadStampList();
                    }
                }
                isLocked = lockFlag;
                break;
            case 210:
                if (resultCode == RESULT_OK) {
                    isLocked = "N";
                    Bundle extras = data.getExtras();
                    int position = extras.getInt("POSITION");
                    fromClick = extras.getString("FROM_CLICK");
                    // Base64.DEFAULT breaks the output into lines. Once stored, the string marks
                    // the row as signed for the save check.
                    String signBase64 = Base64.encodeToString(extras.getByteArray("byteArray"), Base64.DEFAULT);
                    signEntityList.get(position).setAttachmentFile(signBase64);
                    GPSService mGPSService = new GPSService(this);
                    mGPSService.getLocation();
                    // Without a location fix the signature is still stored, but the row gets no
                    // location or date and the list is not refreshed here.
                    if (mGPSService.isLocationAvailable){
                        double latitude = mGPSService.getLatitude();
                        double longitude = mGPSService.getLongitude();
                        location = commonFunctions.getFormattedLocationInDegree(latitude, longitude);
                        signEntityList.get(position).setAttachedDate(commonFunctions.getCurrentSingaporeTime());
                        signEntityList.get(position).setLocation(location);
                        CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
                        signListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Copies the five edited fields into the existing row instead of replacing it, so the row
     * keeps its id and the save updates that event rather than adding a new one.
     */
    private void updateEventsList() {
        eventsList.get(selectedEventPosition).setEventDate(updatedEventModel.getEventDate());
        eventsList.get(selectedEventPosition).setTimeCommenced(updatedEventModel.getTimeCommenced());
        eventsList.get(selectedEventPosition).setTimeCompleted(updatedEventModel.getTimeCompleted());
        eventsList.get(selectedEventPosition).setEventDescription(updatedEventModel.getEventDescription());
        eventsList.get(selectedEventPosition).setRemarks(updatedEventModel.getRemarks());
        CommonFunctions.setListViewHeightBasedOnChildrenForEvents(lstEvents);
        eventListAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the current status and lock, so it must run again after either changes for the photo
     * rows to follow.
     */
    private void loadPhotosList() {
        photoListAdapter = new PhotoListAdapter(this, photoList, status,isLocked);
        lstPhotos.setAdapter(photoListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstPhotos);
        photoListAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a retake of the stamp at position. On the crop result that stamp is removed and the
     * new one is appended, but only if a location fix is found.
     */
    public void takeStampPhoto(int position) {
        fromClick = "RETAKE";
        stampRetakePosition = position;
        if (CommonFunctions.checkGpsEnabled()) {
            EasyImage.openChooserWithGallery(FieldReportActivity.this, "Pick source", 0);
        }else {
            CommonFunctions.createGpsAlert();
        }
    }

    @Override
    public void processFinish(String result) {
        if (!result.isEmpty()) {
            commonFunctions.shareIntent(FieldReportActivity.this,progressDialog,result,"Field",jobNumber);
        } else {
            progressDialog.dismiss();
        }
    }
}
