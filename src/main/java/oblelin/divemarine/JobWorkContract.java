/*
 * Collects SQLite table and column name constants for a contact table and a job table, so database
 * code spells them the same way everywhere. Each nested class implements BaseColumns, which adds
 * the standard _ID and _COUNT names. Each is abstract, so it serves only as a holder for constants
 * and is never instantiated.
 */
package oblelin.divemarine;

import android.provider.BaseColumns;

public class JobWorkContract {


    /**
     * Each contact row carries a name, two phone numbers, a designation id and a JobHdId value
     * alongside its own Id.
     */
    public static abstract class ContactList implements BaseColumns
    {
        public static final String TABLE_NAME = "ContactList";
        public static final String COLUMN_NAME_CONTACT_NAME = "ContactName";
        public static final String COLUMN_NAME_PHONE_1 = "Phone1";
        public static final String COLUMN_NAME_PHONE_2 = "Phone2";
        public static final String COLUMN_NAME_ID = "Id";
        public static final String COLUMN_NAME_DESIGNATION_ID = "DesignationId";
        public static final String COLUMN_NAME_JOB_HD_ID = "JobHdId";
        public static final String COLUMN_NAME_NULLABLE = "";
    }



    /**
     * Its column names match the JobModel field names one for one, twenty in all.
     */
    public static abstract class JobListHD implements BaseColumns
    {
        public static final String TABLE_NAME = "JobList";
        public static final String COLUMN_NAME_ID = "Id";
        public static final String COLUMN_NAME_JOB_NUMBER = "JobNumber";
        public static final String COLUMN_NAME_JOB_DATE = "JobDate";
        public static final String COLUMN_NAME_CAT_TYPE = "CatType";
        public static final String COLUMN_NAME_IMO = "IMO";
        public static final String COLUMN_NAME_VESSEL_TYPE = "VesselType";
        public static final String COLUMN_NAME_LOA = "LOA";
        public static final String COLUMN_NAME_DRAFT = "Draft";
        public static final String COLUMN_NAME_CLASS_ID = "ClassId";
        public static final String COLUMN_NAME_IMAGE_TYPE = "ImageType";
        public static final String COLUMN_NAME_IS_LOCK = "IsLock";
        public static final String COLUMN_NAME_STATUS = "Status";
        public static final String COLUMN_NAME_CLIENT = "Client";
        public static final String COLUMN_NAME_CAT_NAME = "CatName";
        public static final String COLUMN_NAME_LOCATION = "Location";
        public static final String COLUMN_NAME_TIME = "Time";
        public static final String COLUMN_NAME_COUNTRY_ID = "CountryId";
        public static final String COLUMN_NAME_PORT_ID = "PortId";
        public static final String COLUMN_NAME_ACTIVE = "Active";
        public static final String COLUMN_NAME_JOB_REMARKS = "JobRemarks";
        public static final String COLUMN_NAME_NULLABLE = "";
    }



}
