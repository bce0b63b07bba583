/*
 * Names SQLite tables and their columns as string constants, with one nested class per table, so
 * code can refer to a table or column through a single constant. The classes are abstract and hold
 * only static final fields, so they are used by name and never instantiated. Each implements
 * BaseColumns, which adds the inherited _ID and _COUNT constants beside its own column constants.
 * A class name and its TABLE_NAME string do not always match, so raw SQL must use the TABLE_NAME
 * value, not the class name.
 */
package oblelin.divemarine;

import android.provider.BaseColumns;

public class MasterContract {

	/**
	 * Stores a position twice: as Latitude and Longitude columns, and as separate degree, minute
	 * and direction columns for each axis. A PortId column sits beside them.
	 */
	public static abstract class LocationEntity implements BaseColumns {
		public static final String TABLE_NAME = "LocationEntity";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_LOCATION = "LocationName";
		public static final String COLUMN_NAME_PORT_ID = "PortId";
		public static final String COLUMN_NAME_LATITUDE = "Latitude";
		public static final String COLUMN_NAME_LONGITUDE = "Longitude";
		public static final String COLUMN_NAME_LAT_DEG = "LatDegree";
		public static final String COLUMN_NAME_LAT_MIN = "LatMinute";
		public static final String COLUMN_NAME_LAT_DIRECTION = "LatDirection";
		public static final String COLUMN_NAME_LON_DEG = "LonDegree";
		public static final String COLUMN_NAME_LON_MIN = "LonMinute";
		public static final String COLUMN_NAME_LON_DIRECTION = "LonDirection";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	/**
	 * The port and country tables both name their text columns Name and Code. A join over the two
	 * must therefore qualify these columns with the table name.
	 */
	public static abstract class PortEntity implements BaseColumns {
		public static final String TABLE_NAME = "PortEntity";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_PORT_NAME = "Name";
		public static final String COLUMN_NAME_PORT_CODE = "Code";
		public static final String COLUMN_NAME_COUNTRY_ID = "CountryId";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	public static abstract class CountryEntity implements BaseColumns {
		public static final String TABLE_NAME = "CountryEntity";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_COUNTRY_NAME = "Name";
		public static final String COLUMN_NAME_COUNTRY_CODE = "Code";
		public static final String COLUMN_NAME_NULLABLE = "";
	}
	
	/**
	 * Role_Id, Team_Id and User_Id use underscore spelling, unlike the camel-case JobHdId and
	 * WorkId of JobWorks. Each constant must match the spelling of the table it belongs to.
	 */
	public static abstract class TeamRoleList implements BaseColumns {
		public static final String TABLE_NAME = "TeamRoleList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_ROLE_ID = "Role_Id";
		public static final String COLUMN_NAME_TEAM_ID= "Team_Id";
		public static final String COLUMN_NAME_USER_ID= "User_Id";
		public static final String COLUMN_NAME_NULLABLE = "";
	}
	
	/**
	 * Mixes spellings within one table: Job_Hd_Id, User_Id and Is_Lock use underscores, while
	 * ReadStatus and Status do not.
	 */
	public static abstract class TeamList implements BaseColumns {
		public static final String TABLE_NAME = "TeamList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_JOB_HD_ID = "Job_Hd_Id";
		public static final String COLUMN_NAME_USER_ID= "User_Id";
		public static final String COLUMN_NAME_READ_STATUS = "ReadStatus";
		public static final String COLUMN_NAME_IS_LOCK = "Is_Lock";
		public static final String COLUMN_NAME_STATUS = "Status";
		public static final String COLUMN_NAME_NULLABLE = "";
	}
	
	/**
	 * The class is named TeamMemberList, but its TABLE_NAME is UserList, so SQL that names this
	 * table must use UserList.
	 */
	public static abstract class TeamMemberList implements BaseColumns {
		public static final String TABLE_NAME = "UserList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_USER_NAME= "Name";
		public static final String COLUMN_NAME_HAS_MULTIPLE_JOBS = "HasMultipleJobs";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	/**
	 * Pairs an AppCode and EntityName with a TableColumn string and an IsPrimary column.
	 * WorkValueList uses the same IsPrimary name.
	 */
	public static abstract class SearchFilter implements BaseColumns {
		public static final String TABLE_NAME = "SearchFilter";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_APP_CODE= "AppCode";
		public static final String COLUMN_NAME_ENTITY_NAME = "EntityName";
		public static final String COLUMN_NAME_TABLE_COLUMN= "TableColumn";
		public static final String COLUMN_NAME_IS_PRIMARY = "IsPrimary";
		public static final String COLUMN_NAME_NULLABLE = "";
	}
	
	/**
	 * Neither ObjectRights nor PageRights declares COLUMN_NAME_ID. Their rows carry PageId
	 * instead: ObjectRights pairs it with an object type and name, and PageRights with a page
	 * name.
	 */
	public static abstract class ObjectRights implements BaseColumns {
		public static final String TABLE_NAME = "ObjectRights";
		public static final String COLUMN_NAME_PAGE_ID = "PageId";
		public static final String COLUMN_NAME_OBJECT_TYPE = "ObjectType";
		public static final String COLUMN_NAME_OBJECT_NAME= "ObjectName";
		public static final String COLUMN_NAME_PERMISSION = "Permission";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	/**
	 * Holds one flag column per action: IsView, IsAdd, IsAmend and IsDelete.
	 */
	public static abstract class PageRights implements BaseColumns {
		public static final String TABLE_NAME = "PageRights";
		public static final String COLUMN_NAME_PAGE_ID = "PageId";
		public static final String COLUMN_NAME_PAGE_NAME= "PageName";
		public static final String COLUMN_NAME_VIEW = "IsView";
		public static final String COLUMN_NAME_ADD = "IsAdd";
		public static final String COLUMN_NAME_AMEND= "IsAmend";
		public static final String COLUMN_NAME_DELETE = "IsDelete";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	/**
	 * Each value row carries WorkId, SortOrder and Active columns. WorkList uses the same
	 * SortOrder and Active names, so qualify them in any join of the two tables.
	 */
	public static abstract class WorkValueList implements BaseColumns {
		public static final String TABLE_NAME = "WorkValueList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_WORK_ID = "WorkId";
		public static final String COLUMN_NAME_VALUE = "Value";
		public static final String COLUMN_NAME_SORT_ORDER = "SortOrder";
		public static final String COLUMN_NAME_IS_PRIMARY = "IsPrimary";
		public static final String COLUMN_NAME_ACTIVE = "Active";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	/**
	 * COLUMN_NAME_TYPE maps to WorkType, not to a column called Type. The table also has ParentId,
	 * WorkValueType and IsMandatory columns next to Id.
	 */
	public static abstract class WorkList implements BaseColumns {
		public static final String TABLE_NAME = "WorkList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_PARENT_ID = "ParentId";
		public static final String COLUMN_NAME_WORK_DESCRIPTION = "WorkDescription";
		public static final String COLUMN_NAME_SORT_ORDER = "SortOrder";
		public static final String COLUMN_NAME_WORK_VALUE_TYPE = "WorkValueType";
		public static final String COLUMN_NAME_IS_MANDATORY = "IsMandatory";
		public static final String COLUMN_NAME_ACTIVE = "Active";
		public static final String COLUMN_NAME_TYPE = "WorkType";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	/**
	 * The class is named JobWorks, but its TABLE_NAME is JobWorkList. Its WorkDescription column
	 * shares its name with the one in WorkList.
	 */
	public static abstract class JobWorks implements BaseColumns {
		public static final String TABLE_NAME = "JobWorkList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_JOB_HD_ID = "JobHdId";
		public static final String COLUMN_NAME_WORK_ID = "WorkId";
		public static final String COLUMN_NAME_WORK_VALUES_ID = "WorkValuesId";
		public static final String COLUMN_NAME_REMARKS = "Remarks";
		public static final String COLUMN_NAME_WORK_DESCRIPTION = "WorkDescription";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	/**
	 * CAT_NAME maps to CatName, while IMO and LOA stay in upper case exactly as spelled here.
	 */
	public static abstract class VesselList implements BaseColumns {
		public static final String TABLE_NAME = "VesselList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_IMO = "IMO";
		public static final String COLUMN_NAME_CAT_NAME = "CatName";
		public static final String COLUMN_NAME_VESSEL_TYPE = "VesselType";
		public static final String COLUMN_NAME_LOA = "LOA";
		public static final String COLUMN_NAME_DRAFT = "Draft";
		public static final String COLUMN_NAME_NULLABLE = "";
	}

	public static abstract class AdminStructureList implements BaseColumns {
		public static final String TABLE_NAME = "AdminStructureList";
		public static final String COLUMN_NAME_ID = "Id";
		public static final String COLUMN_NAME_NAME = "Name";
		public static final String COLUMN_NAME_CODE = "Code";
		public static final String COLUMN_NAME_RECORD_TYPE = "RecordType";
		public static final String COLUMN_NAME_NULLABLE = "";
	}
}
