/*
 * Exercises job search end to end. Tests create jobs straight through the server's JSON endpoints,
 * then drive the quick search box, the advanced search screen and its pickers, or call the search
 * endpoint directly, and compare the returned job ids in order. Each test takes a fresh
 * four-letter token from a shared counter and puts it in a client, vessel or location, while the
 * common client and vessel names match many jobs. The advanced helpers replay Android's result
 * flow by hand: filter captures the request, advanced builds the screen from it and runAdvanced
 * feeds its result back to the search screen.
 */
package oblelin.divemarine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import helperClass.AppConfig;
import helperClass.SearchCustomActivity;
import helperClass.URLs;

/** Quick and advanced job search against the stand-in server; each test makes its own jobs. */
@RunWith(RobolectricTestRunner.class)
public class SearchFlowTest extends AppTest {

    /**
     * Client and vessel names that many jobs share, so they never narrow a search on their own.
     */
    static final String HMS = "Harbour Marine Services", GULL = "MV Lone Gull";
    /**
     * Starts at a random point among the 3375 tokens so repeated runs against the same server are
     * unlikely to reuse one; every test in this class advances the same counter.
     */
    private static int next = new Random().nextInt(3375);

    /** Four letters no other job holds. */
    static String token() {
        // Fifteen letters give 15 × 15 × 15 = 3375 combinations, read as three base-15 digits of
        // n: n / 225, then n / 15 % 15, then n % 15. For example, n = 226 gives indexes 1, 0, 1,
        // which is Qcbc. After 3375 calls the tokens repeat.
        String letters = "bcdfghjkmnpvwxz";
        int n = next++ % 3375;
        return "Q" + letters.charAt(n / 225) + letters.charAt(n / 15 % 15) + letters.charAt(n % 15);
    }

    static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URLs.URL_BASE + path).openConnection();
        // Enabling output makes HttpURLConnection send the request as a POST.
        c.setDoOutput(true);
        // UserId defaults to 1 when the body has none, and this put changes the caller's body
        // object itself.
        c.getOutputStream().write(body.put("UserId", body.optString("UserId", "1")).toString().getBytes("UTF-8"));
        // The \A delimiter matches only at the start of input, so next returns the whole body; an
        // error status makes getInputStream throw instead.
        return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** Stores a job dated dd-MM-yyyy and returns its id; then "DEL" deletes it, "LOCK" locks it. */
    static String job(String client, String vessel, String location, String date, String then) throws Exception {
        // INS with no Id stores a new job; the date goes as dd-MM-yyyy and the vessel in CatName.
        JSONObject hd = new JSONObject().put("Status", "INS").put("JobDate", date).put("Client", client)
                .put("CatName", vessel).put("Location", location).put("Time", "09.00");
        // The reply lists the stored jobs, and the first entry's Id is the new job.
        String id = post("Job/SaveJobDetails", new JSONObject().put("JobList", new JSONArray().put(hd)))
                .getJSONArray("JobList").getJSONObject(0).getString("Id");
        // Deleting is a second save with Status DEL and the id; the job stays, marked deleted, and
        // searches still list it.
        if (then.equals("DEL"))
            post("Job/SaveJobDetails", new JSONObject().put("JobList", new JSONArray().put(new JSONObject().put("Status", "DEL").put("Id", id))));
        // Locking has its own endpoint; any other value of then, such as an empty string, leaves
        // the job as stored.
        if (then.equals("LOCK"))
            post("Job/JobLockUnlock", new JSONObject().put("JobId", id).put("IsLock", "Y"));
        return id;
    }

    static JSONObject search(String userId, String condition) throws Exception {
        // Search is a raw condition text; UserId is set here, so post's default does not apply.
        return post("Job/FetchSearchJobList", new JSONObject().put("UserId", userId).put("Search", condition));
    }

    static String ids(JSONObject res) throws Exception {
        // getJSONArray throws when JobList is absent, so a refused user's reply is checked with
        // has instead.
        JSONArray jobs = res.getJSONArray("JobList");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < jobs.length(); i++)
            out.add(jobs.getJSONObject(i).getString("Id"));
        // Ids joined in the server's order; an empty list gives an empty string.
        return String.join(",", out);
    }

    static String ids(ListAdapter shown) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < shown.getCount(); i++)
            out.add(((JobModel) shown.getItem(i)).getId());
        return String.join(",", out);
    }

    /** The search screen as the home screen's Search menu opens it. */
    static JobSearchActivity openSearch() {
        HomeActivity home = HomeTest.startHome("1");
        // Clicking through the shadow only records the started intent, so the search screen is
        // built from it here.
        shadowOf(home).clickMenuItem(R.id.action_search);
        return Robolectric.buildActivity(JobSearchActivity.class, nextStarted(home)).setup().get();
    }

    static IntentForResult filter(JobSearchActivity search) {
        search.imgSearch.performClick();
        // The request is returned so its intent can both build the advanced screen and route the
        // result back.
        IntentForResult request = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(200, request.requestCode);
        return request;
    }

    static AdvancedJobSearch advanced(IntentForResult request) {
        return Robolectric.buildActivity(AdvancedJobSearch.class, request.intent).setup().get();
    }

    static void runAdvanced(AdvancedJobSearch adv, JobSearchActivity search, IntentForResult request) {
        adv.btnSearch.performClick();
        // The advanced screen queries the server first, so its result intent appears only after
        // the reply.
        waitFor(() -> shadowOf(adv).getResultIntent() != null);
        // Robolectric returns no results itself; receiveResult matches the request intent to code
        // 200 and runs the search screen's result handling. The same request can be replayed, as
        // the status test does.
        shadowOf(search).receiveResult(request.intent, shadowOf(adv).getResultCode(), shadowOf(adv).getResultIntent());
    }

    /**
     * Collects number pickers depth first in child order, so an index reflects layout position.
     */
    static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker)
            out.add((NumberPicker) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                pickers(((ViewGroup) view).getChildAt(i), out);
    }

    /** Turns the spinner date picker's day, month and year, then OK. */
    static void pickDate(EditText field, int year, int month0, int day) {
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> p = new ArrayList<>();
        pickers(dialog.getWindow().getDecorView(), p);
        // The indexes assume the dialog lays its pickers out as day, month, year; month0 counts
        // from 0, so 2 with day 20 shows as 20-Mar-2003.
        p.get(2).setValue(year);
        p.get(1).setValue(month0);
        p.get(0).setValue(day);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work so the field shows the date before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickYear(EditText field, int year) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.yearPicker)).setValue(year);
        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long networkThreads() {
        // Counts live Volley dispatcher threads across the whole JVM; a search that made its own
        // request queue would raise the count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher && thread.isAlive()).count();
    }

    static boolean badge(View row, int drawable) {
        // Drawables from the same resource share a ConstantState, so equality tells which badge
        // the row uses.
        return row.findViewById(R.id.txtJobNumber).getBackground().getConstantState()
                .equals(ContextCompat.getDrawable(row.getContext(), drawable).getConstantState());
    }

    @Test
    public void quickSearchListsJobsWhoseNumberVesselOrClientHoldFourLetters() throws Exception {
        String t = token();
        // The token sits in a client, a vessel, a deleted job's client and, in the last job, only
        // a location.
        String client = job(t + " Towage", GULL, "Keppel", "05-03-2003", "");
        String vessel = job(HMS, "MV " + t, "Keppel", "06-03-2003", "");
        String deleted = job(t + " Salvage", GULL, "Keppel", "07-03-2003", "DEL");
        job(HMS, GULL, t + " Reef", "08-03-2003", "");

        JobSearchActivity search = openSearch();
        long dispatchers = networkThreads();
        // Lower case checks that matching ignores case; each setText is one more keystroke.
        String typed = t.toLowerCase();
        for (int i = 1; i <= 4; i++)
            search.edtSearch.setText(typed.substring(0, i));
        waitFor(() -> search.lstJobs.getAdapter() != null);
        // the search starts no request threads of its own
        assertEquals(dispatchers, networkThreads());
        // Three results: quick search skips the location-only job but keeps the deleted one.
        assertEquals("3 Results found", search.txtSearchCount.getText().toString());
        ListAdapter rows = search.lstJobs.getAdapter();
        // Jobs come back in date order, 5 to 7 March.
        assertEquals(client + "," + vessel + "," + deleted, ids(rows));
        View first = rows.getView(0, null, search.lstJobs);
        // A row shows dd MMM yyyy, three spaces and the time, then the client on the next line.
        assertTrue(texts(first), texts(first).contains("05 Mar 2003   09.00\n" + t + " Towage\n"));
        assertTrue(badge(first, R.drawable.job_number_back_ground_fill_color));
        // The deleted job carries a different badge from a live one.
        assertTrue(badge(rows.getView(2, null, search.lstJobs), R.drawable.deleted_job_background_fill_color));

        // Going back to three letters clears both list and count, so four letters is the least
        // that searches.
        search.edtSearch.setText(typed.substring(0, 3));
        assertEquals(null, search.lstJobs.getAdapter());
        assertEquals("", search.txtSearchCount.getText().toString());
    }

    @Test
    public void quickSearchShowsTheNoResultsViewAndKeepsQuotesInsideTheText() throws Exception {
        String t = token();
        String quoted = job(t + "'s Divers", GULL, "Keppel", "05-03-2003", "");

        JobSearchActivity search = openSearch();
        search.edtSearch.setText(t + " nothing");
        ListView list = search.lstJobs;
        // With no match, the list gets a single header view instead of job rows.
        waitFor(() -> list.getHeaderViewsCount() == 1);
        assertEquals(1, list.getCount());
        // ListView creates child views only during layout, so it is measured and laid out before
        // its text is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("No results found\n", texts(list));
        list.performItemClick(null, 0, 0);
        // The header is not a job, so tapping it starts nothing.
        assertNull(nextStarted(search));

        // The apostrophe must reach the match intact to find the job whose client holds it.
        search.edtSearch.setText(t + "'s");
        waitFor(() -> list.getHeaderViewsCount() == 0);
        assertEquals(quoted, ids(list.getAdapter()));
        assertEquals("1 Results found", search.txtSearchCount.getText().toString());
    }

    @Test
    public void advancedSearchByVesselAndDateRange() throws Exception {
        String t = token();
        String vessel = "MV " + t;
        // The range 1 to 20 March includes both ends: the 1st and 20th match, the 21st does not,
        // and the 10 March job has another vessel.
        String a = job(HMS, vessel, "Keppel", "01-03-2003", "");
        String b = job(HMS, vessel, "Keppel", "20-03-2003", "");
        job(HMS, vessel, "Keppel", "21-03-2003", "");
        job(HMS, GULL, t + " Reef", "10-03-2003", "");

        JobSearchActivity search = openSearch();
        IntentForResult request = filter(search);
        AdvancedJobSearch adv = advanced(request);

        // typed in the vessel picker, then Done
        adv.edtVessel.performClick();
        // The vessel field opens a picker for a result, built here by hand.
        IntentForResult pick = shadowOf(adv).getNextStartedActivityForResult();
        SearchCustomActivity picker = Robolectric.buildActivity(SearchCustomActivity.class, pick.intent).setup().get();
        // A short idle lets the picker finish setting up, so its action bar search box exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EditText typed = picker.getSupportActionBar().getCustomView().findViewById(R.id.edtSearch);
        typed.setText(vessel);
        // Done returns the typed text as the picker's result, which is handed back to the advanced
        // screen.
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(adv).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        pickDate(adv.edtFrom, 2003, 2, 1);
        pickDate(adv.edtTo, 2003, 2, 20);
        assertEquals("20-Mar-2003", adv.edtTo.getText().toString());

        runAdvanced(adv, search, request);
        assertEquals("2 results found", search.txtResult.getText().toString());
        assertEquals(a + "," + b, ids(search.lstJobs.getAdapter()));
    }

    @Test
    public void advancedSearchByYearAndOpeningAResult() throws Exception {
        String t = token();
        String place = t + "'s Basin";
        // Two jobs sit just outside 2003 to 2004 and two just inside, so both ends of the year
        // range are checked.
        job(HMS, GULL, place, "31-12-2002", "");
        String a = job("Pacific Shipping Pte Ltd", GULL, place, "01-01-2003", "");
        String b = job("Oceanic Tankers Ltd", GULL, place, "31-12-2004", "");
        job(HMS, GULL, place, "01-01-2005", "");

        JobSearchActivity search = openSearch();
        IntentForResult request = filter(search);
        AdvancedJobSearch adv = advanced(request);
        adv.edtLocation.setText(t + "'s");
        // Year mode makes the from and to fields open year pickers.
        adv.rdoYear.performClick();
        pickYear(adv.edtFrom, 2003);
        pickYear(adv.edtTo, 2004);
        runAdvanced(adv, search, request);
        assertEquals(a + "," + b, ids(search.lstJobs.getAdapter()));

        // Row 1 is b, the 31 Dec 2004 job.
        search.lstJobs.performItemClick(null, 1, 1);
        final JobMainActivity hub = Robolectric.buildActivity(JobMainActivity.class, nextStarted(search)).setup().get();
        waitFor(() -> hub.jobModel != null);
        String shown = texts(hub.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Oceanic Tankers Ltd") && shown.contains(place) && shown.contains("31 Dec 2004"));
    }

    @Test
    public void statusPicksAllCancelledOrConfirmedJobs() throws Exception {
        String t = token();
        String open = job(HMS, GULL, t + " Pier", "05-03-2003", "");
        String locked = job(HMS, GULL, t + " Pier", "06-03-2003", "LOCK");
        String cancelled = job(HMS, GULL, t + " Pier", "07-03-2003", "DEL");

        JobSearchActivity search = openSearch();
        IntentForResult request = filter(search);
        // Spinner position 2 expects only the locked job, position 3 only the deleted one.
        String[] expected = {locked, cancelled};
        for (int status = 2; status <= 3; status++) {
            // A fresh advanced screen for each pass, each fed back through the same request.
            AdvancedJobSearch adv = advanced(request);
            adv.edtLocation.setText(t);
            adv.spnJobStatus.setSelection(status);
            runAdvanced(adv, search, request);
            // The selected label is the assertion message, so a failure names the status.
            assertEquals(adv.spnJobStatus.getSelectedItem().toString(), expected[status - 2], ids(search.lstJobs.getAdapter()));
        }
        // "All": every job of the place, deleted ones too, and no other place's
        AdvancedJobSearch adv = advanced(request);
        adv.edtLocation.setText(t);
        adv.spnJobStatus.setSelection(1);
        runAdvanced(adv, search, request);
        assertEquals(open + "," + locked + "," + cancelled, ids(search.lstJobs.getAdapter()));
    }

    @Test
    public void searchReachesNoServerWhoseCertificateIsNotTrusted() throws Exception {
        // The token gives a per-run file name so runs do not clash in the temp directory.
        File store = new File(System.getProperty("java.io.tmpdir"), "untrusted-" + token() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "s",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "secret1", "-keypass", "secret1").start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(store), "secret1".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret1".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given, so the server presents the new certificate and asks nothing
        // of clients.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, read back below.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        AtomicInteger reached = new AtomicInteger();
        https.createContext("/", exchange -> {
            // Counts each request that gets past the TLS handshake; the test needs zero.
            reached.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        https.start();
        String url = URLs.URL_FETCH_SERACH_JOB_LIST;
        // Only the search URL is redirected; other calls keep their server.
        URLs.URL_FETCH_SERACH_JOB_LIST = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
        try {
            JobSearchActivity search = openSearch();
            AdvancedJobSearch adv = advanced(filter(search));
            adv.btnSearch.performClick();
            // The failed connection surfaces as the no-internet toast.
            waitFor(() -> AppConfig.NO_INTERNET.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, reached.get());
        } finally {
            // Later tests share this static URL, so it is restored before the server and key file
            // are removed.
            URLs.URL_FETCH_SERACH_JOB_LIST = url;
            https.stop(0);
            store.delete();
        }
    }

    @Test
    public void serverRunsSingleDateAndYearFormsAndRejectsBadConditionsAndUsers() throws Exception {
        String t = token();
        // mine limits a condition to this test's jobs by location; place readies it for one more
        // clause.
        String mine = "Location LIKE '%" + t + "%'", place = mine + " AND ";
        String a = job(HMS, GULL, t + " Quay", "05-03-2003", "");
        String b = job(HMS, GULL, t + " Quay", "05-03-2004", "");

        // The single-date form compares against dd-MMM-yyyy, and the reply gives the date in that
        // form.
        JSONObject day = search("1", place + "JobDate = '05-Mar-2003'");
        assertEquals(a, ids(day));
        assertEquals("05-Mar-2003", day.getJSONArray("JobList").getJSONObject(0).getString("JobDate"));
        assertEquals(b, ids(search("1", place + " format( JobDate, 'yyyy') = '2004'")));

        // A trailing statement, a line comment, a block comment and an unbalanced quote must each
        // be refused.
        for (String bad : new String[]{mine + "; DELETE FROM Job", mine + " -- ", mine + " /* */", "Location LIKE '%" + t + "'s%'"}) {
            JSONObject res = search("1", bad);
            // A refused condition still authenticates the user, but returns no jobs and a message.
            assertEquals("Y", res.getString("IsAuthenticated"));
            assertEquals(bad, "", ids(res));
            assertFalse(bad, res.getString("Message").isEmpty());
        }
        // The plain condition still returns both jobs in date order, so no refused condition
        // changed data.
        assertEquals(a + "," + b, ids(search("1", mine)));

        // User 99 is unknown: IsAuthenticated is N and the reply has no JobList at all.
        JSONObject stranger = search("99", mine);
        assertEquals("N", stranger.getString("IsAuthenticated"));
        assertFalse(stranger.has("JobList"));
    }
}
