/*
 * Loads applications from the tApplications table. load fills the current object from the one row
 * found by name, while loadAll builds a new instance for each row, ordered by id. Both borrow a
 * pooled connection and, in finally, close the record set and then return the connection, whether
 * or not the query succeeded.
 */
package com.cytevia.sas.module;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionException;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.resource.security.EventSecu1003;
import com.cytevia.sas.event.resource.system.EventSysm1000;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * SASApplication.java
 * 
 * The default implementation of a SAS Application.
 */
public class SASApplication extends AbstractApplication
{

	public SASApplication()
	{
		super();
	}

	public SASApplication(ResultSet pm_resultSet) throws SQLException
	{
		super();
		initialize(pm_resultSet);
	}

	/**
	 * The name is set to the id; no name column is read.
	 */
	private void initialize(ResultSet pm_resultSet) throws SQLException
	{
		m_id = pm_resultSet.getString("id");
		m_name = m_id;
		m_version = pm_resultSet.getString("version");
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String pm_value)
	{
		// For example, O'Brien becomes O''Brien; null passes through as null.
		return pm_value == null ? null : pm_value.replace("'", "''");
	}

	public void load(String pm_id) throws BaseException
	{
		SASConnection connection = null;
		RecordSet recordSet = null;

		try
		{
			connection = SASConnectionManager.getInstance().getConnection();
			recordSet = connection.doQuery("select * from tApplications where name = '" + escapeSql(pm_id) + "'");
			ResultSet rs = recordSet.getResultSet();
			// Only the first matching row is used.
			if (rs.next())
			{
				initialize(rs);
			}
			else
			{
				// This BaseException is itself caught below and wrapped again.
				throw new BaseException(new EventSecu1003(pm_id));
			}
		}
		catch (Exception e)
		{
			// Every failure, including SQL and connection errors, leaves as a BaseException around
			// the cause.
			throw new BaseException(e);
		}
		finally
		{
			if (recordSet != null)
			{
				recordSet.close();
			}
			if (connection != null)
			{
				SASConnectionManager.getInstance().freeConnection(connection);
			}
		}
	}

	public AbstractApplication[] loadAll() throws BaseException
	{
		SASConnection connection = null;
		RecordSet recordSet = null;

		try
		{
			connection = SASConnectionManager.getInstance().getConnection();
			recordSet = connection.doQuery("select * from tApplications order by id");
			ArrayList list = new ArrayList();
			ResultSet rs = recordSet.getResultSet();
			while (rs.next())
			{
				list.add(new SASApplication(rs));
			}
			// The array is presized so toArray fills and returns it; an empty table gives an empty
			// array rather than null.
			AbstractApplication[] applications = new AbstractApplication[list.size()];
			return (AbstractApplication[])list.toArray(applications);
		}
		catch (SQLException e)
		{
			// SQL errors are wrapped in an EventSysm1000 with the driver message.
			throw new BaseException(new EventSysm1000(e.getMessage(), e));
		}
		catch (SASConnectionException e)
		{
			throw new BaseException(e);
		}
		finally
		{
			if (recordSet != null)
			{
				recordSet.close();
			}
			if (connection != null)
			{
				SASConnectionManager.getInstance().freeConnection(connection);
			}
		}
	}
}
