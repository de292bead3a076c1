package com.cytevia.sas.database;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A mapped statement that may insert a row with a generated key. The name is the key column given
 * by ~idcol, or null when the statement has none; the value is the key read back after the
 * statement ran, each database in its own way.
 */
public abstract class AbstractSequence extends AbstractMappedStatement
{
	/** The connection the statement was created on. */
	protected SASConnection m_connection;

	/** The JDBC statement that runs this mapped statement. */
	protected Statement m_statement;

	private String m_name;
	private String m_value;

	public String getName()
	{
		return m_name;
	}

	public void setName(String pm_name)
	{
		m_name = pm_name;
	}

	public String getValue()
	{
		return m_value;
	}

	public void setValue(String pm_value)
	{
		m_value = pm_value;
	}

	public Statement getStatement()
	{
		return m_statement;
	}

	/**
	 * Creates the statement that executeUpdate runs with the mapped SQL text.
	 */
	public Statement createStatement(SASConnection pm_connection)
		throws SQLException
	{
		m_connection = pm_connection;
		m_statement = pm_connection.createStatement();

		return m_statement;
	}

	/**
	 * Prepares the mapped SQL text. The caller binds the ~arg parameters, in their order, and runs
	 * it.
	 */
	public PreparedStatement createPreparedStatement(SASConnection pm_connection)
		throws SQLException
	{
		m_connection = pm_connection;
		m_statement = pm_connection.prepareStatement(getSqlStatement());

		return (PreparedStatement) m_statement;
	}

	/**
	 * Runs the statement made by createStatement: a prepared one as it was prepared, a plain one
	 * with the mapped SQL text.
	 * @return The number of rows updated.
	 */
	public int executeUpdate()
		throws SQLException
	{
		if (m_statement instanceof PreparedStatement)
		{
			return ((PreparedStatement) m_statement).executeUpdate();
		}
		return m_statement.executeUpdate(getSqlStatement());
	}
}
