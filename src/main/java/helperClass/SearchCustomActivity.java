/*
 * Lets the user pick one record from a searchable list and returns it to the calling screen as an
 * activity result. The caller's intent extras supply the hint, the search type, prefilled text, a
 * position, a parent id and a member list; the search type then decides both which list is loaded
 * and how the keyboard's Done key behaves. A search field inflated into the action bar drives
 * filtering through the adapter's Filter. Tapping a row returns its id and value with RESULT_OK,
 * while Done can return typed free text or empty values for some types. The list is loaded 50 ms
 * after creation.
 */
package helperClass;

import SQLiteHelper.MasterDao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oblelin.divemarine.R;

public class SearchCustomActivity extends AppCompatActivity {
    /**
     * Keys for the result Intent extras, holding the picked record's id, name, search type and the
     * caller's position.
     */
    public static String TAG_RECORD_TYPE = "TAG_RECORD_TYPE";
    public static String TAG_RECORD_ID = "TAG_RECORD_ID";
    public static String TAG_RECORD_NAME = "TAG_RECORD_NAME";
    public static String TAG_RECORD_POSITION = "TAG_RECORD_POSITION";
    public static final int SET_SEARCH_RESULT = 200;
    String searchType;
    String hint;
    TextView txtCancel;
    private ListView mSearchList;
    private EditText edtSearch;
    List<SpinnerObject> searchList;
    SearchResultsAdapter adapter;
    MasterDao masterDao;
    ImageView imgBackArrow, imgCancel;
    String data;
    String id;
    SessionManager session;
    /**
     * Echoed back unchanged in the row-tap result; getInt gives 0 when the POSITION extra is
     * absent.
     */
    int pos;
    /**
     * Replaced by the bundle's list when extras exist, and getStringArrayList returns null if that
     * extra is missing; only TM searches use it.
     */
    ArrayList<String> selectedMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_custom_activity);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Context themedContext = getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout size comes from the MATCH_PARENT params given
        // to setCustomView.
        View customActionView = inflater.inflate(R.layout.search_custom_activity_action_bar, null);
        actionBar.setCustomView(customActionView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        // setDisplayOptions replaces all display flags, so only the custom search bar shows,
        // without title or home.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        imgBackArrow = (ImageView) customActionView.findViewById(R.id.imgBackArrow);
        imgCancel = (ImageView) customActionView.findViewById(R.id.imgCancel);
        edtSearch = (EditText) customActionView.findViewById(R.id.edtSearch);
        session = new SessionManager(this);
        masterDao = new MasterDao(this);
        Bundle bundle = getIntent().getExtras();
        adapter = new SearchResultsAdapter(this);
        mSearchList = (ListView) findViewById(R.id.listView);
        searchList = new ArrayList<>();
        selectedMemberList = new ArrayList<>();
        if (bundle != null) {
            hint = bundle.getString("HINT");
            searchType = bundle.getString("TYPE");
            data = bundle.getString("DATA");
            pos = bundle.getInt("POSITION");
            id = bundle.getString("ID");
            selectedMemberList = bundle.getStringArrayList("SELECTED_MEMBER_LIST");
        }

        edtSearch.setHint("Search " + hint);
        // The prefilled text is set before the TextWatcher is attached, so it does not start a
        // filter, and the list loaded later starts unfiltered until the text changes.
        edtSearch.setText(data);

        // Posting the load to the main thread's queue lets onCreate return first; the list has no
        // adapter until the task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSearchList();
            }
        }, 50);

        mSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The item comes from the adapter's current filtered list, so the tapped position
                // matches the row on screen even after filtering.
                SpinnerObject objSearch = (SpinnerObject) parent.getAdapter().getItem(position);
                Intent resultIntent = new Intent();
                resultIntent.putExtra(TAG_RECORD_ID, objSearch.getId());
                resultIntent.putExtra(TAG_RECORD_NAME, objSearch.getValue());
                resultIntent.putExtra(TAG_RECORD_TYPE, searchType);
                resultIntent.putExtra(TAG_RECORD_POSITION, pos);
                // The result must be set before finishing; finishAfterTransition on API 21 and up
                // lets an exit transition run first.
                setResult(Activity.RESULT_OK, resultIntent);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                // Hides the soft keyboard using the tapped row's window token.
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        imgBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the TextWatcher, which filters with an empty string and
                // so shows the full list again.
                edtSearch.setText("");
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                Intent intent = new Intent();
                // Only Done returns data. CLN, VSL and LOCATION accept free text with an empty id,
                // and DC or DD with empty text return empty values to clear the field. Any other
                // Done closes without setting a result. Other actions are left to the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (searchType.equals("CLN") || searchType.equals("VSL") || searchType.equals("LOCATION")) {
                        intent.putExtra(TAG_RECORD_ID, "");
                        intent.putExtra(TAG_RECORD_NAME, edtSearch.getText().toString());
                        intent.putExtra(TAG_RECORD_TYPE, searchType);
                    } else if ((searchType.equals("DC") && edtSearch.getText().toString().isEmpty()) || (searchType.equals("DD") && edtSearch.getText().toString().isEmpty())) {
                        intent.putExtra(TAG_RECORD_ID, "");
                        intent.putExtra(TAG_RECORD_NAME, "");
                        intent.putExtra(TAG_RECORD_TYPE, searchType);
                    } else {
                        // Returning true consumes Done; with no result set, the caller gets
                        // RESULT_CANCELED.
                        finish();
                        return true;
                    }
                } else
                    return false;
                moveToActivity(intent, textView);
                return true;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the adapter installed by setSearchList rather than the adapter field,
                // which is never attached to the list; both this callback and afterTextChanged
                // start a filter for each edit.
                SearchResultsAdapter adapter = (SearchResultsAdapter) mSearchList.getAdapter();
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                SearchResultsAdapter adapter = (SearchResultsAdapter) mSearchList.getAdapter();
                adapter.getFilter().filter(s.toString());
            }
        });

    }

    /**
     * Returns the given intent to the caller with RESULT_OK instead of starting an activity,
     * closes the screen and hides the keyboard through the text field's window token.
     */
    private void moveToActivity(Intent intent, TextView textView) {
        setResult(RESULT_OK, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
    }

    /**
     * Chooses the DAO query from searchType: PORT and LOCATION are narrowed by the id extra, TM
     * receives the selected member list, and any other type, including DC and DD, goes to
     * fetchAdminStructure with the type string itself.
     */
    private void setSearchList() {
        if (searchType.equals("VSL")) {
            searchList = masterDao.fetchVesselList();
        } else if (searchType.equals("TM")) {
            searchList = masterDao.fetchUserList(selectedMemberList);
        } else if (searchType.equals("COUNTRY")) {
            searchList = masterDao.fetchCountryList();
        } else if (searchType.equals("PORT")) {
            searchList = masterDao.fetchPortList(id);
        } else if (searchType.equals("LOCATION")) {
            searchList = masterDao.fetchLocationList(id);
        } else {
            searchList = masterDao.fetchAdminStructure(searchType);
        }
        // A fresh three-argument adapter replaces the list's previous one, so filtering always
        // starts from this loaded list.
        SearchResultsAdapter adapter = new SearchResultsAdapter(this, searchList, searchType);
        mSearchList.setTextFilterEnabled(true);
        mSearchList.setAdapter(adapter);
    }
}
