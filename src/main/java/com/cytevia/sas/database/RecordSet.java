/*
 * Keeps a query's statement together with its result set, so the caller can release both with one
 * close call once reading is done.
 */
package com.cytevia.sas.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class RecordSet
{

	private Statement m_statement;
	private ResultSet m_set;

	public RecordSet(Statement pm_statement, ResultSet pm_set)
	{
		m_statement = pm_statement;
		m_set = pm_set;
	}

	public ResultSet getResultSet()
	{
		return m_set;
	}

	public void close()
	{
		try
		{
			m_set.close();
			m_statement.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
