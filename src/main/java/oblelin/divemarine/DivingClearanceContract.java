/*
 * Holds the table and column names for the diving clearance header, its detail rows for each work
 * item, and attachments, as constants grouped by table in nested classes, so SQL code builds
 * tables and queries from one set of strings. Each nested class also inherits _ID and _COUNT from
 * BaseColumns alongside its own "Id" column.
 */
package oblelin.divemarine;

import android.provider.BaseColumns;

public class DivingClearanceContract {
    public DivingClearanceContract() {
    }

    /*Inner class for Diving Clearance Header*/
    public static abstract class DivingClearanceHd implements BaseColumns {
        public static final String COLUMN_NAME_ID="Id";
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String TABLE_NAME = "DivingClearanceHdEntity";
        /**
         * Links a clearance header to its job header row.
         */
        public static final String COLUMN_NAME_JOB_HD_ID="JobHdId";
        public static final String COLUMN_NAME_REMARKS="Remarks";
        /**
         * The lock column here is spelled "Islock"; the field report header uses "Is_Lock", so
         * queries should use the constant rather than a typed name.
         */
        public static final String COLUMN_NAME_IS_LOCK="Islock";
    }

    /*Inner class for Diving Clearance Details*/
    public static abstract class DivingClearanceDt implements BaseColumns {
        public static final String COLUMN_NAME_ID="Id";
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String TABLE_NAME = "DivingClearanceDtEntity";
        /**
         * Links each detail row back to its clearance header through the header's Id.
         */
        public static final String COLUMN_NAME_DIVING_HD_ID="DivingHdId";
        public static final String COLUMN_NAME_WORK_ID="WorkId";
        /**
         * Holds the checked state of one work item in a clearance.
         */
        public static final String COLUMN_NAME_IS_CHECKED="Is_Checked";
        public static final String COLUMN_NAME_REMARKS="Remarks";
    }

    /**
     * Attachment records: the file, its name, the date it was attached and a location.
     */
    public static abstract class AttachmentEntity implements BaseColumns {
        public static final String COLUMN_NAME_ID="Id";
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String TABLE_NAME = "AttachmentEntity";
        public static final String COLUMN_NAME_ATTACHMENT_FILE="AttachmentFile";
        public static final String COLUMN_NAME_ATTACHED_DATE="AttachedDate";
        public static final String COLUMN_NAME_LOCATION="Location";
        public static final String COLUMN_NAME_ATTACHMENT_NAME="AttachmentName";
    }
}
