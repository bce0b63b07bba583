package oblelin.divemarine;

import android.provider.BaseColumns;

/**
 * Table and column names for the field report tables. The names are matched literally against the
 * schema.
 */
public class FieldReportContract {
    public FieldReportContract() {
    }

    /*Inner class for Field Report Header*/
    public static abstract class FieldReportHdEntity implements BaseColumns {
        public static final String COLUMN_NAME_ID="Id";
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String TABLE_NAME = "FieldReportHdEntity";
        /**
         * JobHdId ties a field report header to one job.
         */
        public static final String COLUMN_NAME_JOB_HD_ID="JobHdId";
        public static final String COLUMN_NAME_FORWARD="Forward";
        public static final String COLUMN_NAME_AFT="Aft";
        public static final String COLUMN_NAME_SEA="SeaCondition";
        public static final String COLUMN_NAME_CURRENT="Current";
        public static final String COLUMN_NAME_WEATHER="WeatherCondition";
        public static final String COLUMN_NAME_VISIBILITY="Visibility";
        public static final String COLUMN_NAME_REMARK="Remark";
        /**
         * Spelled "Is_Lock", unlike "Islock" in the diving clearance header. Each must match its
         * own table.
         */
        public static final String COLUMN_NAME_IS_LOCK="Is_Lock";
        public static final String COLUMN_NAME_MID="Mid";
    }

    /*Inner class for Event Details*/
    public static abstract class EventDetailsEntity implements BaseColumns {
        /**
         * Event rows keep the date, start time and end time in separate columns. EventListAdapter
         * joins them for display.
         */
        public static final String COLUMN_NAME_ID="Id";
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String TABLE_NAME = "EventDetailsEntity";
        public static final String COLUMN_NAME_EVENT_DATE="EventDate";
        /**
         * Either time may be empty. The event list prints only the times that are present.
         */
        public static final String COLUMN_NAME_TIME_COMMENCED="TimeCommenced";
        public static final String COLUMN_NAME_TIME_COMPLETED="TimeCompleted";
        public static final String COLUMN_NAME_EVENT_DESCRIPTION="EventDescription";
        public static final String COLUMN_NAME_REMARKS="Remarks";
    }
}
