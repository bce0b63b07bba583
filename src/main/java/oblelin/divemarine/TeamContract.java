package oblelin.divemarine;

import android.provider.BaseColumns;

/**
 * To define the tables for team entity and team entity roles entity
 * Define the various columns
 * Separate table for roles entity to store the roles assigned for each user
 */
public class TeamContract {

    /**
     * Column names for the team table. BaseColumns adds an _ID column alongside the explicit "id"
     * column.
     */
    public static abstract class TeamEntityList implements BaseColumns {
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String TABLE_NAME = "TeamEntityList";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_USER_ID ="user_Id";
        public static final String COLUMN_NAME_JOB_HD_ID ="job_Hd_Id";
        public static final String COLUMN_NAME_STATUS ="status";
        public static final String COLUMN_NAME_ATTACHMENT_ID="AttachmentId";
        public static final String COLUMN_NAME_IS_LOCK="is_Lock";
    }

    /**
     * Each role row holds team_Id as well as user_Id, so a user's roles are stored per team.
     */
    public static abstract class TeamRoleEntityList implements BaseColumns {
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String TABLE_NAME = "TeamRoleEntityList";
        public static final String COLUMN_NAME_ID = "id";
        public static final String COLUMN_NAME_TEAM_ID ="team_Id";
        public static final String COLUMN_NAME_USER_ID ="user_Id";
        public static final String COLUMN_NAME_ROLE_ID ="role_Id";
    }
}
