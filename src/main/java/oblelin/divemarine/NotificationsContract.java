/*
 * Holds the notification entity's name, its field names and its message-type values as string
 * constants.
 */
package oblelin.divemarine;

import android.provider.BaseColumns;

public class NotificationsContract {

	public static abstract class Notifications implements BaseColumns {
		/**
		 * NotificationFragment uses TABLE_NAME and the COLUMN_NAME constants as JSON keys when it
		 * reads a server reply, so they must match that reply's field names.
		 */
		public static final String TABLE_NAME = "NotifyPageEntity";
		public static final String COLUMN_NAME_REFERENCE_ID = "ReferenceId";
		public static final String COLUMN_NAME_TITLE = "Title";
		public static final String COLUMN_NAME_SUB_TITLE = "SubTitle";
		public static final String COLUMN_NAME_NOTIFY_DATE = "NotifyDate";
		public static final String COLUMN_NAME_NOTIFY_TIME = "NotifyTime";
		public static final String COLUMN_NAME_STATUS = "Status";
		public static final String COLUMN_NAME_NOTIFIED_USER_NAME = "NotifiedUserName";
		public static final String COLUMN_NAME_MESSAGE_TYPE = "MsgType";

		/**
		 * pageNavigation compares a message's MsgType with these two values to decide whether to
		 * open JobDetailsActivity.
		 */
		public static final String JOB_TYPE = "JOB";
		public static final String TEAM_TYPE = "TEAM";

		public static final String COLUMN_NAME_NULLABLE = "";
	}
}
