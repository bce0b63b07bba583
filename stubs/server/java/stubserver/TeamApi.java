// Stand-in for the app's backend, which cannot be had: a job's team, its roles, signatures and lock.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class TeamApi {
    private TeamApi() {
    }

    /** Every user, HasMultipleJobs "Y" when already on the team of another active job of the same date. */
    static JSONObject members(JSONObject req, String user) throws Exception {
        int job = Db.id(Db.s(req, "JobHdId"));
        return new JSONObject().put("UserList", Db.rows("SELECT U.Id, U.Name, CASE WHEN EXISTS(SELECT 1 FROM TeamList T"
            + " JOIN Job J ON J.Id = T.Job_Hd_Id WHERE T.User_Id = U.Id AND J.Id <> ? AND J.Active = 'Y'"
            + " AND J.JobDate = (SELECT JobDate FROM Job WHERE Id = ?)) THEN 'Y' ELSE 'N' END AS HasMultipleJobs FROM Users U ORDER BY U.Name",
            job, job));
    }

    static JSONObject savedTeam(JSONObject req, String user) throws Exception {
        int job = Db.id(Db.s(req, "Id"));
        return new JSONObject()
            .put("ReferenceEntity", FormApi.refs("TEAM", job, "SIG"))
            .put("TeamList", Db.rows("SELECT Id, Job_Hd_Id, User_Id, Is_Lock, Status, ReadStatus FROM TeamList WHERE Job_Hd_Id = ? ORDER BY Id", job))
            .put("TeamRoleList", Db.rows("SELECT R.Id, R.Team_Id, R.Role_Id, R.User_Id FROM TeamRoleList R JOIN TeamList T ON T.Id = R.Team_Id"
                + " WHERE T.Job_Hd_Id = ? ORDER BY R.Id", job));
    }

    /** INS adds members (and roles they lack); UPD makes the job's team exactly what is sent. Signatures are SIG references per team row. */
    static JSONObject saveTeam(JSONObject req, String user) throws Exception {
        boolean upd = Db.s(Db.first(req, "ControlEntity"), "OperationType").equals("UPD");
        JSONObject common = Db.first(req, "CommonTeamEntity");
        JSONArray members = Db.arr(req, "TeamEntityList");
        int job = Db.id(Db.s(common, "Job_Id"));
        if (job < 0) {
            job = Db.id(Db.s(members.optJSONObject(0), "job_Hd_Id"));
        }
        Map<String, Set<String>> rolesBefore = roleSets(job);
        String teamLock = Db.one("SELECT Is_Lock FROM TeamList WHERE Job_Hd_Id = ? ORDER BY Id", job);
        Set<String> requestRoleUsers = new HashSet<>();
        JSONArray roles = Db.arr(req, "TeamRoleEntityList");
        for (int i = 0; i < roles.length(); i++) {
            requestRoleUsers.add(Db.s(roles.getJSONObject(i), "user_Id"));
        }

        Map<String, Integer> teamIdByUser = new LinkedHashMap<>();
        List<String> added = new ArrayList<>();
        for (int i = 0; i < members.length(); i++) {
            JSONObject m = members.getJSONObject(i);
            String uid = Db.s(m, "user_Id");
            String found = Db.one("SELECT Id FROM TeamList WHERE Job_Hd_Id = ? AND (Id = ? OR User_Id = ?) ORDER BY Id", job, Db.id(Db.s(m, "id")), uid);
            String lock = Db.s(m, "is_Lock").isEmpty() ? "N" : Db.s(m, "is_Lock");
            if (!found.isEmpty()) {
                if (upd) {
                    Db.update("UPDATE TeamList SET Is_Lock = ?, Status = 'UPD' WHERE Id = ?", lock, Integer.parseInt(found));
                }
                teamIdByUser.put(uid, Integer.parseInt(found));
            } else if (requestRoleUsers.contains(uid)) {
                int tid = Db.nextId("TeamList");
                Db.update("INSERT INTO TeamList(Id, Job_Hd_Id, User_Id, Is_Lock, Status, ReadStatus) VALUES (?, ?, ?, ?, ?, 'N')",
                    tid, job, uid, teamLock.isEmpty() ? lock : teamLock, "INS");
                teamIdByUser.put(uid, tid);
                added.add(uid);
            }
        }
        if (upd) {
            Set<Integer> keep = new HashSet<>(teamIdByUser.values());
            JSONArray all = Db.rows("SELECT Id FROM TeamList WHERE Job_Hd_Id = ?", job);
            for (int i = 0; i < all.length(); i++) {
                int tid = Integer.parseInt(all.getJSONObject(i).getString("Id"));
                if (!keep.contains(tid)) {
                    Db.update("DELETE FROM TeamList WHERE Id = ?", tid);
                }
            }
            Db.update("DELETE FROM TeamRoleList WHERE Team_Id NOT IN (SELECT Id FROM TeamList)");
        }
        // roles: UPD makes each listed member's roles the sent ones, INS adds the ones missing; kept rows keep their ids
        Map<Integer, Set<String>> wanted = new LinkedHashMap<>();
        Map<Integer, String> userOf = new HashMap<>();
        for (int i = 0; i < roles.length(); i++) {
            JSONObject r = roles.getJSONObject(i);
            Integer tid = teamIdByUser.get(Db.s(r, "user_Id"));
            if (tid != null) {
                wanted.computeIfAbsent(tid, k -> new LinkedHashSet<>()).add(Db.s(r, "role_Id"));
                userOf.put(tid, Db.s(r, "user_Id"));
            }
        }
        for (Map.Entry<Integer, Set<String>> w : wanted.entrySet()) {
            Set<String> have = new HashSet<>();
            JSONArray stored = Db.rows("SELECT Id, Role_Id FROM TeamRoleList WHERE Team_Id = ?", w.getKey());
            for (int i = 0; i < stored.length(); i++) {
                String role = stored.getJSONObject(i).getString("Role_Id");
                if (upd && !w.getValue().contains(role)) {
                    Db.update("DELETE FROM TeamRoleList WHERE Id = ?", Integer.parseInt(stored.getJSONObject(i).getString("Id")));
                } else {
                    have.add(role);
                }
            }
            for (String role : w.getValue()) {
                if (!have.contains(role)) {
                    Db.update("INSERT INTO TeamRoleList(Id, Team_Id, Role_Id, User_Id) VALUES (?, ?, ?, ?)",
                        Db.nextId("TeamRoleList"), w.getKey(), role, userOf.get(w.getKey()));
                }
            }
        }
        // a team row always has a role
        Db.update("DELETE FROM TeamList WHERE Job_Hd_Id = ? AND Id NOT IN (SELECT Team_Id FROM TeamRoleList)", job);

        // signatures: at most one per team row
        JSONArray sigs = Db.arr(req, "ReferenceEntity");
        for (int i = 0; i < sigs.length(); i++) {
            JSONObject sig = sigs.getJSONObject(i);
            String row = Db.s(sig, "RefRowId");
            if (Db.one("SELECT COUNT(*) FROM TeamList WHERE Job_Hd_Id = ? AND Id = ?", job, Db.id(row)).equals("0")) {
                continue;
            }
            JSONObject old = Db.row("SELECT Id, AttachmentFile FROM Attachment WHERE Owner = 'TEAM' AND OwnerId = ? AND RefRowId = ?", job, row);
            Db.update("DELETE FROM Attachment WHERE Owner = 'TEAM' AND OwnerId = ? AND RefRowId = ?", job, row);
            String file = FormApi.clean(Db.s(sig, "AttachmentFile"));
            if (file.isEmpty() && old != null) {
                file = old.getString("AttachmentFile");
            }
            int aid = old != null ? Integer.parseInt(old.getString("Id")) : Db.nextId("Attachment");
            FormApi.insertAttachment(aid, "TEAM", job, row, "SIG", file, Db.s(sig, "Location"), Db.s(sig, "AttachedDate"), Db.s(sig, "AttachmentDescription"));
        }
        Db.update("DELETE FROM Attachment WHERE Owner = 'TEAM' AND OwnerId = ? AND CAST(RefRowId AS INT) NOT IN (SELECT Id FROM TeamList)", job);

        if (Db.s(common, "Is_Notify").equals("Y")) {
            Map<String, Set<String>> rolesAfter = roleSets(job);
            for (Map.Entry<String, Set<String>> e : rolesAfter.entrySet()) {
                boolean changed = added.contains(e.getKey()) || !e.getValue().equals(rolesBefore.get(e.getKey()));
                if (changed || !Db.s(common, "Notify_Only_UpdatedMember").equals("Y")) {
                    NotifyApi.notifyTeamMember(e.getKey(), String.valueOf(job), user);
                }
            }
        }
        return new JSONObject();
    }

    /** user id -> role ids on the job's team */
    private static Map<String, Set<String>> roleSets(int job) throws Exception {
        Map<String, Set<String>> out = new HashMap<>();
        JSONArray rows = Db.rows("SELECT T.User_Id, R.Role_Id FROM TeamList T JOIN TeamRoleList R ON R.Team_Id = T.Id WHERE T.Job_Hd_Id = ?", job);
        for (int i = 0; i < rows.length(); i++) {
            out.computeIfAbsent(rows.getJSONObject(i).getString("User_Id"), k -> new TreeSet<>()).add(rows.getJSONObject(i).getString("Role_Id"));
        }
        return out;
    }

    static JSONObject lockTeam(JSONObject req, String user) throws Exception {
        Db.update("UPDATE TeamList SET Is_Lock = ? WHERE Job_Hd_Id = ?", Db.s(req, "Is_Lock"), Db.id(Db.s(req, "JobId")));
        return new JSONObject();
    }
}
