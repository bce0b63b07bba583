/*
 * Names the RequestLog SQLite table and its Id, Parameters, URL and TimeStamp columns as
 * constants; through BaseColumns the nested class also carries Android's standard _ID and _COUNT
 * names.
 */
package oblelin.divemarine;

import android.provider.BaseColumns;

public class RequestLogContract {
    public RequestLogContract() {
    }

    public static abstract class RequestLog implements BaseColumns {
        public static final String TABLE_NAME = "RequestLog";
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String COLUMN_NAME_ID = "Id";
        public static final String COLUMN_NAME_PARAMETERS = "Parameters";
        public static final String COLUMN_NAME_URL = "URL";
        public static final String COLUMN_NAME_TIME_STAMP = "TimeStamp";
    }
}
