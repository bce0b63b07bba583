/*
 * Builds every backend endpoint once, when the class is first loaded, by appending a fixed path to
 * URL_BASE. HomeActivity posts to URL_FETCH_MASTER_DATA and then to URL_FETCH_JOB_LIST, and tells
 * the two replies apart by comparing the URL against these strings.
 */
package helperClass;

/**
 * The backend's endpoints. They hang on AppConfig.URL_DM_SERVER unless the setting
 * "divemarine.server" (a system property) points them at another server.
 */
public class URLs {

    /**
     * Read only when the class is initialised, so setting the system property later, or
     * reassigning URL_BASE, does not change the endpoint fields below.
     */
    public static String URL_BASE = System.getProperty("divemarine.server", AppConfig.URL_DM_SERVER);

    /**
     * Paths are appended with no separator, so URL_BASE must end in a slash. The fields are not
     * final, but changing one never updates any other.
     */
    public static String URL_FETCH_MASTER_DATA = URL_BASE + "Master/FetchMasterData";
    /**
     * HomeActivity treats any reply to a URL other than URL_FETCH_MASTER_DATA as a job list, so
     * this value must stay distinct from that endpoint.
     */
    public static String URL_FETCH_JOB_LIST = URL_BASE + "Job/FetchJobList";
    public static String URL_FETCH_JOB_LIST_BY_ID = URL_BASE + "Job/FetchJobListById";
    public static String URL_SAVE_JOB_DETAILS = URL_BASE + "Job/SaveJobDetails";
    public static String URL_FETCH_JOB_LOCK_UNLOCK = URL_BASE + "Job/JobLockUnlock";
    public static String URL_FETCH_SERACH_JOB_LIST = URL_BASE + "Job/FetchSearchJobList";
    public static String URL_FETCH_JOB_DETAILS_REPORT_URL = URL_BASE + "Report/FetchJobDetailsReport";
    public static String URL_FETCH_DIVING_CLEARANCE_REPORT_URL = URL_BASE + "Report/FetchDivingClearanceReport";
    public static String URL_FETCH_FIELD_REPORT_URL = URL_BASE + "Report/FetchFieldReport";
    public static String URL_GET_DIVING_CLEARANCE = URL_BASE + "Diving/GetDivingClearance";
    public static String URL_SAVE_DIVING_CLEARANCE = URL_BASE + "Diving/SaveDivingClearance";
    public static String URL_FETCH_FIELD_REPORT_DETAILS_BY_JOB = URL_BASE + "FieldReport/FetchFieldReportByJob";
    public static String URL_SAVE_FIELD_REPORT = URL_BASE + "FieldReport/SaveFieldReport";
    public static String URL_FETCH_TEAM_MEMBER_LIST = URL_BASE + "Team/FetchTeamMemberList";
    public static String URL_FETCH_SAVED_TEAM_MEMBER_LIST_BY_JOB = URL_BASE + "Team/FetchSavedTeamMemberList";
    public static String URL_SAVE_TEAM_MEMBER_LIST = URL_BASE + "Team/SaveTeamMemberList";
    public static String URL_LOCK_TEAM = URL_BASE + "Team/LockTeam";
    public static String URL_FETCH_NOTIFY_LIST = URL_BASE + "Notify/FetchNotifyList";
    public static String URL_SAVE_NOTIFY_LIST = URL_BASE + "Notify/SaveNotifyList";
    public static String URL_TEAM_NOTIFY_USERS = URL_BASE + "Notify/TeamNotifyUsers";
    public static String URL_FETCH_NOTIFICATION = URL_BASE + "Notify/FetchNotification";
    public static String URL_UPDATE_NOTIFICATION = URL_BASE + "Notify/UpdateNotification";
    public static String URL_FETCH_IMAGE = URL_BASE + "Attachment/FetchImage";
    public static String URL_SEND_PUSH_NOTIFICATION = URL_BASE + "Notify/SendPushNotification";
}
