/*
 * Inserts one event as a row of the events table. store takes a connection from
 * SASConnectionManager, prepares the insert built by createSqlStatement, binds the event's fields
 * through setString, and runs it. It then closes the statement and frees the connection. store is
 * static and synchronized, so calls to it run one at a time. Connection and SQL errors are printed
 * and rethrown as BaseException.
 */
package com.cytevia.sas.event.audit;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionException;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.Severity;
import com.cytevia.sas.event.logging.Logger;
import com.cytevia.sas.event.resource.system.EventSysm1000;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

class StoreEvent
{
	/**
	 * Inserts the event into the events table.
	 *
	 * @param pm_event : the event to store.
	 */
	public static synchronized void store(Event pm_event) throws BaseException
	{
		SASConnection connection = null;
		try
		{
			connection = SASConnectionManager.getInstance().getConnection();
			PreparedStatement stmt = connection.doPrepareStatement(createSqlStatement(pm_event));
			try
			{
				// Bindings follow the order of the ~arg placeholders in createSqlStatement; adding
				// or moving a column means changing both places.
				int parameterIndex = 1;
				setString(stmt, parameterIndex++, pm_event.getId());
				setString(stmt, parameterIndex++, pm_event.getHostAddress());
				setString(stmt, parameterIndex++, pm_event.getUserName());
				setString(stmt, parameterIndex++, pm_event.getUserZone());
				setString(stmt, parameterIndex++, pm_event.getApplicationId());
				// A module id of "<None>" is stored as NULL, the same as a missing one.
				setString(stmt, parameterIndex++, pm_event.getModuleId() != null ? (pm_event.getModuleId().equals("<None>") ? null : pm_event.getModuleId()) : null);
				setString(stmt, parameterIndex++, getLevelId(pm_event.getSeverity()));
				setString(stmt, parameterIndex++, pm_event.getMessage());
				stmt.executeUpdate();
			}
			finally
			{
				// Closed even when binding or the update fails; the connection is returned
				// separately by the outer finally.
				stmt.close();
			}
		}
		catch (SASConnectionException e)
		{
			e.printStackTrace();
			throw new BaseException(e);			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			// A SQL failure is also logged as an EventSysm1000 event carrying its message before
			// being rethrown.
			Logger.log(new EventSysm1000(e.getMessage(), e));
			throw new BaseException(e);
		}
		finally
		{
			// connection stays null when getConnection failed, so there is nothing to give back.
			if (connection != null)
			{
				SASConnectionManager.getInstance().freeConnection(connection);
			}
		}
	}

	private static String createSqlStatement(Event pm_event)
	{
		StringBuffer sql = new StringBuffer();
		sql.append("insert into ").append(EventTableConstant.TABLE_NAME).append('(');
		sql.append("~idcol(").append(EventTableConstant.ID_COL).append("), ");
		sql.append(EventTableConstant.EVENT_CODE_COL).append(", ");
		sql.append(EventTableConstant.HOST_ADDRESS_COL).append(", ");
		sql.append(EventTableConstant.USERNAME_COL).append(", ");
		sql.append(EventTableConstant.ZONE_ID_COL).append(", ");
		sql.append(EventTableConstant.APPLICATION_NAME_COL).append(", ");
		sql.append(EventTableConstant.MODULE_NAME_COL).append(", ");
		sql.append(EventTableConstant.SEVERITY_COL).append(", ");
		sql.append(EventTableConstant.CREATION_DATE_COL).append(", ");
		sql.append(EventTableConstant.MESSAGE_COL).append(") ");

		sql.append("values (");
		// The id and creation date come from the ~idval and ~now markers, so only the eight ~arg
		// values are bound.
		sql.append("~idval(null)").append(',');
		sql.append("~arg(event_id)").append(',');
		sql.append("~arg(host_address)").append(',');
		sql.append("~arg(user_name)").append(',');
		sql.append("~arg(user_zone)").append(',');
		sql.append("~arg(application_id)").append(',');
		sql.append("~arg(module_id)").append(',');
		sql.append("~arg(severity)").append(',');
		sql.append("~now()").append(',');
		sql.append("~arg(message)");

		sql.append(')');
		return sql.toString();
	}

	private static void setString(PreparedStatement pm_stmt, int pm_index, String pm_value) throws SQLException
	{
		// A null value is bound as a SQL NULL of VARCHAR type rather than through setString.
		if (pm_value == null)
		{
			pm_stmt.setNull(pm_index, Types.VARCHAR);
		}
		else
		{
			pm_stmt.setString(pm_index, pm_value);
		}
	}

	private static String getLevelId(Level pm_level)
	{
		if (pm_level == null)
		{
			return null;
		}

		// a severity is stored by its id, any other level by its name.
		return pm_level instanceof Severity ? ((Severity)pm_level).getId() : pm_level.getName();
	}
}
