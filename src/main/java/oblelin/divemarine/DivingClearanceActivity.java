/*
 * Shows the diving clearance of one job, with its work items and a footer of remarks, signatures
 * and stamps, and posts changes back to the server. onCreate reads the job id from the intent and
 * calls fetchDivingClearanceByJob. Its response is stored through the DAOs and sets status to
 * "UPD" when the header has an id, otherwise "INS", and status then picks the menu and the Id
 * values the save builders send. A save tap builds the sign and detail arrays, counts unchecked
 * works and sets signed; createCheckAlert, checkSignedAndAlert and createSaveAlert can each stand
 * before saveDivingClearance posts four arrays. Picked, cropped and signed images return through
 * onActivityResult, which adds them to the lists together with a GPS location.
 */
package oblelin.divemarine;

import SQLiteHelper.AttachmentDao;
import SQLiteHelper.DivingClearanceDao;
import SQLiteHelper.MasterDao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

public class DivingClearanceActivity extends AppCompatActivity implements AsyncResponse {
    CommonFunctions commonFunctions;
    ProgressDialog progressDialog;
    DivingClearanceListAdapter divingClearanceListAdapter;
    /**
     * jobHdId goes into every request; jobNumber is used only to name the downloaded report and in
     * the share call. Both stay null when the intent carries no extras.
     */
    String jobHdId, jobNumber;
    ListView lstDivingJobs, lstStamp, lstSign;
    ArrayList<WorkModel> divingWorks;
    EditText edtRemarks;
    Button btnAddSign, btnAddStamp;
    SessionManager sessionManager;
    DivingClearanceDao divingClearanceDao;
    DivingClearanceHeaderModel divingClearanceHeaderModel;
    /**
     * status starts as "INS" and becomes "UPD" only when the fetch response holds a header id.
     * imageFilePath holds the picked image path, which a successful crop replaces. location keeps
     * the last formatted GPS position.
     */
    String imageFilePath, location, status = "INS";
    /**
     * Set to "ADD_SIGN", "STAMP" or "RETAKE" by the buttons and by takeStampPhoto, or taken from
     * the signature result. The crop result checks for "RETAKE", and the sign adapters receive
     * whatever value it holds.
     */
    String fromClick;
    /**
     * Built when the save item is tapped and read later by saveDivingClearance. Dialogs can come
     * in between, so these fields keep the arrays alive until the save is confirmed.
     */
    JSONArray signInEntityArray, divingClearanceDetailEntityArray;
    /**
     * Page rights control add (isAdd), edit (isAmend) and menu choices. The object rights are
     * scanned for a "ShareButton" entry.
     */
    PageObjectRightsModel pageRightsModel;
    ArrayList<PageObjectRightsModel> objectRightsList;
    Menu optionsMenu;
    MasterDao masterDao;
    EncodeDecode64 encodeDecode64;
    ArrayList<SignModel> signEntityList;
    AttachmentDao attachmentDao;
    SignListAdapter signListAdapter;
    /**
     * stampList feeds the stamp adapter. addedstampList is overwritten with the adapter's list
     * each time the stamp array is built.
     */
    ArrayList<ReferenceModel> stampList, addedstampList;
    StampListAdapter stampListAdapter;
    Bitmap myBitmap;
    /**
     * Set by takeStampPhoto and read when the crop result arrives, to remove the stamp being
     * replaced.
     */
    int stampRetakePosition;
    /**
     * Replaced by the sign adapter's list when the sign array is built, then scanned to set
     * signed.
     */
    ArrayList<SignModel> signedLists;
    /**
     * "Y" or "N", taken from the header of an existing clearance. Image results reset it to "N".
     * setSaveButtonRights uses it to choose between two ways of enabling the screen.
     */
    String isLocked = "N";
    /**
     * Signature state read by checkSignedAndAlert: 0 means no sign entries, 1 the last entry has
     * no file, 2 the last entry has a file and a name, and -1 means a signed entry has no name.
     */
    int signed = 0;
    /**
     * Number of work items whose check flag is "N", counted again on each save tap.
     */
    int unCheckedItems = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diving_clearance_activity);
        // Assumes the theme supplies an action bar, because getSupportActionBar is used without a
        // null check. The up arrow ends the activity in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.diving_clearance_title));

        lstDivingJobs = (ListView) findViewById(R.id.lstDivingJobs);

        LayoutInflater inflater = LayoutInflater.from(DivingClearanceActivity.this);
        // The footer holds the remarks box, the sign and stamp lists and their add buttons, so
        // they scroll below the work items. Their views are found through footerView rather than
        // through the activity.
        View footerView = inflater.inflate(R.layout.diving_clearance_footer, null, false);

        lstDivingJobs.addFooterView(footerView);

        lstSign = (ListView) footerView.findViewById(R.id.lstSign);
        lstStamp = (ListView) footerView.findViewById(R.id.lstStamp);
        edtRemarks = (EditText) footerView.findViewById(R.id.edtRemarks);
        btnAddSign = (Button) footerView.findViewById(R.id.btnAddSign);
        btnAddStamp = (Button) footerView.findViewById(R.id.btnAddStamp);

        // Set before any chooser opens. Picked and taken photos are copied into a public gallery
        // folder named "DiveMarine", and only one image can be picked at a time.
        EasyImage.configuration(this)
                .setImagesFolderName("DiveMarine")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true)
                .setAllowMultiplePickInGallery(false);

        Bundle bundle = getIntent().getExtras();
        // With no extras the bundle is null, the exception is swallowed, and both ids stay null
        // for the requests that follow.
        try {
            jobHdId = bundle.getString("JOB_HD_ID");
            jobNumber = bundle.getString("JOB_NUMBER");
        }catch (Exception e){}

        // The empty lists and placeholder adapters keep these fields non-null until the fetch
        // response or a button replaces them.
        signEntityList = new ArrayList<>();
        signListAdapter = new SignListAdapter();

        stampList = new ArrayList<>();
        stampListAdapter = new StampListAdapter();

        signedLists = new ArrayList<>();

        addedstampList = new ArrayList<>();

        masterDao = new MasterDao(this);
        attachmentDao = new AttachmentDao(this);
        commonFunctions = new CommonFunctions(this);
        sessionManager = new SessionManager(this);
        divingClearanceDao = new DivingClearanceDao(this);
        // A blank header lets the remarks watcher write into a model before the server answers.
        // The response then replaces this object.
        divingClearanceHeaderModel = new DivingClearanceHeaderModel("", "", "", "");

        encodeDecode64 = new EncodeDecode64(DivingClearanceActivity.this);
        // Rights are loaded before the fetch starts, because its response handler and
        // onCreateOptionsMenu read pageRightsModel.
        pageRightsModel = masterDao.fetchPageRights("DivingClearance");
        objectRightsList = masterDao.fetchObjectRights(pageRightsModel.getPageId());
        fetchDivingClearanceByJob();

        edtRemarks.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consumed = false;
                // Only the Done key hides the keyboard and consumes the event. Other actions
                // return false, so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager in = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    consumed = true;
                }
                return consumed;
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
                // Runs on every edit, and also when the fetch response calls setText. This keeps
                // the header remarks current for getControlEntity.
                divingClearanceHeaderModel.setRemarks(s.toString());
            }
        });

        btnAddSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromClick = "ADD_SIGN";
                // Each tap appends a blank sign row whose designation id comes from the master
                // "DD" entry. The adapter is then rebuilt over the whole list in "INS" mode, so
                // two taps show two blank rows.
                signEntityList.add(new SignModel("", "", "", masterDao.fetchAdminStructureId("Master", "DD"),
                        "", "", "", "", false));

                signListAdapter = new SignListAdapter(DivingClearanceActivity.this, signEntityList, fromClick, "INS", isLocked, "DIVING");
                lstSign.setAdapter(signListAdapter);
                CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
            }
        });


        btnAddStamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromClick = "STAMP";
                // Stamps need a location, so the chooser opens only while GPS is on. The chosen
                // image returns through EasyImage in onActivityResult and is sent on to cropping.
                if (CommonFunctions.checkGpsEnabled()) {
                    EasyImage.openChooserWithGallery(DivingClearanceActivity.this, "Pick source", 0);
                } else {
                    CommonFunctions.createGpsAlert();
                }
            }
        });

        lstStamp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a decoder with the stamp's attachment name, passes the stamp's attachment
                // file through decodeFile, and opens the result with FileOpen.
                ReferenceModel referenceModel = (ReferenceModel) parent.getAdapter().getItem(position);
                EncodeDecode64 encode = new EncodeDecode64(DivingClearanceActivity.this, referenceModel.getAttachmentName());
                commonFunctions.FileOpen(encode.decodeFile(referenceModel.getAttachmentFile()));
            }
        });
    }

    private void fetchDivingClearanceByJob() {
        // Non-cancelable, so the screen stays blocked until a response arrives. showHideDialog is
        // called once here and once more in each response path.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        CommonFunctions.showHideDialog(progressDialog);

        JSONObject params = new JSONObject();
        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            // JobHdId identifies the job on the server. If the intent gave no id, it is null here.
            params.put("JobHdId", jobHdId);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("params",params.toString());
        Log.d("url", URLs.URL_GET_DIVING_CLEARANCE);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_GET_DIVING_CLEARANCE, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        try {
                            // The header is stored and returned first, because its id decides
                            // which branch follows. The detail rows are stored before either
                            // branch reads them back.
                            divingClearanceHeaderModel = divingClearanceDao.insertDivingClearanceHeader(jObj);

                            divingClearanceDao.insertDivingClearanceDetails(jObj);

                            if (!divingClearanceHeaderModel.getId().equals("")) {
                                // An existing clearance loads its stamps, signatures and work
                                // items (the works by header id) from the response, copies the
                                // remarks and lock flag, and is shown read-only until Edit is
                                // chosen.
                                status = "UPD";
                                stampList = attachmentDao.insertReferenceList(jObj);
                                signEntityList = attachmentDao.insertSignEntityList(jObj);
                                divingWorks = masterDao.fetchDivingJobsForJob(divingClearanceHeaderModel.getId());
                                edtRemarks.setText(divingClearanceHeaderModel.getRemarks());
                                isLocked = divingClearanceHeaderModel.getIsLock();
                                loadDataAndDisableFields();

                            } else {
                                // With no saved clearance, the master list of diving jobs is
                                // shown, editable according to isLocked. A user without add rights
                                // gets the same list read-only, plus a notice.
                                status = "INS";
                                divingWorks = masterDao.fetchDivingJobs();
                                setDivingClearanceDetails();
                                if (pageRightsModel.getIsAdd().equals("N")) {
                                    loadDataAndDisableFields();
                                    Toast.makeText(getApplicationContext(), "You don't have access to add data", Toast.LENGTH_LONG).show();
                                }
                            }
                            // The menu was first built while status still held its default, so
                            // rebuilding it lets onCreateOptionsMenu choose based on the status
                            // now known.
                            invalidateOptionsMenu();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog once, whether or not the handling above failed.
                        CommonFunctions.showHideDialog(progressDialog);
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
        // Each attempt waits up to 250000 ms, about four minutes, before the default retry and
        // backoff rules apply. The same policy is used for the report and save requests.
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(250000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(strReq);
    }

    private void loadDataAndDisableFields() {
        // Used both for an existing clearance and for a user without add rights. The work adapter
        // gets "Y", the add buttons disappear, and empty sign or stamp lists are hidden rather
        // than shown blank.
        edtRemarks.setEnabled(false);
        divingClearanceListAdapter = new DivingClearanceListAdapter(DivingClearanceActivity.this, divingWorks, "Y");
        lstDivingJobs.setAdapter(divingClearanceListAdapter);

        if (signEntityList.size() > 0) {
            loadSignList();
        } else {
            lstSign.setVisibility(View.GONE);
        }

        if (stampList.size() > 0) {
            loadStampList();
        } else {
            lstStamp.setVisibility(View.GONE);
        }

        btnAddSign.setVisibility(View.GONE);
        btnAddStamp.setVisibility(View.GONE);
    }

    private void loadSignList() {
        // Rebuilt with the current status, fromClick and isLocked, so the sign adapter matches the
        // present state. The height call lets a list nested in the footer show all its rows.
        signListAdapter = new SignListAdapter(DivingClearanceActivity.this, signEntityList, fromClick, status, isLocked, "DIVING");
        lstSign.setAdapter(signListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
        signListAdapter.notifyDataSetChanged();
    }

    private void loadStampList() {
        // Rebuilt after every change to stampList, or after it is replaced, so the adapter always
        // holds the current list object.
        stampListAdapter = new StampListAdapter(DivingClearanceActivity.this, stampList, status, isLocked, "DIVING");
        lstStamp.setAdapter(stampListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstStamp);
        stampListAdapter.notifyDataSetChanged();
    }

    private void setDivingClearanceDetails() {

        // Only the new-clearance path calls this. isLocked is still "N" at that point unless
        // something set it earlier.
        divingClearanceListAdapter = new DivingClearanceListAdapter(DivingClearanceActivity.this, divingWorks, isLocked);
        lstDivingJobs.setAdapter(divingClearanceListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // "INS" with add rights shows only Save. "INS" without them shows no extra items. "UPD"
        // shows the multi-option menu with lock hidden, Edit only with the amend right, and Share
        // only when a "ShareButton" object right is "Y".
        if (status.equals("INS") && pageRightsModel.getIsAdd().equals("Y")) {
            inflater.inflate(R.menu.save, menu);
        } else if (status.equals("UPD")) {
            inflater.inflate(R.menu.multiple_option_menu, menu);

            MenuItem lockUnlock = menu.findItem(R.id.action_lock_unlock);
            lockUnlock.setVisible(false);

            MenuItem edit = menu.findItem(R.id.action_edit);
            if (pageRightsModel.getIsAmend().equals("Y")) {
                edit.setVisible(true);
            } else {
                edit.setVisible(false);
            }

            for (int i = 0; i < objectRightsList.size(); i++) {
                if (objectRightsList.get(i).getObjectName().equals("ShareButton") && objectRightsList.get(i).getPermission().equals("Y")) {
                    MenuItem share = menu.findItem(R.id.action_share);
                    share.setVisible(true);
                }
            }
        }
        // Kept so the Edit action can clear this menu and inflate Save into it.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                DivingClearanceActivity.this.finish();
                break;
            case R.id.actionItem:
                // The count and the signature state restart on every save attempt.
                unCheckedItems = 0;
                signed = 0;
                // The arrays are built first because building them refreshes divingWorks and
                // signedLists from the adapters, and the counts below read those refreshed lists.
                signInEntityArray = getSignInEntityArray();
                divingClearanceDetailEntityArray = getDivingClearanceDetailEntityArray();

                // Example: five works with two flagged "N" give unCheckedItems = 2. The warning
                // then reads "2 items unchecked.Do you still wish to save?" before any signature
                // check.
                for (int i = 0; i < divingWorks.size(); i++) {
                    if (divingWorks.get(i).getIsChecked().equals("N")) {
                        unCheckedItems++;
                    }
                }

                // Each pass overwrites signed, so the value left after the loop comes from the
                // last entry, unless a file with a blank or "null" name ends the loop at -1. A
                // blank or "null" file gives 1, and a file with a name gives 2.
                // checkSignedAndAlert reads this value.
                for (int i = 0; i < signedLists.size(); i++){
                    if (signedLists.get(i).getAttachmentFile().equals("") || signedLists.get(i).getAttachmentFile().equals(null) || signedLists.get(i).getAttachmentFile().equals("null")){
                        signed = 1;
                    } else {
                        if (signedLists.get(i).getName().equals("") || signedLists.get(i).getName().equals(null) || signedLists.get(i).getName().equals("null")) {
                            signed = -1;
                            break;
                        } else {
                            signed = 2;
                        }
                    }
                }

                // Unchecked works must be confirmed first. Only then do the signature rules in
                // checkSignedAndAlert apply.
                if (unCheckedItems > 0) {
                    createCheckAlert();
                }else{
                    checkSignedAndAlert();
                }
                break;
            case R.id.action_edit:
                // Clears the multi-option menu and inflates Save into it, then enables the fields
                // for editing.
                optionsMenu.clear();
                setSaveButtonRights();
                break;
            case R.id.action_share:
                fetchDivingClearanceReportUrl();
                break;
            default:
                break;
        }
        return true;
    }

    private void createCheckAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DivingClearanceActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) dialogView.findViewById(R.id.txtMessage);
        Button btn_positive = (Button) dialogView.findViewById(R.id.btnPositive);
        Button btn_negative = (Button) dialogView.findViewById(R.id.btnNegative);
        CheckBox chkNotify = (CheckBox) dialogView.findViewById(R.id.chkNotify);
        chkNotify.setVisibility(View.GONE);
        txtMessage.setVisibility(View.GONE);

        // Built from the count made in the last save tap. The title is the only visible text,
        // since the message view is hidden.
        String title = unCheckedItems + " items unchecked.Do you still wish to save?";

        final AlertDialog dialog = builder.create();
        txtTitle.setText(title);
        txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));

        btn_negative.setText("Cancel");
        btn_positive.setText("Ok");

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok continues to the signature check using the signed value already computed.
                // Cancel only closes the dialog, and the next save tap rebuilds every array.
                dialog.cancel();
                checkSignedAndAlert();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    private void checkSignedAndAlert(){
        // Example: signs with files and names give 2, which asks for confirmation before saving.
        // No sign entries (0) or a last entry without a file (1) save at once. -1 shows the
        // missing-name notice and does not save.
        if (signed == 2){
            createSaveAlert();
        }else if (signed == 1 || signed == 0){
            saveDivingClearance();
        }else{
            if (signed == -1){
                Toast.makeText(this, "Please enter the name of authorized person in signed boxes", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setSaveButtonRights() {
        MenuInflater inflater = getMenuInflater();
        // optionsMenu was cleared just before, so Save becomes its only item.
        inflater.inflate(R.menu.save, optionsMenu);

        if (isLocked.equals("Y")) {
            enableFieldsWhenSigned();
        } else {
            enableFields();
        }
    }

    private void enableFields() {
        // The work items become editable ("N"). Sign rows are rebuilt in "INS" mode, and the sign
        // and stamp lists are shown even when empty so new entries can be added.
        divingClearanceListAdapter = new DivingClearanceListAdapter(DivingClearanceActivity.this, divingWorks, "N");
        lstDivingJobs.setAdapter(divingClearanceListAdapter);

        btnAddSign.setVisibility(View.VISIBLE);
        btnAddStamp.setVisibility(View.VISIBLE);
        edtRemarks.setEnabled(true);

        signListAdapter = new SignListAdapter(DivingClearanceActivity.this, signEntityList, fromClick, "INS", isLocked, "DIVING");
        lstSign.setAdapter(signListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
        signListAdapter.notifyDataSetChanged();
        lstSign.setVisibility(View.VISIBLE);

        loadStampList();
        lstStamp.setVisibility(View.VISIBLE);
    }

    private void enableFieldsWhenSigned() {
        btnAddSign.setVisibility(View.VISIBLE);
        btnAddStamp.setVisibility(View.VISIBLE);
        btnAddSign.setEnabled(true);
        btnAddStamp.setEnabled(true);

        // A locked clearance keeps the read-only work adapter from loadDataAndDisableFields. Only
        // signatures, stamps and remarks reopen, and the sign adapter gets "IN" with lock "N".
        signListAdapter = new SignListAdapter(DivingClearanceActivity.this, signEntityList, fromClick, "IN", "N", "DIVING");
        lstSign.setAdapter(signListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
        signListAdapter.notifyDataSetChanged();
        lstSign.setVisibility(View.VISIBLE);

        stampListAdapter = new StampListAdapter(DivingClearanceActivity.this, stampList, status, "N", "DIVING");
        lstStamp.setAdapter(stampListAdapter);
        CommonFunctions.setListViewHeightBasedOnChildren(lstStamp);
        stampListAdapter.notifyDataSetChanged();
        lstStamp.setVisibility(View.VISIBLE);
        edtRemarks.setEnabled(true);
    }

    private void fetchDivingClearanceReportUrl() {
        progressDialog = new ProgressDialog(this);
        // Unlike the fetch dialog this one is cancelable. It is closed again in each response
        // path.
        progressDialog.setMessage("Downloading pdf...");
        CommonFunctions.showHideDialog(progressDialog);

        JSONObject params = new JSONObject();
        try {
            params.put("UserId", String.valueOf(sessionManager.getUserId()));
            params.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            // The report request sends the job id as "JobId", while the fetch request uses
            // "JobHdId".
            params.put("JobId", jobHdId);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("params",params.toString());
        Log.d("url", URLs.URL_FETCH_DIVING_CLEARANCE_REPORT_URL);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(this);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_FETCH_DIVING_CLEARANCE_REPORT_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        try {
                            if (commonFunctions.isUserAuthenticate(jObj)) {
                                // Only an authenticated response is read. Its RptLinkEntity
                                // fileData string is handed to DownloadPdf along with jobNumber
                                // and the label "Diving Clearance".
                                String pdfString = jObj.getJSONObject("RptLinkEntity").getString("fileData");
                                CommonFunctions.DownloadPdf downloadPdf = new CommonFunctions.DownloadPdf(DivingClearanceActivity.this, pdfString, jobNumber, "Diving Clearance");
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
                Toast.makeText(getApplicationContext(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(250000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(strReq);
    }


    private void createSaveAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DivingClearanceActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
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
        // Confirmation shown only when signed is 2. Ok saves, and Cancel closes without saving.
        txtTitle.setText(R.string.diving_title);
        txtTitle.setTextColor(getResources().getColor(R.color.colorPrimary));

        btn_negative.setText("Cancel");
        btn_positive.setText("Ok");

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                saveDivingClearance();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void saveDivingClearance() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving..");
        CommonFunctions.showHideDialog(progressDialog);
        // The control and stamp arrays are built now. The detail and sign arrays come from the
        // save tap that led here.
        JSONArray controlEntityArray = getControlEntity();
        JSONArray stampEntityArray = getStampEntityArray();

        JSONObject saveParams = new JSONObject();
        try {
            saveParams.put("ControlEntity", controlEntityArray);
            saveParams.put("DivingClearanceDtEntity", divingClearanceDetailEntityArray);
            saveParams.put("ReferenceEntity", stampEntityArray);
            saveParams.put("SignInEntity", signInEntityArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("saveParams", saveParams.toString());
        Log.d("url", URLs.URL_SAVE_DIVING_CLEARANCE);
        RequestQueue requestQueue = CommonFunctions.getRequestQueue(DivingClearanceActivity.this);
        JsonObjectRequest strReq = new JsonObjectRequest(Request.Method.POST,
                URLs.URL_SAVE_DIVING_CLEARANCE, saveParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jObj) {
                        try {
                            // An authenticated save sends a push notification, closes this screen
                            // and opens the job screen on the diving page. Otherwise the dialog
                            // closes and the screen stays open.
                            if (commonFunctions.isAuthenticateUser(jObj)) {
                                commonFunctions.sendCommonPushNotification(sessionManager.getUserId(), sessionManager.getDeviceId());
                                DivingClearanceActivity.this.finish();
                                Intent intent = new Intent(DivingClearanceActivity.this, JobMainActivity.class);
                                intent.putExtra("JOB_HD_ID", jobHdId);
                                intent.putExtra("PAGE_NAME", "DIVING");
                                startActivity(intent);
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
        strReq.setRetryPolicy(
                new DefaultRetryPolicy(250000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        requestQueue.add(strReq);
    }

    private JSONArray getSignInEntityArray() {
        JSONArray signInEntityArray = new JSONArray();
        JSONObject signInEntity = new JSONObject();

        // Reads the adapter's current rows so that names and images entered in the list are
        // included.
        signedLists = signListAdapter.getSignList();

        if (signedLists != null && signedLists.size() > 0) {
            for (int i = 0; i < signedLists.size(); i++) {
                try {
                    signInEntity = new JSONObject();
                    // A new clearance sends blank Id, AttachmentId and AttachedDate for every row.
                    // An update sends each row's stored values. The text "null" in a file is sent
                    // as an empty string.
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
                    signInEntity.put("Location", signedLists.get(i).getLocation());
                    signInEntity.put("AttachmentFile", signedLists.get(i).getAttachmentFile().equals("null") ? "" : signedLists.get(i).getAttachmentFile());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The object is added even if a put fails, so the array always has one entry per
                // sign row.
                signInEntityArray.put(signInEntity);
            }
        }
        return signInEntityArray;
    }

    private JSONArray getDivingClearanceDetailEntityArray() {
        JSONArray divingClearanceDetailEntityArray = new JSONArray();
        JSONObject divingClearanceDetailEntity = null;

        // Needs divingClearanceListAdapter, which is only set once the fetch response has arrived.
        // divingWorks is replaced by the adapter's list, so the edited flags and remarks are what
        // get sent and counted.
        divingWorks = divingClearanceListAdapter.getDivingJobList();
        for (int i = 0; i < divingWorks.size(); i++) {
            try {
                divingClearanceDetailEntity = new JSONObject();
                divingClearanceDetailEntity.put("Id", divingWorks.get(i).getDivingDetailsId());
                divingClearanceDetailEntity.put("WorkId", divingWorks.get(i).getId());
                divingClearanceDetailEntity.put("Remarks", divingWorks.get(i).getRemarks());
                divingClearanceDetailEntity.put("Is_Checked", divingWorks.get(i).getIsChecked());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            divingClearanceDetailEntityArray.put(divingClearanceDetailEntity);
        }
        return divingClearanceDetailEntityArray;
    }

    private JSONArray getStampEntityArray() {

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // Decodes at half width and half height, so a 4000x3000 photo becomes 2000x1500 before it
        // is encoded.
        bmOptions.inSampleSize = 2;

        JSONArray attachmentEntityArray = new JSONArray();
        JSONObject attachmentEntity = null;

        addedstampList = stampListAdapter.getStampList();
        if (addedstampList != null && addedstampList.size() > 0) {
            for (int i = 0; i < addedstampList.size(); i++) {
                try {
                    attachmentEntity = new JSONObject();
                    if (status.equals("INS")) {
                        attachmentEntity.put("Id", "");
                    } else {
                        attachmentEntity.put("Id", String.valueOf(addedstampList.get(i).getId()));
                    }
                    // An empty attachment file marks a stamp added on this device. Its attachment
                    // name field is read as a file path, decoded and encoded. Stamps that came
                    // from the server resend their stored file unchanged.
                    if (addedstampList.get(i).getAttachmentFile().equals("")) {

                        Bitmap bitmap = BitmapFactory.decodeFile(addedstampList.get(i).getAttachmentName(), bmOptions);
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

    private JSONArray getControlEntity() {
        JSONArray controlEntityArray = new JSONArray();
        // The server receives a one-element array. DcHdId is blank for a new clearance and holds
        // the header id for an update.
        JSONObject controlEntity = new JSONObject();

        try {
            controlEntity.put("UserId", String.valueOf(sessionManager.getUserId()));
            controlEntity.put("DeviceId", String.valueOf(sessionManager.getDeviceId()));
            controlEntity.put("OperationType", status);
            controlEntity.put("JobHdId", jobHdId);
            controlEntity.put("Remark", divingClearanceHeaderModel.getRemarks());

            if (status.equals("INS")) {
                controlEntity.put("DcHdId", "");
            } else {
                controlEntity.put("DcHdId", divingClearanceHeaderModel.getId());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        controlEntityArray.put(controlEntity);
        return controlEntityArray;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage handles its own request codes first. A picked image is sent to
        // CropImageActivity with request code 2, and its result comes back to case 2 below.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {

                if (imageFiles.size() > 0) {
                    imageFilePath = imageFiles.get(0).getAbsolutePath();
                    Intent intent = new Intent(DivingClearanceActivity.this, CropImageActivity.class);
                    intent.putExtra("IMAGE_PATH", imageFilePath);
                    intent.putExtra("IMAGE_NAME", imageFiles.get(0).getName());
                    startActivityForResult(intent, 2);
                }
            }
        });
        switch (requestCode) {
            case SearchCustomActivity.SET_SEARCH_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // Only designation searches ("DD") are applied, to the sign row at the
                    // returned position.
                    if (data.getExtras().getString(SearchCustomActivity.TAG_RECORD_TYPE).equals("DD")) {
                        signListAdapter.setDesignation(data.getExtras().getInt(SearchCustomActivity.TAG_RECORD_POSITION), data.getExtras().getString(SearchCustomActivity.TAG_RECORD_ID));
                        signListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 210:
                if (resultCode == RESULT_OK) {
                    isLocked = "N";
                    Bundle extras = data.getExtras();
                    int position = extras.getInt("POSITION");
                    fromClick = extras.getString("FROM_CLICK");
                    // The signature bytes are Base64-encoded with DEFAULT flags, which insert line
                    // breaks, and stored on the row before the location check.
                    String signBase64 = Base64.encodeToString(extras.getByteArray("byteArray"), Base64.DEFAULT);

                    signEntityList.get(position).setAttachmentFile(signBase64);

                    GPSService mGPSService = new GPSService(this);
                    mGPSService.getLocation();

                    // Without a location, the break leaves the switch here. The image stays set,
                    // but date and location are not filled, and the list height and refresh below
                    // are skipped.
                    if (!mGPSService.isLocationAvailable) {
                        break;
                    }
                    double latitude = mGPSService.getLatitude();
                    double longitude = mGPSService.getLongitude();
                    location = commonFunctions.getFormattedLocationInDegree(latitude, longitude);

                    signEntityList.get(position).setAttachedDate(commonFunctions.getCurrentSingaporeTime());
                    signEntityList.get(position).setLocation(location);
                }

                CommonFunctions.setListViewHeightBasedOnChildren(lstSign);
                signListAdapter.notifyDataSetChanged();
                break;
            case 2:
                // The crop screen returns 2 with the cropped file name
                if (resultCode == CropImageActivity.RESULT_CROPPED) {
                    imageFilePath = data.getExtras().getString("FileName");
                }

                isLocked = "N";

                GPSService mGPSService = new GPSService(this);
                mGPSService.getLocation();

                // A stamp is added only when a location is available. Otherwise the cropped image
                // is dropped, and a retaken stamp keeps its old image.
                if (mGPSService.isLocationAvailable) {
                    // A retake removes the old stamp and appends the new one at the end. For
                    // example, retaking position 0 of [A, B] gives [B, new].
                    if (fromClick.equals("RETAKE")) {
                        removeItem(stampRetakePosition, "STAMP");
                    }
                    double latitude = mGPSService.getLatitude();
                    double longitude = mGPSService.getLongitude();
                    location = commonFunctions.getFormattedLocationInDegree(latitude, longitude);

                    // The new stamp carries the image path, the formatted location, the current
                    // time from getCurrentSingaporeTime and type "STM". getStampEntityArray later
                    // encodes it from the path.
                    stampList.add(new ReferenceModel("", "", imageFilePath, location, commonFunctions.getCurrentSingaporeTime(), "STM", "", ""));
                    loadStampList();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void removeItem(int position, String type) {
        if (type.equals("STAMP")) {
            // With two or more entries, the row is removed by object equality and the current
            // adapter is refreshed. A single entry leaves the field as a fresh empty list, and the
            // adapter is rebuilt around it.
            if (stampList.size() > 1) {
                stampList.remove(stampList.get(position));
                CommonFunctions.setListViewHeightBasedOnChildren(lstStamp);
                stampListAdapter.notifyDataSetChanged();
            } else {
                stampList.clear();
                stampList = new ArrayList<>();
                loadStampList();
            }
        }else if (type.equals("SIGN")) {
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
    public void processFinish(String result) {
        // AsyncResponse callback. A non-empty result is passed to shareIntent with the current
        // progressDialog, and an empty one only dismisses that dialog.
        if (!result.isEmpty()) {
            commonFunctions.shareIntent(DivingClearanceActivity.this, progressDialog, result, "Diving Clearance", jobNumber);
        } else {
            progressDialog.dismiss();
        }
    }

    public void takeStampPhoto(int position) {
        // Marks the next crop result as a replacement for the stamp at this position. The same GPS
        // check applies as for a new stamp.
        fromClick = "RETAKE";
        stampRetakePosition = position;
        if (CommonFunctions.checkGpsEnabled()) {
            EasyImage.openChooserWithGallery(DivingClearanceActivity.this, "Pick source", 0);
        } else {
            CommonFunctions.createGpsAlert();
        }
    }
}
