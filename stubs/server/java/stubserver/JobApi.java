// Stand-in for the app's backend, which cannot be had: master data, jobs, lock, delete/restore and the job search.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class JobApi {
    static final String JOB_COLS = "Id, JobNumber, FORMATDATETIME(JobDate, 'dd-MM-yyyy') AS JobDate, CatType, IMO, VesselType, LOA, Draft,"
        + " ClassId, ImageType, IsLock, Status, Client, CatName, Location, Time, CountryId, PortId, Active, JobRemarks";
    private static final String[] HEADER_KEYS = {"CatType", "IMO", "VesselType", "LOA", "Draft", "ClassId", "ImageType",
        "Status", "Client", "CatName", "Location", "Time", "CountryId", "PortId", "JobRemarks"};
    private static final Pattern DATE_LITERAL = Pattern.compile("'(\\d{1,2}-[A-Za-z]{3}-\\d{4})'");
    private static final Pattern FORMAT_CALL = Pattern.compile("(?i)\\bformat\\s*\\(");

    private JobApi() {
    }

    static JSONObject masterData(JSONObject req, String user) throws Exception {
        String profile = Db.one("SELECT Profile FROM Users WHERE Id = ?", user);
        return new JSONObject()
            .put("AdminStructureList", Db.rows("SELECT Id, Code, Name, RecordType FROM AdminStructureList"))
            .put("VesselList", Db.rows("SELECT Id, CatName, IMO, VesselType, LOA, Draft FROM VesselList"))
            .put("WorkList", Db.rows("SELECT Id, WorkDescription, WorkValueType, ParentId, Active, IsMandatory, SortOrder, WorkType FROM WorkList"))
            .put("WorkValueList", Db.rows("SELECT Id, WorkId, SortOrder, \"Value\", Active, IsPrimary FROM WorkValueList"))
            .put("PageRights", Db.rows("SELECT PageId, PageName, IsAdd, IsAmend, IsDelete, IsView FROM PageRights WHERE Profile = ?", profile))
            .put("ObjectRights", Db.rows("SELECT PageId, ObjectName, ObjectType, Permission FROM ObjectRights WHERE Profile = ?", profile))
            .put("SearchFilter", Db.rows("SELECT Id, EntityName, TableColumn, AppCode, IsPrimary FROM SearchFilter"))
            .put("CountryEntity", Db.rows("SELECT Id, Code, Name FROM CountryEntity"))
            .put("PortEntity", Db.rows("SELECT Id, CountryId, Code, Name FROM PortEntity"))
            .put("LocationEntity", Db.rows("SELECT Id, LocationName, PortId, Latitude, Longitude, LatDegree, LatMinute, LatDirection,"
                + " LonDegree, LonMinute, LonDirection FROM LocationEntity"));
    }

    static JSONObject jobList(JSONObject req, String user) throws Exception {
        return new JSONObject().put("JobList", Db.rows("SELECT " + JOB_COLS + " FROM Job WHERE Active = 'Y' ORDER BY Job.JobDate, Job.Time, Job.Id"));
    }

    static JSONObject jobById(JSONObject req, String user) throws Exception {
        int id = Db.id(Db.s(req, "Id"));
        return new JSONObject()
            .put("JobList", Db.rows("SELECT " + JOB_COLS + " FROM Job WHERE Id = ?", id))
            .put("ContactList", Db.rows("SELECT Id, ContactName, DesignationId, Phone1, Phone2, JobHdId FROM ContactList WHERE JobHdId = ? ORDER BY Id", id))
            .put("JobWorkList", Db.rows("SELECT Id, JobHdId, WorkId, WorkValuesId, WorkDescription, Remarks FROM JobWorkList WHERE JobHdId = ? ORDER BY Id", id));
    }

    /** Insert or update a job with its contacts and works (full replacement); DEL/RST only flip Active. */
    static JSONObject saveJob(JSONObject req, String user) throws Exception {
        JSONObject job = Db.first(req, "JobList");
        String status = Db.s(job, "Status");
        int id = Db.id(Db.s(job, "Id"));
        boolean exists = !Db.one("SELECT COUNT(*) FROM Job WHERE Id = ?", id).equals("0");
        if (status.equals("DEL") || status.equals("RST")) {
            Db.update("UPDATE Job SET Active = ? WHERE Id = ?", status.equals("DEL") ? "N" : "Y", id);
            return new JSONObject().put("JobList", Db.rows("SELECT " + JOB_COLS + " FROM Job WHERE Id = ?", id));
        }
        java.sql.Date date = Db.date(Db.s(job, "JobDate"));
        Map<String, Object> vals = new HashMap<>();
        for (String k : HEADER_KEYS) {
            vals.put(k, Db.s(job, k));
        }
        vals.put("JobDate", date);
        if (status.equals("INS") || !exists) {
            id = Db.nextId("Job");
            int year = date == null ? Integer.parseInt(Db.now("yyyy")) : date.toLocalDate().getYear();
            vals.put("Id", id);
            vals.put("JobNumber", String.format("DM-%d-%04d", year, id));
            vals.put("IsLock", "N");
            vals.put("Active", "Y");
            Db.insert("Job", vals);
        } else {
            StringBuilder set = new StringBuilder();
            for (String k : vals.keySet()) {
                set.append(set.length() == 0 ? "" : ", ").append(k).append(" = ?");
            }
            Object[] params = vals.values().toArray(new Object[vals.size() + 1]);
            params[vals.size()] = id;
            Db.update("UPDATE Job SET " + set + " WHERE Id = ?", params);
        }
        Db.update("DELETE FROM ContactList WHERE JobHdId = ?", id);
        JSONArray contacts = Db.arr(req, "ContactList");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject c = contacts.getJSONObject(i);
            Db.update("INSERT INTO ContactList(Id, JobHdId, ContactName, DesignationId, Phone1, Phone2) VALUES (?, ?, ?, ?, ?, ?)",
                Db.nextId("ContactList"), id, Db.s(c, "ContactName"), Db.s(c, "DesignationId"), Db.s(c, "Phone1"), Db.s(c, "Phone2"));
        }
        Db.update("DELETE FROM JobWorkList WHERE JobHdId = ?", id);
        JSONArray works = Db.arr(req, "JobWorkList");
        // A work's own row (its remark, no value) is stored before its value rows: the client's query
        // that groups a job's rows by work reads the remark from the row with the lowest Id.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < works.length(); i++) {
                JSONObject w = works.getJSONObject(i);
                if (Db.s(w, "WorkValuesId").isEmpty() == (pass == 0))
                    Db.update("INSERT INTO JobWorkList(Id, JobHdId, WorkId, WorkValuesId, WorkDescription, Remarks) VALUES (?, ?, ?, ?, ?, ?)",
                        Db.nextId("JobWorkList"), id, Db.s(w, "WorkId"), Db.s(w, "WorkValuesId"), Db.s(w, "WorkDescription"), Db.s(w, "Remarks"));
            }
        }
        return new JSONObject().put("JobList", Db.rows("SELECT " + JOB_COLS + " FROM Job WHERE Id = ?", id));
    }

    static JSONObject lockJob(JSONObject req, String user) throws Exception {
        Db.update("UPDATE Job SET IsLock = ? WHERE Id = ?", Db.s(req, "IsLock"), Db.id(Db.s(req, "JobId")));
        return new JSONObject();
    }

    /** Runs the client's SQL condition, with its parameters, over the job view; JobDate comes back as dd-MMM-yyyy. */
    static JSONObject search(JSONObject req, String user) throws Exception {
        String cond = Db.s(req, "Search").trim();
        JSONObject res = new JSONObject().put("JobList", new JSONArray());
        if (cond.contains(";") || cond.contains("--") || cond.contains("/*")) {
            return res.put("Message", "Search condition rejected");
        }
        // the SQL Server forms the client sends, in H2's own
        Matcher m = DATE_LITERAL.matcher(cond);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            java.sql.Date d = Db.date(m.group(1));
            m.appendReplacement(sb, d == null ? m.group() : "DATE '" + d + "'");
        }
        m.appendTail(sb);
        cond = FORMAT_CALL.matcher(sb.toString()).replaceAll("FORMATDATETIME(");
        String sql = "SELECT S.Id, S.JobNumber, FORMATDATETIME(S.JobDate, 'dd-MMM-yyyy', 'en') AS JobDate, S.Client, S.CatName,"
            + " S.Location, S.Active, S.Time FROM JobSearch S" + (cond.isEmpty() ? "" : " WHERE (" + cond + ")") + " ORDER BY S.JobDate, S.Id";
        // the values of the condition's "?" marks, those that read as dates as dates
        JSONArray given = Db.arr(req, "SearchParams");
        Object[] params = new Object[given.length()];
        for (int i = 0; i < params.length; i++) {
            java.sql.Date d = Db.date(given.getString(i));
            params[i] = d == null ? given.getString(i) : d;
        }
        try {
            return res.put("JobList", Db.rows(sql, params));
        } catch (java.sql.SQLException e) {
            return res.put("Message", "Search condition failed: " + e.getMessage());
        }
    }
}
