// Stand-in for the app's backend, which cannot be had: its store, an in-memory H2 database seeded from seed.json.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Creates the fixed tables, then for each seed.json key builds an all-VARCHAR table from the union
 * of its rows' keys when no such table exists, and inserts every row with its values as strings.
 * It then adds the JobSearch view, which needs AdminStructureList to come from the seed.
 * Autocommit is switched off only after seeding, so later changes on the shared static conn stay
 * uncommitted until a commit. nextId keeps the last id per table in memory, starting from the
 * table's MAX(Id). insert, update, rows, row and one all bind their parameters through prepare,
 * and row returns the last matching row, or null when none matches.
 */
final class Db {
    static Connection conn;
    private static final Map<String, Integer> lastIds = new HashMap<>();

    private static final String[] SCHEMA = {
        "CREATE TABLE Job(Id INT PRIMARY KEY, JobNumber VARCHAR, JobDate DATE, CatType VARCHAR, IMO VARCHAR, VesselType VARCHAR,"
            + " LOA VARCHAR, Draft VARCHAR, ClassId VARCHAR, ImageType VARCHAR, IsLock VARCHAR, Status VARCHAR, Client VARCHAR,"
            + " CatName VARCHAR, Location VARCHAR, Time VARCHAR, CountryId VARCHAR, PortId VARCHAR, Active VARCHAR, JobRemarks VARCHAR)",
        "CREATE TABLE ContactList(Id INT PRIMARY KEY, JobHdId INT, ContactName VARCHAR, DesignationId VARCHAR, Phone1 VARCHAR, Phone2 VARCHAR)",
        "CREATE TABLE JobWorkList(Id INT PRIMARY KEY, JobHdId INT, WorkId VARCHAR, WorkValuesId VARCHAR, WorkDescription VARCHAR, Remarks VARCHAR)",
        "CREATE TABLE TeamList(Id INT PRIMARY KEY, Job_Hd_Id INT, User_Id VARCHAR, Is_Lock VARCHAR, Status VARCHAR, ReadStatus VARCHAR)",
        "CREATE TABLE TeamRoleList(Id INT PRIMARY KEY, Team_Id INT, Role_Id VARCHAR, User_Id VARCHAR)",
        "CREATE TABLE Attachment(Id INT PRIMARY KEY, Owner VARCHAR, OwnerId INT, RefRowId VARCHAR, AttachmentType VARCHAR, AttachmentName VARCHAR,"
            + " Location VARCHAR, AttachedDate VARCHAR, AttachmentDescription VARCHAR, AttachmentFile CLOB)",
        "CREATE TABLE SignInEntity(Id INT PRIMARY KEY, Owner VARCHAR, OwnerId INT, AttachmentId INT, Name VARCHAR, DesignationId VARCHAR,"
            + " Location VARCHAR, AttachedDate VARCHAR)",
        "CREATE TABLE DivingClearanceHdEntity(Id INT PRIMARY KEY, JobHdId INT, Islock VARCHAR, Remarks VARCHAR)",
        "CREATE TABLE DivingClearanceDtEntity(Id INT PRIMARY KEY, DivingHdId INT, WorkId VARCHAR, Remarks VARCHAR, Is_Checked VARCHAR)",
        "CREATE TABLE FieldReportHdEntity(Id INT PRIMARY KEY, JobHdId INT, Forward VARCHAR, Mid VARCHAR, Aft VARCHAR, \"Current\" VARCHAR,"
            + " WeatherCondition VARCHAR, SeaCondition VARCHAR, Visibility VARCHAR, Remark VARCHAR, Is_Lock VARCHAR)",
        "CREATE TABLE EventDetailsEntity(Id INT PRIMARY KEY, FieldHdId INT, EventDate DATE, TimeCommenced VARCHAR, TimeCompleted VARCHAR,"
            + " EventDescription VARCHAR, Remarks VARCHAR)",
        "CREATE TABLE Notification(Id INT PRIMARY KEY, UserId VARCHAR, ReferenceId VARCHAR, MsgType VARCHAR, Title VARCHAR, SubTitle VARCHAR,"
            + " NotifyDate VARCHAR, NotifyTime VARCHAR, Status VARCHAR, NotifiedUserName VARCHAR)",
        "CREATE TABLE PushLog(Id INT PRIMARY KEY, UserId VARCHAR, DeviceId VARCHAR, At VARCHAR, Body CLOB)"
    };

    /** Creates the store and fills it from the classpath resource /seed.json. */
    static void open() throws Exception {
        conn = new org.h2.Driver().connect("jdbc:h2:mem:standin;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;IGNORECASE=TRUE", new Properties());
        try (Statement st = conn.createStatement()) {
            for (String ddl : SCHEMA) {
                st.execute(ddl);
            }
            JSONObject seed;
            try (InputStream in = Db.class.getResourceAsStream("/seed.json")) {
                seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            Iterator<String> tables = seed.keys();
            while (tables.hasNext()) {
                String table = tables.next();
                JSONArray rows = seed.getJSONArray(table);
                if (!exists(table)) {
                    Set<String> cols = new LinkedHashSet<>();
                    for (int i = 0; i < rows.length(); i++) {
                        rows.getJSONObject(i).keys().forEachRemaining(cols::add);
                    }
                    st.execute("CREATE TABLE \"" + table + "\"(\"" + String.join("\" VARCHAR, \"", cols) + "\" VARCHAR)");
                }
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Map<String, Object> vals = new HashMap<>();
                    row.keys().forEachRemaining(k -> vals.put(k, row.optString(k)));
                    insert(table, vals);
                }
            }
            // the job view the SearchFilter TableColumn values name
            st.execute("CREATE VIEW JobSearch AS SELECT J.*, COALESCE(A.Name, '') AS ClassName FROM Job J"
                + " LEFT JOIN AdminStructureList A ON A.RecordType = 'DC' AND A.Id = J.ClassId");
        }
        conn.setAutoCommit(false);
    }

    private static boolean exists(String table) throws Exception {
        try (ResultSet rs = conn.getMetaData().getTables(null, null, table, null)) {
            return rs.next();
        }
    }

    /** Next id of a table: never handed out twice, even after deletes. */
    static int nextId(String table) throws Exception {
        Integer last = lastIds.get(table);
        if (last == null) {
            last = Integer.parseInt(one("SELECT COALESCE(MAX(Id), 0) FROM " + table));
        }
        lastIds.put(table, last + 1);
        return last + 1;
    }

    static void insert(String table, Map<String, Object> vals) throws Exception {
        List<String> cols = new ArrayList<>(vals.keySet());
        String sql = "INSERT INTO \"" + table + "\"(\"" + String.join("\", \"", cols) + "\") VALUES ("
            + String.join(", ", java.util.Collections.nCopies(cols.size(), "?")) + ")";
        update(sql, cols.stream().map(vals::get).toArray());
    }

    static int update(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        }
    }

    /** Rows as JSON objects, every value a string ("" for null), keys as the column labels. */
    static JSONArray rows(String sql, Object... params) throws Exception {
        JSONArray out = new JSONArray();
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JSONObject row = new JSONObject();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    String v = rs.getString(c);
                    row.put(md.getColumnLabel(c), v == null ? "" : v);
                }
                out.put(row);
            }
        }
        return out;
    }

    static List<JSONObject> list(JSONArray a) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.getJSONObject(i));
        }
        return out;
    }

    static JSONObject row(String sql, Object... params) throws Exception {
        JSONArray r = rows(sql, params);
        return r.length() == 0 ? null : r.getJSONObject(r.length() - 1);
    }

    /** First column of the first row, "" when there is none. */
    static String one(String sql, Object... params) throws Exception {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            String v = rs.next() ? rs.getString(1) : null;
            return v == null ? "" : v;
        }
    }

    private static PreparedStatement prepare(String sql, Object... params) throws Exception {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    // ---- request values ----

    /** A request value as text: "" when absent or JSON null. */
    static String s(JSONObject o, String key) {
        Object v = o == null ? null : o.opt(key);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v);
    }

    static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static JSONObject first(JSONObject o, String key) {
        JSONObject f = arr(o, key).optJSONObject(0);
        return f == null ? new JSONObject() : f;
    }

    /** An id sent by the client, or -1 when it is no integer ("", "-1", "null"). */
    static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- dates ----

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter DMMMY = new DateTimeFormatterBuilder().parseCaseInsensitive()
        .appendPattern("d-MMM-yyyy").toFormatter(Locale.ENGLISH);

    /** dd-MMM-yyyy, dd-MM-yyyy or yyyy-MM-dd; null when it is none of them. */
    static java.sql.Date date(String s) {
        for (DateTimeFormatter f : new DateTimeFormatter[]{DMMMY, DateTimeFormatter.ofPattern("d-M-yyyy"), DateTimeFormatter.ISO_LOCAL_DATE}) {
            try {
                return java.sql.Date.valueOf(LocalDate.parse(s.trim(), f));
            } catch (Exception ignored) {
                // next form
            }
        }
        return null;
    }

    /** Singapore time now in the given pattern (English month names). */
    static String now(String pattern) {
        return ZonedDateTime.now(ZoneId.of("Asia/Singapore")).format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    static String adminName(String id, String type) throws Exception {
        return one("SELECT Name FROM AdminStructureList WHERE Id = ? AND RecordType = ?", id, type);
    }
}
