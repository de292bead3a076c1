/*
 * Loads modules from the tModules table and maps each row's columns into the fields declared by
 * AbstractModule. load fills this object from the row that matches both module id and application
 * id; the two loadAll forms build a new instance for each row, ordered by display name, through
 * the shared retrieveSet helper. Every query borrows a pooled connection and releases the record
 * set and the connection in finally.
 */
package com.cytevia.sas.module;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.resource.system.EventSysm1020;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * SASModule.java
 * 
 * Class that represents a 'module' of the SAS solution. Modules may be
 * instantiated as custom implementations, but should always have similar
 * accesses via each versions of the solution.
 */
public class SASModule extends AbstractModule
{

	/**
	 * The no-argument form is a placeholder with the DUMMY_MODULE_ID id and a default start page,
	 * and leaves the other fields at their defaults until load replaces them.
	 */
	public SASModule()
	{
		super();
		m_id = DUMMY_MODULE_ID;
		m_startPage = "appl_default.jsf";
	}

	public SASModule(ResultSet pm_resultSet) throws SQLException
	{
		super();
		initialize(pm_resultSet);
	}

	private void initialize(ResultSet pm_resultSet) throws SQLException
	{
		m_id = pm_resultSet.getString("id");
		m_name = pm_resultSet.getString("display_name");
		m_version = pm_resultSet.getString("version");
		m_applicationId = pm_resultSet.getString("application_id");
		m_category = pm_resultSet.getString("category");
		m_description = pm_resultSet.getString("description");
		m_builtIn = pm_resultSet.getBoolean("builtin");
		m_interactive = pm_resultSet.getBoolean("interactive");
		// The start page is derived from the id; for example, id "crm" gives
		// ../../Modules/jsp/crm/crm.jsf.
		m_startPage = "../../Modules/jsp/" + m_id + "/" + m_id + ".jsf";
	}

	/**
	 * Doubles single quotes so a value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSql(String pm_value)
	{
		return pm_value == null ? null : pm_value.replace("'", "''");
	}

	public void load(String pm_moduleId, String pm_applicationId) throws BaseException
	{
		SASConnection connection = null;
		RecordSet recordSet = null;

		try
		{
			connection = SASConnectionManager.getInstance().getConnection();
			// Both values are quote-escaped before they are placed in the literals.
			recordSet = connection.doQuery("select * from tModules where id = '" + escapeSql(pm_moduleId) + "' and application_id = '" + escapeSql(pm_applicationId) + "'");
			ResultSet rs = recordSet.getResultSet();
			if (rs.next())
			{
				initialize(rs);
			}
			else
			{
				throw new BaseException(new EventSysm1020(pm_moduleId));
			}

		}
		catch (Exception e)
		{
			// Any failure, including the missing-row exception above, is rethrown as a
			// BaseException carrying an EventSysm1020 for the module id together with the cause.
			throw new BaseException(new EventSysm1020(pm_moduleId), e);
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

	public AbstractModule[] loadAll() throws BaseException
	{
		return retrieveSet("select * from tModules order by display_name");
	}

	public AbstractModule[] loadAll(String pm_applicationId) throws BaseException
	{
		// Same columns and order as loadAll, restricted to one application id.
		return retrieveSet("select * from tModules where application_id = '" + escapeSql(pm_applicationId) + "' order by display_name");
	}

	/**
	 * Runs the given statement and turns each row into a new SASModule; no rows gives an empty
	 * array.
	 */
	private AbstractModule[] retrieveSet(String pm_sqlStatement) throws BaseException
	{
		SASConnection connection = null;
		RecordSet recordSet = null;

		try
		{
			connection = SASConnectionManager.getInstance().getConnection();
			recordSet = connection.doQuery(pm_sqlStatement);
			ArrayList list = new ArrayList();
			ResultSet rs = recordSet.getResultSet();
			while (rs.next())
			{
				list.add(new SASModule(rs));
			}
			AbstractModule[] modules = new AbstractModule[list.size()];
			return (AbstractModule[])list.toArray(modules);
		}
		catch (Exception e)
		{
			// Errors are wrapped without a module-specific event.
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
