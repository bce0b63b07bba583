// Stand-in for the app's backend, which cannot be had: diving clearance, field report and their attachments.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class FormApi {
    private static final String REF_COLS = "Id, RefRowId, AttachmentName, Location, AttachedDate, AttachmentType, AttachmentDescription, AttachmentFile";
    private static final String STAMP_DATE = "dd-MMM-yyyy HH:mm";

    private FormApi() {
    }

    static JSONObject getDiving(JSONObject req, String user) throws Exception {
        int job = Db.id(Db.s(req, "JobHdId"));
        JSONObject res = new JSONObject()
            .put("DivingClearanceHdEntity", Db.rows("SELECT Id, JobHdId, Islock, Remarks FROM DivingClearanceHdEntity WHERE JobHdId = ?", job))
            .put("DivingClearanceDtEntity", new JSONArray()).put("ReferenceEntity", new JSONArray()).put("SignInEntity", new JSONArray());
        String hd = Db.one("SELECT Id FROM DivingClearanceHdEntity WHERE JobHdId = ?", job);
        if (!hd.isEmpty()) {
            int h = Integer.parseInt(hd);
            res.put("DivingClearanceDtEntity", Db.rows("SELECT Id, WorkId, Remarks, DivingHdId, Is_Checked FROM DivingClearanceDtEntity WHERE DivingHdId = ? ORDER BY Id", h))
                .put("ReferenceEntity", refs("DC", h, "STM"))
                .put("SignInEntity", signs("DC", h));
        }
        return res;
    }

    /** INS creates (or, sent twice, reuses) the job's clearance, UPD updates it; details, stamps and signatures are the full set. */
    static JSONObject saveDiving(JSONObject req, String user) throws Exception {
        JSONObject ce = Db.first(req, "ControlEntity");
        int job = Db.id(Db.s(ce, "JobHdId"));
        String hd = Db.one("SELECT Id FROM DivingClearanceHdEntity WHERE Id = ? OR JobHdId = ? ORDER BY Id", Db.id(Db.s(ce, "DcHdId")), job);
        int h;
        if (hd.isEmpty()) {
            h = Db.nextId("DivingClearanceHdEntity");
            Db.update("INSERT INTO DivingClearanceHdEntity(Id, JobHdId, Islock, Remarks) VALUES (?, ?, 'N', ?)", h, job, Db.s(ce, "Remark"));
        } else {
            h = Integer.parseInt(hd);
            Db.update("UPDATE DivingClearanceHdEntity SET Remarks = ? WHERE Id = ?", Db.s(ce, "Remark"), h);
        }
        Set<String> old = ids("SELECT Id FROM DivingClearanceDtEntity WHERE DivingHdId = ?", h);
        Db.update("DELETE FROM DivingClearanceDtEntity WHERE DivingHdId = ?", h);
        JSONArray dts = Db.arr(req, "DivingClearanceDtEntity");
        for (int i = 0; i < dts.length(); i++) {
            JSONObject d = dts.getJSONObject(i);
            Db.update("INSERT INTO DivingClearanceDtEntity(Id, DivingHdId, WorkId, Remarks, Is_Checked) VALUES (?, ?, ?, ?, ?)",
                keepOrNew(Db.s(d, "Id"), old, "DivingClearanceDtEntity"), h, Db.s(d, "WorkId"), Db.s(d, "Remarks"),
                Db.s(d, "Is_Checked").isEmpty() ? "N" : Db.s(d, "Is_Checked"));
        }
        replaceRefs("DC", h, "STM", Db.arr(req, "ReferenceEntity"));
        replaceSigns("DC", h, Db.arr(req, "SignInEntity"));
        lockWhenSigned("DivingClearanceHdEntity", "Islock", "DC", h);
        return new JSONObject();
    }

    static JSONObject getFieldReport(JSONObject req, String user) throws Exception {
        int job = Db.id(Db.s(req, "JobHdId"));
        JSONObject res = new JSONObject()
            .put("FieldReportHdEntity", Db.rows("SELECT Id, Forward, Mid, Aft, \"Current\", WeatherCondition, SeaCondition, Visibility, JobHdId,"
                + " Remark, Is_Lock FROM FieldReportHdEntity WHERE JobHdId = ?", job))
            .put("EventDetailsEntity", new JSONArray()).put("ReferenceEntity", new JSONArray()).put("SignInEntity", new JSONArray());
        String hd = Db.one("SELECT Id FROM FieldReportHdEntity WHERE JobHdId = ?", job);
        if (!hd.isEmpty()) {
            int h = Integer.parseInt(hd);
            res.put("EventDetailsEntity", events(h))
                .put("ReferenceEntity", refs("FR", h, "IMG", "STM"))
                .put("SignInEntity", signs("FR", h));
        }
        return res;
    }

    static JSONArray events(int h) throws Exception {
        return Db.rows("SELECT Id, TimeCommenced, TimeCompleted, FORMATDATETIME(EventDate, 'dd-MM-yyyy') AS EventDate, EventDescription, Remarks"
            + " FROM EventDetailsEntity WHERE FieldHdId = ? ORDER BY EventDetailsEntity.EventDate, TimeCommenced, Id", h);
    }

    static JSONObject saveFieldReport(JSONObject req, String user) throws Exception {
        JSONObject ce = Db.first(req, "ControlEntity");
        int job = Db.id(Db.s(ce, "JobHdId"));
        String hd = Db.one("SELECT Id FROM FieldReportHdEntity WHERE Id = ? OR JobHdId = ? ORDER BY Id", Db.id(Db.s(ce, "Id")), job);
        int h = hd.isEmpty() ? Db.nextId("FieldReportHdEntity") : Integer.parseInt(hd);
        Db.update("DELETE FROM FieldReportHdEntity WHERE Id = ?", h);
        Db.update("INSERT INTO FieldReportHdEntity(Id, JobHdId, Forward, Mid, Aft, \"Current\", WeatherCondition, SeaCondition, Visibility, Remark, Is_Lock)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'N')", h, job, Db.s(ce, "Forward"), Db.s(ce, "Mid"), Db.s(ce, "Aft"), Db.s(ce, "Current"),
            Db.s(ce, "WeatherCondition"), Db.s(ce, "SeaCondition"), Db.s(ce, "Visibility"), Db.s(ce, "Remark"));
        Set<String> old = ids("SELECT Id FROM EventDetailsEntity WHERE FieldHdId = ?", h);
        Db.update("DELETE FROM EventDetailsEntity WHERE FieldHdId = ?", h);
        JSONArray evs = Db.arr(req, "EventDetailsEntity");
        for (int i = 0; i < evs.length(); i++) {
            JSONObject e = evs.getJSONObject(i);
            Db.update("INSERT INTO EventDetailsEntity(Id, FieldHdId, EventDate, TimeCommenced, TimeCompleted, EventDescription, Remarks)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)", keepOrNew(Db.s(e, "Id"), old, "EventDetailsEntity"), h, Db.date(Db.s(e, "EventDate")),
                Db.s(e, "TimeCommenced"), Db.s(e, "TimeCompleted"), Db.s(e, "EventDescription"), Db.s(e, "Remarks"));
        }
        replaceRefs("FR", h, "IMG", Db.arr(req, "ReferenceEntity"));
        replaceRefs("FR", h, "STM", Db.arr(req, "ReferenceEntity"));
        replaceSigns("FR", h, Db.arr(req, "SignInEntity"));
        lockWhenSigned("FieldReportHdEntity", "Is_Lock", "FR", h);
        return new JSONObject();
    }

    /** A saved record that holds a stored signature is locked ("Y"); one with none, named boxes aside, stays open ("N"). */
    private static void lockWhenSigned(String table, String column, String owner, int ownerId) throws Exception {
        Db.update("UPDATE " + table + " SET " + column + " = CASE WHEN EXISTS (SELECT 1 FROM SignInEntity WHERE Owner = ? AND OwnerId = ? AND AttachmentId IS NOT NULL)"
            + " THEN 'Y' ELSE 'N' END WHERE Id = ?", owner, ownerId, ownerId);
    }

    static JSONObject fetchImage(JSONObject req, String user) throws Exception {
        return new JSONObject().put("AttachmentFile", Db.one("SELECT AttachmentFile FROM Attachment WHERE Id = ?", Db.id(Db.s(req, "AttachmentId"))));
    }

    // ---- attachments ----

    static JSONArray refs(String owner, int ownerId, String... types) throws Exception {
        JSONArray out = new JSONArray();
        for (String type : types) {
            JSONArray r = Db.rows("SELECT " + REF_COLS + " FROM Attachment WHERE Owner = ? AND OwnerId = ? AND AttachmentType = ? ORDER BY Id", owner, ownerId, type);
            for (int i = 0; i < r.length(); i++) {
                out.put(r.get(i));
            }
        }
        return out;
    }

    static JSONArray signs(String owner, int ownerId) throws Exception {
        return Db.rows("SELECT S.Id, S.AttachmentId, S.Name, S.DesignationId, A.AttachmentFile, A.AttachmentName, S.Location, S.AttachedDate"
            + " FROM SignInEntity S LEFT JOIN Attachment A ON A.Id = S.AttachmentId WHERE S.Owner = ? AND S.OwnerId = ? ORDER BY S.Id", owner, ownerId);
    }

    /** The sent entries of one type become the owner's whole set; an entry without a file keeps its stored one. */
    private static void replaceRefs(String owner, int ownerId, String type, JSONArray sent) throws Exception {
        Map<String, JSONObject> old = new HashMap<>();
        JSONArray rows = Db.rows("SELECT Id, AttachmentName, AttachedDate, AttachmentFile FROM Attachment WHERE Owner = ? AND OwnerId = ? AND AttachmentType = ?",
            owner, ownerId, type);
        for (int i = 0; i < rows.length(); i++) {
            old.put(rows.getJSONObject(i).getString("Id"), rows.getJSONObject(i));
        }
        Db.update("DELETE FROM Attachment WHERE Owner = ? AND OwnerId = ? AND AttachmentType = ?", owner, ownerId, type);
        for (int i = 0; i < sent.length(); i++) {
            JSONObject e = sent.getJSONObject(i);
            if (!Db.s(e, "AttachmentType").equals(type)) {
                continue;
            }
            JSONObject prev = old.remove(Db.s(e, "Id").trim());
            String file = clean(Db.s(e, "AttachmentFile"));
            if (file.isEmpty() && prev != null) {
                file = prev.getString("AttachmentFile");
            }
            int id = prev != null ? Integer.parseInt(prev.getString("Id")) : Db.nextId("Attachment");
            String date = !Db.s(e, "AttachedDate").isEmpty() ? Db.s(e, "AttachedDate") : prev != null ? prev.getString("AttachedDate") : Db.now(STAMP_DATE);
            insertAttachment(id, owner, ownerId, "", type, file, Db.s(e, "Location"), date, Db.s(e, "AttachmentDescription"));
        }
    }

    /** The sent signature rows become the owner's whole set; a new image is stored as a SIG attachment. */
    private static void replaceSigns(String owner, int ownerId, JSONArray sent) throws Exception {
        Set<String> oldSigns = ids("SELECT Id FROM SignInEntity WHERE Owner = ? AND OwnerId = ?", owner, ownerId);
        Set<String> oldFiles = ids("SELECT Id FROM Attachment WHERE Owner = ? AND OwnerId = ? AND AttachmentType = 'SIG'", owner, ownerId);
        Set<Integer> used = new HashSet<>();
        Db.update("DELETE FROM SignInEntity WHERE Owner = ? AND OwnerId = ?", owner, ownerId);
        for (int i = 0; i < sent.length(); i++) {
            JSONObject e = sent.getJSONObject(i);
            int sid = keepOrNew(Db.s(e, "Id"), oldSigns, "SignInEntity");
            String file = clean(Db.s(e, "AttachmentFile"));
            String date = Db.s(e, "AttachedDate");
            Integer aid = oldFiles.contains(Db.s(e, "AttachmentId").trim()) ? Integer.valueOf(Db.s(e, "AttachmentId").trim()) : null;
            if (!file.isEmpty()) {
                if (date.isEmpty()) {
                    date = Db.now(STAMP_DATE);
                }
                if (aid != null) {
                    Db.update("DELETE FROM Attachment WHERE Id = ?", aid);
                } else {
                    aid = Db.nextId("Attachment");
                }
                insertAttachment(aid, owner, ownerId, String.valueOf(sid), "SIG", file, Db.s(e, "Location"), date, "");
            }
            if (aid != null) {
                used.add(aid);
            }
            Db.update("INSERT INTO SignInEntity(Id, Owner, OwnerId, AttachmentId, Name, DesignationId, Location, AttachedDate) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                sid, owner, ownerId, aid, Db.s(e, "Name"), Db.s(e, "DesignationId"), Db.s(e, "Location"), date);
        }
        for (String f : oldFiles) {
            if (!used.contains(Integer.valueOf(f))) {
                Db.update("DELETE FROM Attachment WHERE Id = ?", Integer.valueOf(f));
            }
        }
    }

    static void insertAttachment(int id, String owner, int ownerId, String refRowId, String type, String file, String location,
                                 String date, String description) throws Exception {
        Db.update("INSERT INTO Attachment(Id, Owner, OwnerId, RefRowId, AttachmentType, AttachmentName, Location, AttachedDate,"
            + " AttachmentDescription, AttachmentFile) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            id, owner, ownerId, refRowId, type, type + "_" + id + extension(file), location, date, description, file);
    }

    /** Base64 without the line breaks Android's encoder puts in. */
    static String clean(String base64) {
        return base64.replaceAll("\\s", "");
    }

    private static String extension(String base64) {
        try {
            byte[] head = Base64.getDecoder().decode(base64.substring(0, Math.min(base64.length(), 16)));
            if (head.length > 3 && head[0] == (byte) 0x89 && head[1] == 'P') {
                return ".png";
            }
            if (head.length > 3 && head[0] == '%' && head[1] == 'P') {
                return ".pdf";
            }
        } catch (IllegalArgumentException ignored) {
            // not Base64: named as a picture all the same
        }
        return ".jpg";
    }

    private static Set<String> ids(String sql, Object... params) throws Exception {
        Set<String> out = new HashSet<>();
        JSONArray r = Db.rows(sql, params);
        for (int i = 0; i < r.length(); i++) {
            out.add(r.getJSONObject(i).getString("Id"));
        }
        return out;
    }

    /** The sent id when it names one of the owner's stored rows (each used once), else a new one. */
    private static int keepOrNew(String sentId, Set<String> stored, String table) throws Exception {
        return stored.remove(sentId.trim()) ? Integer.parseInt(sentId.trim()) : Db.nextId(table);
    }
}
