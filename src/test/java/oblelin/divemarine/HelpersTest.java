/*
 * Exercises the client picker opened from the job details screen and the shared helper classes,
 * under Robolectric with native graphics so that real bitmaps can be encoded and decoded. The
 * helpers covered are date and MIME conversion, the authentication check on server answers,
 * coordinate formatting, dialog toggling, Base64 image round trips, and the DAO writes into
 * SQLite. Each test builds its own activity or context and asserts on returned values or stored
 * rows. The picker test relies on HomeTest.startHome signing in and loading the master data before
 * the details screen opens its picker.
 */
package oblelin.divemarine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import helperClass.CommonFunctions;
import helperClass.EncodeDecode64;
import helperClass.SearchCustomActivity;
import SQLiteHelper.AttachmentDao;
import SQLiteHelper.AttachmentDbHelper;
import SQLiteHelper.DivingClearanceDao;
import SQLiteHelper.DivingClearanceDbHelper;
import SQLiteHelper.FieldReportDao;
import SQLiteHelper.FieldReportDbHelper;
import SQLiteHelper.MasterDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * The search picker over the master data the home screen loaded, and the rules of the helper
 * classes the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest extends AppTest {

    /**
     * Follows the path a user takes: the home menu leads to the details screen, and a tap on the
     * client field launches the picker for a result. The picked row is then handed back with
     * receiveResult, so the details screen fills its field as it would on a real return.
     */
    @Test
    public void clientPickerListsFiltersAndReturnsTheMasterData() {
        HomeActivity home = HomeTest.startHome("1");
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_new_job));
        JobDetailsActivity details = Robolectric.buildActivity(JobDetailsActivity.class, nextStarted(home)).setup().get();
        details.edtClient.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(details).getNextStartedActivityForResult();
        SearchCustomActivity search = Robolectric.buildActivity(SearchCustomActivity.class, picker.intent).setup().get();
        // Advancing the main looper by 100 ms lets the picker finish filling its list before the
        // adapter count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        final ListView list = search.findViewById(R.id.listView);
        String shown = texts(list);
        // The picker lists the three clients loaded for user 1 and nothing more.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shown, shown.contains("Pacific Shipping Pte Ltd") && shown.contains("Oceanic Tankers Ltd")
                && shown.contains("Harbour Marine Services"));

        EditText edtSearch = search.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        assertEquals("Search Client", edtSearch.getHint().toString());
        // The uppercase query still matches the mixed-case name, so the filter ignores case.
        edtSearch.setText("OCEAN");
        // The count is polled because the list changes only after the filter has run, not on the
        // same call as setText.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A click carrying a real item view selects position 0, the only row left.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        // The result carries the record's id and a type code, both as string extras.
        assertEquals("102", result.getStringExtra(SearchCustomActivity.TAG_RECORD_ID));
        assertEquals("CLN", result.getStringExtra(SearchCustomActivity.TAG_RECORD_TYPE));
        // Passing back the same request intent lets the details screen match the result to its
        // client request and fill the field.
        shadowOf(details).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals("Oceanic Tankers Ltd", details.edtClient.getText().toString());
    }

    /**
     * changeDateFormat parses the text with the first format and prints it with the second. Text
     * that the first format cannot parse is returned unchanged, as TBA shows.
     */
    @Test
    public void datesConvertAndUnparseableTextStaysAsItIs() {
        CommonFunctions functions = new CommonFunctions(Robolectric.setupActivity(Activity.class));
        SimpleDateFormat numeric = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat named = new SimpleDateFormat("dd-MMM-yyyy");
        assertEquals("17-Dec-2026", functions.changeDateFormat("17-12-2026", numeric, named));
        assertEquals("05-01-2027", functions.changeDateFormat("05-Jan-2027", named, numeric));
        assertEquals("TBA", functions.changeDateFormat("TBA", numeric, named));
        // GregorianCalendar months are zero-based, so month 11 is the twelfth month, printed as
        // its short name in day-month-year order.
        assertEquals("17-Dec-2026", CommonFunctions.convertGregorianCalendar(new GregorianCalendar(2026, 11, 17)));
    }

    /**
     * The extension is matched regardless of case, and a space in the path does not matter. An
     * unknown extension, or none at all, falls back to application/octet-stream instead of null.
     */
    @Test
    public void filesOfNoKnownTypeGetAGenericMimeTypeNeverNull() {
        CommonFunctions functions = new CommonFunctions(Robolectric.setupActivity(Activity.class));
        assertEquals("image/jpeg", functions.getMimeType("/files/hull photo.JPG"));
        assertEquals("application/octet-stream", functions.getMimeType("/files/dive.log9"));
        assertEquals("application/octet-stream", functions.getMimeType("/files/README"));
    }

    /**
     * Both checks accept only an IsAuthenticated value of Y. N, a missing key and, for
     * isUserAuthenticate, a null object all give false.
     */
    @Test
    public void onlyAnAnswerMarkedYIsAuthenticated() throws Exception {
        CommonFunctions functions = new CommonFunctions(Robolectric.setupActivity(Activity.class));
        assertTrue(functions.isAuthenticateUser(new JSONObject("{\"IsAuthenticated\":\"Y\"}")));
        assertTrue(functions.isUserAuthenticate(new JSONObject("{\"IsAuthenticated\":\"Y\",\"UserList\":[]}")));
        assertFalse(functions.isAuthenticateUser(new JSONObject("{\"IsAuthenticated\":\"N\"}")));
        assertFalse(functions.isUserAuthenticate(new JSONObject("{\"IsAuthenticated\":\"N\"}")));
        assertFalse(functions.isAuthenticateUser(new JSONObject("{\"JobList\":[]}")));
        assertFalse(functions.isUserAuthenticate(null));
    }

    /**
     * Each coordinate splits into whole degrees and the fraction times 60 as minutes to three
     * places. For example, 1.2644 gives 1 degree and 0.2644 × 60 = 15.864 minutes, and 103.8222
     * gives 0.8222 × 60 = 49.332. Negative values print their absolute size with S or W instead of
     * N or E.
     */
    @Test
    public void locationsShowDegreesMinutesAndHemisphere() {
        CommonFunctions functions = new CommonFunctions(Robolectric.setupActivity(Activity.class));
        assertEquals("1\u00b0 15.864' N 103\u00b0 49.332' E", functions.getFormattedLocationInDegree(1.2644, 103.8222));
        assertEquals("33\u00b0 51.408' S 151\u00b0 12.918' W", functions.getFormattedLocationInDegree(-33.8568, -151.2153));
    }

    /**
     * showHideDialog shows a hidden dialog and hides a showing one, so two calls in a row leave it
     * hidden.
     */
    @Test
    public void progressDialogToggles() {
        ProgressDialog dialog = new ProgressDialog(Robolectric.setupActivity(Activity.class));
        CommonFunctions.showHideDialog(dialog);
        assertTrue(dialog.isShowing());
        CommonFunctions.showHideDialog(dialog);
        assertFalse(dialog.isShowing());
    }

    /**
     * Encoding a bitmap and decoding the Base64 text must give back the same 40 × 30 size.
     * decodeFile writes the decoded bytes to the path given to the constructor and returns that
     * file. With no data to decode it still returns a File at that path, so an already stored
     * local stamp is used as it is.
     */
    @Test
    public void imagesSurviveBase64AndLocalStampsKeepTheirPath() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A uniform fill gives the encoder real pixel content to compress.
        bitmap.eraseColor(0xFF0000FF);
        String base64 = new EncodeDecode64(activity).encodeFileToBase64Bitmap(bitmap);
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap back = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());

        File file = new EncodeDecode64(activity, "/storage/DiveMarine/stamp_1.jpg").decodeFile(base64);
        assertEquals("stamp_1.jpg", file.getName());
        byte[] written = Files.readAllBytes(file.toPath());
        assertEquals(30, BitmapFactory.decodeByteArray(written, 0, written.length).getHeight());

        String localStamp = "/storage/DiveMarine/stamp_2.jpg";
        assertEquals(localStamp, new EncodeDecode64(activity, localStamp).decodeFile("").getPath());
    }

    /**
     * Each helper is upgraded from version 1 to 2 on its own open database, and its DAO must then
     * still insert a row. This shows the upgrade leaves the tables it recreates usable.
     */
    @Test
    public void cachedTablesStillTakeRowsAfterADatabaseUpgrade() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AttachmentDbHelper attachments = new AttachmentDbHelper(context);
        attachments.onUpgrade(attachments.getWritableDatabase(), 1, 2);
        AttachmentDao attachmentDao = new AttachmentDao(context);
        attachmentDao.insertReferenceList(new JSONObject("{\"ReferenceEntity\":[{\"Id\":\"31\",\"RefRowId\":\"1\",\"AttachmentName\":\"hull.jpg\","
                + "\"Location\":\"\",\"AttachedDate\":\"17-12-2026\",\"AttachmentType\":\"IMG\",\"AttachmentDescription\":\"\",\"AttachmentFile\":\"\"}]}"));
        assertEquals(1, attachmentDao.fetchImages("IMG").size());

        DivingClearanceDbHelper diving = new DivingClearanceDbHelper(context);
        diving.onUpgrade(diving.getWritableDatabase(), 1, 2);
        new DivingClearanceDao(context).insertDivingClearanceHeader(new JSONObject(
                "{\"DivingClearanceHdEntity\":[{\"Id\":\"5\",\"JobHdId\":\"1\",\"Islock\":\"N\",\"Remarks\":\"\"}]}"));
        assertEquals(1, DatabaseUtils.queryNumEntries(diving.getReadableDatabase(), "DivingClearanceHdEntity"));

        FieldReportDbHelper field = new FieldReportDbHelper(context);
        field.onUpgrade(field.getWritableDatabase(), 1, 2);
        new FieldReportDao(context).insertFieldReportHD(new JSONObject("{\"FieldReportHdEntity\":[{\"Id\":\"6\",\"Forward\":\"4.5\",\"Mid\":\"4.6\","
                + "\"Aft\":\"4.8\",\"Current\":\"\",\"WeatherCondition\":\"\",\"SeaCondition\":\"\",\"Visibility\":\"\",\"JobHdId\":\"1\",\"Remark\":\"\",\"Is_Lock\":\"N\"}]}"), "6");
        assertEquals(1, DatabaseUtils.queryNumEntries(field.getReadableDatabase(), "FieldReportHdEntity"));
    }

    /**
     * Stores three team rows, roles for the second and third, and two signature attachments that
     * both refer to team row 9. fetchTeamMemberRoles must give one entry per team row, each
     * holding only its own roles.
     */
    @Test
    public void teamMembersKeepTheirOwnRolesAndTheTeamCanBeReadAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MasterDao masterDao = new MasterDao(context);
        new AttachmentDao(context).insertReferenceList(new JSONObject("{\"ReferenceEntity\":["
                + "{\"Id\":\"41\",\"RefRowId\":\"9\",\"AttachmentName\":\"sig1.png\",\"Location\":\"\",\"AttachedDate\":\"\",\"AttachmentType\":\"SIG\",\"AttachmentDescription\":\"\",\"AttachmentFile\":\"\"},"
                + "{\"Id\":\"42\",\"RefRowId\":\"9\",\"AttachmentName\":\"sig2.png\",\"Location\":\"\",\"AttachedDate\":\"\",\"AttachmentType\":\"SIG\",\"AttachmentDescription\":\"\",\"AttachmentFile\":\"\"}]}"));
        masterDao.insertTeamList(new JSONObject("{\"TeamList\":["
                + "{\"Id\":\"7\",\"Job_Hd_Id\":\"1\",\"User_Id\":\"3\",\"Is_Lock\":\"N\",\"Status\":\"INS\",\"ReadStatus\":\"N\"},"
                + "{\"Id\":\"8\",\"Job_Hd_Id\":\"1\",\"User_Id\":\"4\",\"Is_Lock\":\"N\",\"Status\":\"INS\",\"ReadStatus\":\"N\"},"
                + "{\"Id\":\"9\",\"Job_Hd_Id\":\"1\",\"User_Id\":\"5\",\"Is_Lock\":\"N\",\"Status\":\"INS\",\"ReadStatus\":\"N\"}]}"), "1");
        masterDao.insertTeamRoleList(new JSONObject("{\"TeamRoleList\":[{\"Id\":\"21\",\"Team_Id\":\"8\",\"Role_Id\":\"601\",\"User_Id\":\"4\"},"
                + "{\"Id\":\"22\",\"Team_Id\":\"9\",\"Role_Id\":\"601\",\"User_Id\":\"5\"},{\"Id\":\"23\",\"Team_Id\":\"9\",\"Role_Id\":\"602\",\"User_Id\":\"5\"}]}"));

        ArrayList<TeamMemberRolesModel> team = masterDao.fetchTeamMemberRoles("1");
        StringBuilder shown = new StringBuilder();
        for (TeamMemberRolesModel member : team) {
            shown.append(member.getId()).append(":");
            for (RoleModel role : member.getRolesList())
                shown.append(role.getRoleId()).append(" ");
        }
        // a member with no role keeps its own row; two signatures of one member repeat no role
        assertEquals("7:8:601 9:601 602 ", shown.toString());
        // A second read still gives three members, so reading does not change the stored team.
        assertEquals(3, masterDao.fetchTeamMemberRoles("1").size());
    }

    /**
     * Works saved for job 2 must not remove those of job 1. A sign-in entry whose AttachmentId is
     * JSON null is reported as not signed.
     */
    @Test
    public void loadingOneJobKeepsOtherJobsWorksAndANullSignatureIsUnsigned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MasterDao masterDao = new MasterDao(context);
        masterDao.insertJobWorks(new JSONObject("{\"JobWorkList\":[{\"Id\":\"11\",\"JobHdId\":\"1\",\"WorkId\":\"\",\"WorkValuesId\":\"\","
                + "\"WorkDescription\":\"Anode check\",\"Remarks\":\"\"}]}"), "1");
        masterDao.insertJobWorks(new JSONObject("{\"JobWorkList\":[{\"Id\":\"12\",\"JobHdId\":\"2\",\"WorkId\":\"\",\"WorkValuesId\":\"\","
                + "\"WorkDescription\":\"Sea chest\",\"Remarks\":\"\"}]}"), "2");
        // fetchAnsweredHeaderList for job 1 still returns its single work after job 2's works were
        // inserted.
        assertEquals("Anode check", masterDao.fetchAnsweredHeaderList("1").get(0).getDescription());

        ArrayList<SignModel> signs = new AttachmentDao(context).insertSignEntityList(new JSONObject("{\"SignInEntity\":[{\"Id\":\"1\",\"AttachmentId\":null,"
                + "\"Name\":\"Capt. John Lee\",\"DesignationId\":\"501\",\"AttachmentFile\":\"\",\"AttachmentName\":\"\",\"Location\":\"\",\"AttachedDate\":\"\"}]}"));
        assertFalse(signs.get(0).getIsSigned());
    }
}
