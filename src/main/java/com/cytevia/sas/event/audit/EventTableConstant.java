/*
 * Table and column names of the events table, used by the insert in StoreEvent and the queries in
 * SearchEvent; a changed value changes every statement built from it.
 */
package com.cytevia.sas.event.audit;

class EventTableConstant
{
	public static final String TABLE_NAME = "tEvents";
	public static final String ID_COL = "id";
	public static final String EVENT_CODE_COL = "type_id";
	public static final String APPLICATION_NAME_COL = "application_id";
	public static final String SEVERITY_COL = "severity";
	public static final String CREATION_DATE_COL = "creation_date";
	public static final String MESSAGE_COL = "message";
	public static final String USERNAME_COL = "user_id";
	public static final String ZONE_ID_COL = "zone_id";
	public static final String MODULE_NAME_COL = "module_id";
	public static final String HOST_ADDRESS_COL = "host_address";
}
