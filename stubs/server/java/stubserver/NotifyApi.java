// Stand-in for the app's backend, which cannot be had: notify lists, notifications, read marks and the push record.
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

final class NotifyApi {
    private NotifyApi() {
    }

    /** Every user, then every team role as a ROLES entry. */
    static JSONObject notifyList(JSONObject req, String user) throws Exception {
        JSONArray list = Db.rows("SELECT Id, Code, Name, 'USERS' AS RecordType, '' AS RoleId FROM Users ORDER BY Name");
        JSONArray roles = Db.rows("SELECT Id, Code, Name, 'ROLES' AS RecordType, Id AS RoleId FROM AdminStructureList WHERE RecordType = 'TR' ORDER BY Name");
        for (int i = 0; i < roles.length(); i++) {
            list.put(roles.get(i));
        }
        return new JSONObject().put("UserList", list);
    }

    /** One notification per chosen user; a role entry reaches every user holding that role. */
    static JSONObject saveNotifyList(JSONObject req, String user) throws Exception {
        JSONArray list = Db.arr(req, "NotifyList");
        Set<String> done = new LinkedHashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            Set<String> to = new LinkedHashSet<>();
            if (!Db.s(n, "Notify_UserId").isEmpty()) {
                to.add(Db.s(n, "Notify_UserId"));
            } else {
                JSONArray holders = Db.rows("SELECT UserId FROM UserRoles WHERE RoleId = ?", Db.s(n, "Role_Id"));
                for (int k = 0; k < holders.length(); k++) {
                    to.add(holders.getJSONObject(k).getString("UserId"));
                }
            }
            for (String u : to) {
                String ref = Db.s(n, "Reference_Id");
                String type = Db.s(n, "Msg_Type").isEmpty() ? "JOB" : Db.s(n, "Msg_Type");
                if (done.add(u + "/" + type + "/" + ref)) {
                    create(u, ref, type, Db.s(n, "Msg_Header"), Db.s(n, "Msg_Content"), user);
                }
            }
        }
        return new JSONObject();
    }

    static JSONObject teamNotify(JSONObject req, String user) throws Exception {
        JSONArray list = Db.arr(req, "NotifyUserList");
        Set<String> done = new LinkedHashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            if (done.add(Db.s(n, "Notify_UserId") + "/" + Db.s(n, "Reference_Id"))) {
                notifyTeamMember(Db.s(n, "Notify_UserId"), Db.s(n, "Reference_Id"), user);
            }
        }
        return new JSONObject();
    }

    /** A TEAM notification, its title and subtitle made here. */
    static void notifyTeamMember(String to, String jobId, String from) throws Exception {
        String number = Db.one("SELECT JobNumber FROM Job WHERE Id = ?", Db.id(jobId));
        create(to, jobId, "TEAM", "Job No: " + number, "You have been added to the team of Job No: " + number, from);
    }

    private static void create(String to, String ref, String type, String title, String subTitle, String from) throws Exception {
        if (Db.one("SELECT COUNT(*) FROM Users WHERE Id = ?", to).equals("0")) {
            return;
        }
        Db.update("INSERT INTO Notification(Id, UserId, ReferenceId, MsgType, Title, SubTitle, NotifyDate, NotifyTime, Status, NotifiedUserName)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, 'NEW', ?)", Db.nextId("Notification"), to, ref, type, title, subTitle,
            Db.now("dd-MMM-yyyy"), Db.now("HH:mm"), Db.one("SELECT Name FROM Users WHERE Id = ?", from));
    }

    static JSONObject fetchNotifications(JSONObject req, String user) throws Exception {
        return new JSONObject().put("NotifyPageEntity", Db.rows("SELECT ReferenceId, Title, SubTitle, NotifyDate, NotifyTime, Status,"
            + " NotifiedUserName, MsgType FROM Notification WHERE UserId = ? ORDER BY Id DESC", user));
    }

    /** Marks the user's notifications of that reference and type read; a TEAM one also ticks the user's team row. */
    static JSONObject markRead(JSONObject req, String user) throws Exception {
        String ref = Db.s(req, "ReferenceId");
        String type = Db.s(req, "msg_Type");
        Db.update("UPDATE Notification SET Status = 'RED' WHERE UserId = ? AND ReferenceId = ? AND (MsgType = ? OR ? = '')", user, ref, type, type);
        if (type.equals("TEAM")) {
            Db.update("UPDATE TeamList SET ReadStatus = 'Y' WHERE Job_Hd_Id = ? AND User_Id = ?", Db.id(ref), user);
        }
        return new JSONObject();
    }

    /** Push delivery is not rebuilt: the request is only recorded. */
    static JSONObject push(JSONObject req, String user) throws Exception {
        Db.update("INSERT INTO PushLog(Id, UserId, DeviceId, At, Body) VALUES (?, ?, ?, ?, ?)",
            Db.nextId("PushLog"), user, Db.s(req, "DeviceId"), Db.now("dd-MMM-yyyy HH:mm:ss"), req.toString());
        return new JSONObject();
    }
}
