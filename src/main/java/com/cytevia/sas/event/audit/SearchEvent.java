package com.cytevia.sas.event.audit;

import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.event.Category;
import com.cytevia.sas.event.Severity;
import com.cytevia.sas.util.Time;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;

class SearchEvent
{
	/**
	 * Launch the search of all the events.
	 */
	public static RecordSet search(SASConnection pm_connection) throws SQLException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		sql.append(EventTableConstant.ZONE_ID_COL).append(", ");
		sql.append(EventTableConstant.ID_COL).append(", ");
		sql.append(EventTableConstant.EVENT_CODE_COL).append(", ");
		sql.append(EventTableConstant.SEVERITY_COL).append(", ");
		sql.append(EventTableConstant.APPLICATION_NAME_COL).append(", ");
		sql.append(EventTableConstant.MODULE_NAME_COL).append(", ");
		sql.append(EventTableConstant.USERNAME_COL).append(", ");
		sql.append(EventTableConstant.CREATION_DATE_COL).append(", ");
		sql.append(EventTableConstant.HOST_ADDRESS_COL).append(", ");
		// List results carry only the first 75 characters of the message. detail selects the full
		// column.
		sql.append("~left(").append(EventTableConstant.MESSAGE_COL).append(", 75) as ").append(EventTableConstant.MESSAGE_COL).append(" ");

		sql.append("from ").append(EventTableConstant.TABLE_NAME).append(" E ");
		// This query has no where-clause and returns the whole table, newest id first.
		sql.append(" order by E.").append(EventTableConstant.ID_COL).append(" desc");

		return pm_connection.doQuery(sql.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
	}

	/**
	 * Launch the search of all the events between the 2 dates specified.
	 */
	public static RecordSet search(Date pm_from, Date pm_to, SASConnection pm_connection) throws SQLException
	{
		// Nulls drop the id, message and module filters, leaving only the date range.
		return search(null, null, null, pm_from, pm_to, pm_connection);
	}

	/**
	 * Launch the search of all the events with the specified filter between the 2 dates specified.
	 *
	 * @param pm_eventId : the event's id (e.g. SIDE-200000-ACCT-0001). It can be NULL.
	 * @param pm_eventMessage : the event's message to find (like). It can be NULL.
	 * @param pm_moduleName : the module who triggered the event. It can be NULL.
	 */
	public static RecordSet search(String pm_eventId, String pm_eventMessage, String pm_moduleName, Date pm_from, Date pm_to, SASConnection pm_connection) throws SQLException
	{
		return search(pm_eventId, pm_eventMessage, pm_moduleName, null, null, pm_from, pm_to, pm_connection);
	}

	/**
	 * Launch the search of all the events with the specified filter between the 2 dates specified.
	 *
	 * @param pm_eventId : the event's id (e.g. SIDE-200000-ACCT-0001). It can be NULL.
	 * @param pm_eventMessage : the event's message to find (like). It can be NULL.
	 * @param pm_moduleName : the module who triggered the event. It can be NULL.
	 * @param pm_severity : the severity level. It can be NULL.
	 * @param pm_category : the category (ACCT, ZONE, AASP etc.). It can be NULL.
	 */
	public static RecordSet search(String pm_eventId, String pm_eventMessage, String pm_moduleName, Level pm_severity, Category pm_category, Date pm_from, Date pm_to, SASConnection pm_connection) throws SQLException
	{
		PreparedStatement stmt = null;
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		sql.append(EventTableConstant.ZONE_ID_COL).append(", ");
		sql.append(EventTableConstant.ID_COL).append(", ");
		sql.append(EventTableConstant.EVENT_CODE_COL).append(", ");
		sql.append(EventTableConstant.SEVERITY_COL).append(", ");
		sql.append(EventTableConstant.APPLICATION_NAME_COL).append(", ");
		sql.append(EventTableConstant.MODULE_NAME_COL).append(", ");
		sql.append(EventTableConstant.USERNAME_COL).append(", ");
		sql.append(EventTableConstant.CREATION_DATE_COL).append(", ");
		sql.append(EventTableConstant.HOST_ADDRESS_COL).append(", ");
		sql.append("~left(").append(EventTableConstant.MESSAGE_COL).append(", 75) as ").append(EventTableConstant.MESSAGE_COL).append(" ");

		sql.append("from ").append(EventTableConstant.TABLE_NAME).append(" E ");

		// create the where-clause.
		sql.append("where ");
		// The date bounds are written into the SQL text rather than bound as parameters. "between"
		// includes both ends.
		sql.append(EventTableConstant.CREATION_DATE_COL).append(" between ~date(").append(Time.formatToSqlTimestamp(pm_from)).append(") and ~date(").append(Time.formatToSqlTimestamp(pm_to)).append(")");

		// Each optional condition adds one ~arg placeholder. The binding block below must follow
		// this same order and the same null tests, or values land in the wrong placeholder.
		if (pm_eventId != null)
		{
			sql.append(" and ").append(EventTableConstant.EVENT_CODE_COL).append(" = ~arg(event_id)");
		}

		if (pm_eventMessage != null)
		{
			sql.append(" and ").append(EventTableConstant.MESSAGE_COL).append(" like ~arg(event_message)");
		}

		if (pm_moduleName != null)
		{
			sql.append(" and ").append(EventTableConstant.MODULE_NAME_COL).append(" = ~arg(module_name)");
		}

		if (pm_severity != null)
		{
			sql.append(" and ").append(EventTableConstant.SEVERITY_COL).append(" = ~arg(severity)");
		}

		if (pm_category != null)
		{
			// Category and event id both test the event code column, so giving both requires the
			// code to satisfy both.
			sql.append(" and ").append(EventTableConstant.EVENT_CODE_COL).append(" like ~arg(event_code)");
		}

		sql.append(" order by E.").append(EventTableConstant.ID_COL).append(" desc");
		stmt = pm_connection.doPrepareStatement(sql.toString());

		try
		{
			// Indices start at 1 and advance only for filters that are present. With just a module
			// name and a severity, those bind to 1 and 2.
			int parameterIndex = 1;
			if (pm_eventId != null)
			{
				stmt.setString(parameterIndex++, pm_eventId);
			}

			if (pm_eventMessage != null)
			{
				// The message is wrapped in % for a contains match, e.g. "disk" gives "%disk%".
				stmt.setString(parameterIndex++, new StringBuffer("%").append(pm_eventMessage).append("%").toString());
			}

			if (pm_moduleName != null)
			{
				stmt.setString(parameterIndex++, pm_moduleName);
			}

			if (pm_severity != null)
			{
				// A Severity is matched by its id and any other Level by its name, e.g. Level.WARNING
				// gives "WARNING". This must stay consistent with StoreEvent.getLevelId.
				stmt.setString(parameterIndex++, pm_severity instanceof Severity ? ((Severity)pm_severity).getId() : pm_severity.getName());
			}

			if (pm_category != null)
			{
				// Category ACCT gives "%SIDE-%ACCT%", which matches a code with ACCT anywhere after the
				// prefix, e.g. SIDE-ACCT0001 and SIDE-200000-ACCT-0001.
				stmt.setString(parameterIndex++, new StringBuffer("%SIDE-%").append(pm_category.getId()).append("%").toString());
			}

			// The statement is handed to the RecordSet together with its results and is not closed
			// here, unless binding or running it fails.
			return new RecordSet(stmt, stmt.executeQuery());
		}
		catch (SQLException e)
		{
			stmt.close();
			throw e;
		}
	}

	/**
	 * Launch the search of more details about a particular event.
	 */
	public static RecordSet detail(String pm_eventId, SASConnection pm_connection) throws SQLException
	{
		StringBuffer sql = new StringBuffer();
		sql.append("select ");
		sql.append(EventTableConstant.ZONE_ID_COL).append(", ");
		sql.append(EventTableConstant.ID_COL).append(", ");
		sql.append(EventTableConstant.EVENT_CODE_COL).append(", ");
		sql.append(EventTableConstant.SEVERITY_COL).append(", ");
		sql.append(EventTableConstant.APPLICATION_NAME_COL).append(", ");
		sql.append(EventTableConstant.MODULE_NAME_COL).append(", ");
		sql.append(EventTableConstant.USERNAME_COL).append(", ");
		sql.append(EventTableConstant.CREATION_DATE_COL).append(", ");
		sql.append(EventTableConstant.MESSAGE_COL).append(", ");
		sql.append(EventTableConstant.HOST_ADDRESS_COL).append(" ");
		sql.append("from ").append(EventTableConstant.TABLE_NAME).append(" E ");

		sql.append("where ");
		sql.append(EventTableConstant.ID_COL).append(" = ~arg(event_id)");

		PreparedStatement stmt = pm_connection.doPrepareStatement(sql.toString());
		try
		{
			stmt.setString(1, pm_eventId);
			return new RecordSet(stmt, stmt.executeQuery());
		}
		catch (SQLException e)
		{
			stmt.close();
			throw e;
		}
	}
}
