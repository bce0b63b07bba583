/*
 * Holds the string constants that name two database tables and their columns. One table stores
 * sign-in attachments with a name and designation id. The other stores attachments linked to a row
 * elsewhere through RefRowId, with a type and description. Both share the attachment name, file,
 * date and location columns.
 */
package oblelin.divemarine;

import android.provider.BaseColumns;

public class AttachmentContract {
    public AttachmentContract() {
    }

    /* Inner class that defines the table contents */
    public static abstract class SignInEntity implements BaseColumns {
        /**
         * Implementing BaseColumns also brings in the _ID and _COUNT column names, alongside the
         * separate Id column declared below.
         */
        public static final String TABLE_NAME = "SignInEntity";
        public static final String COLUMN_NAME_SIGN_IN_NAME = "Name";
        public static final String COLUMN_NAME_DESIGNATION_ID = "DesignationId";
        public static final String COLUMN_NAME_ATTACHMENT_ID = "AttachmentId";
        public static final String COLUMN_NAME_ATTACHMENT_NAME = "AttachmentName";
        public static final String COLUMN_NAME_ATTACHMENT_FILE = "AttachmentFile";
        public static final String COLUMN_NAME_ATTACHED_DATE = "AttachedDate";
        public static final String COLUMN_NAME_LOCATION = "Location";

        public static final String COLUMN_NAME_NULLABLE = "";
        /**
         * This is a different name from BaseColumns._ID, so code that reads or writes these tables
         * must use one of the two consistently.
         */
        public static final String COLUMN_NAME_ID = "Id";


    }


    /* Inner class that defines the table contents */
    public static abstract class ReferenceEntity implements BaseColumns {
        public static final String TABLE_NAME = "ReferenceEntity";
        public static final String COLUMN_NAME_ATTACHMENT_TYPE = "AttachmentType";
        public static final String COLUMN_NAME_ATTACHMENT_DESCRIPTION = "AttachmentDescription";
        /**
         * Links each attachment to the row it belongs to in another table; the column types are
         * not set here.
         */
        public static final String COLUMN_NAME_REF_ROW_ID = "RefRowId";
        public static final String COLUMN_NAME_ATTACHMENT_NAME = "AttachmentName";
        public static final String COLUMN_NAME_ATTACHMENT_FILE = "AttachmentFile";
        public static final String COLUMN_NAME_ATTACHED_DATE = "AttachedDate";
        public static final String COLUMN_NAME_LOCATION = "Location";

        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String COLUMN_NAME_ID = "Id";


    }


}
