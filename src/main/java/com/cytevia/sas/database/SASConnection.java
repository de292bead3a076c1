package com.cytevia.sas.database;

import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.event.resource.system.EventSysm1017;
import com.cytevia.sas.event.resource.system.EventSysm1018;
import com.cytevia.sas.event.resource.system.EventSysm1019;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps a pooled JDBC connection. It rewrites SQL through the registered keyword mapper and keeps
 * the last mapped statement, so getLastIdentity can read a generated key.
 */
public class SASConnection
{

	/* Used for the identification of the back-end server */
	public final static int UNKNOWN_SQL_SERVER = 0;
	public final static int ORACLE_SQL_SERVER = 1;
	public final static int MS_SQL_SERVER = 2;

	/* Handle to the actual connection */
	private Connection m_connection;

	/* The pool in which this connection exists */
	private String m_poolName;

	/* The mapper for this type of server */
	private AbstractKeywordMapper m_mapper;

	/* The last mapped statement */
	private AbstractMappedStatement m_lastMappedStatement;

	/* indicates if we are in autocommit mode */
	private boolean m_bAutoCommit = false;

	/**
	 * Constructor
	 *
	 * @param pm_poolName
	 *            name of the pool
	 * @param pm_connection
	 *            database connection
	 */
	public SASConnection(String pm_poolName, Connection pm_connection)
	{
		m_poolName = pm_poolName;
		m_connection = pm_connection;
	}

	/**
	 * Method getDatabaseType
	 *
	 * @return int
	 */
	public int getDatabaseType()
	{
		try
		{
			String szProductName = m_connection.getMetaData()
					.getDatabaseProductName();

			// Any product name without MICROSOFT counts as Oracle. UNKNOWN is returned only when
			// the metadata lookup throws.
			if (szProductName.toUpperCase().indexOf("MICROSOFT") == -1)
				return ORACLE_SQL_SERVER;
			else
				return MS_SQL_SERVER;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return UNKNOWN_SQL_SERVER;
		}
	}

	/**
	 * Sequence is as follows when doing a query...
	 *
	 * 1. Create an actual statement for the query					(createStatement)
	 * 2. Call the mapper to map the statement						(mapStatement)
	 * 3. Do the query												(Statement)
	 * 4. Save the mapped statement in case where the query
	 * updates a table that has a sequence field					(m_lastMappedStatement)
	 * 5. Return the query result inside a record set				(RecordSet)
	 *
	 * @param pm_query
	 *            Statement
	 * @return RecordSet
	 * @throws SQLException
	 */

	public RecordSet doQuery(String pm_query) throws SQLException
	{
		new EventSysm1017(pm_query);

		Statement statement = createStatement();
		ResultSet resultSet = null;
		try
		{
			// When a mapper is set, mapping replaces m_lastMappedStatement, so a later
			// getLastIdentity reads from this query, not from an earlier update.
			resultSet = statement.executeQuery(mapStatement(pm_query));
		}
		catch (SQLException sqlException)
		{
			new EventSysm1000(Util.removeExtraTags(sqlException.getMessage()),
					sqlException);
			statement.close();
			// The message is logged with extra tags removed, then the original exception is
			// rethrown unchanged.
			throw sqlException;
		}

		// The caller owns the RecordSet and must close it to release both the result set and the
		// statement.
		return new RecordSet(statement, resultSet);
	}

	/**
	 * Sequence is as follows when doing a query.
	 *
	 * 1. Create an actual statement for the query				(createStatement)
	 * 2. Call the mapper to map the statement						(mapStatement)
	 * 3. Do the query											(Statement)
	 * 4. Save the mapped statement in case where the query
	 * updates a table that has a sequence field					(m_lastMappedStatement)
	 * 5. Return the query result inside a record set				(RecordSet)
	 *
	 * @param pm_query
	 *            Statement
	 * @param pm_rsType
	 *            the type of a <code>ResultSet</code> object that will be returned by this
	 *            <code>Connection</code> object
	 * @param pm_rsConcurrency
	 *            a concurrency type; must be one of <code>ResultSet.CONCUR_READ_ONLY</code> or
	 *            <code>ResultSet.CONCUR_UPDATABLE</code>
	 * @return RecordSet
	 * @throws SQLException
	 */
	public RecordSet doQuery(String pm_query, int pm_rsType, int pm_rsConcurrency)
			throws SQLException
	{
		new EventSysm1017(pm_query);

		Statement statement = createStatement(pm_rsType, pm_rsConcurrency);
		ResultSet resultSet = null;
		try
		{
			resultSet = statement.executeQuery(mapStatement(pm_query));
		}
		catch (SQLException sqlException)
		{
			new EventSysm1000(Util.removeExtraTags(sqlException.getMessage()),
					sqlException);
			statement.close();
			throw sqlException;
		}

		return new RecordSet(statement, resultSet);
	}

	/**
	 * doUpdate
	 *
	 * Sequence is as follows when doing an update.
	 *
	 * 1. Create the sequence handler for this particular
	 * update. Create the statement to execute the update
	 *
	 * 2. Execute the update with call to the update method on
	 * the sequence, if the sequence field is present then it
	 * is populated with a valid value
	 *
	 * 3. The sequence handler for this update is saved, so
	 * that calls to getLastIdentity can retrieve the correct
	 * handler and get the value
	 *
	 * 4. Return the number of rows updated by the update
	 * performed
	 *
	 * @param pm_update
	 * @return int
	 * @throws SQLException
	 */
	public int doUpdate(String pm_update) throws SQLException
	{
		// Log the update
		new EventSysm1017(pm_update);

		/*
		 * Create the sequence handler for the specified
		 * update. This handler depends on the keyword mapper,
		 * which depends on the database type
		 */
		m_lastMappedStatement = createSequenceHandler(pm_update);
		// Without a mapper, createSequenceHandler returns null, so doUpdate needs a mapper
		// registered first.
		AbstractSequence sequence = (AbstractSequence) m_lastMappedStatement;

		int result = -1;

		try
		{
			result = sequence.executeUpdate();
		}
		catch (SQLException sqlException)
		{
			new EventSysm1000(Util.removeExtraTags(sqlException.getMessage()),
					sqlException);
			sequence.getStatement().close();
			throw sqlException;
		}
		// The handler is kept so that getLastIdentity can ask it for the generated key.
		m_lastMappedStatement = sequence;
		sequence.getStatement().close();

		return result;
	}

	/**
	 * doPrepareStatement
	 *
	 * 1. Map the PreparedStatement. The SQL
	 * PreparedStatement is created with the
	 * sequence fields in place of any <id> targets.
	 * The returned SQL can then be used for the creation
	 * of the SQL PreparedStatement.
	 *
	 * 2. Return the PreparedStatement.
	 *
	 * @param pm_update
	 * @return PreparedStatement, or null when no mapper is registered
	 * @throws SQLException
	 */
	public PreparedStatement doPrepareStatement(String pm_update)
			throws SQLException
	{
		// Log the statement to prepare
		new EventSysm1018(pm_update);

		// Returns null when no mapper is set. Otherwise the parsed statement is kept, so
		// getLastIdentity works after the caller executes it.
		if (m_mapper != null)
		{
			m_lastMappedStatement = m_mapper.parse(pm_update);

			return ((AbstractSequence) m_lastMappedStatement)
					.createPreparedStatement(this);
		}
		return null;
	}

	/**
	 * Method mapStatement
	 *
	 * @param pm_sqlStatement
	 *            String
	 * @return String
	 */
	private String mapStatement(String pm_sqlStatement)
	{
		if (m_mapper != null)
		{
			m_lastMappedStatement = m_mapper.parse(pm_sqlStatement);

			return m_lastMappedStatement.getSqlStatement();
		}

		// With no mapper, the SQL text is sent unchanged.
		return pm_sqlStatement;
	}

	/**
	 * createSequenceHandler
	 *
	 * @param pm_update
	 *            String
	 * @return AbstractSequence
	 * @throws SQLException
	 */
	private AbstractSequence createSequenceHandler(String pm_update)
			throws SQLException
	{
		AbstractSequence sequence = null;

		if (m_mapper != null)
		{ // Parse the update SQL
			// The cast relies on the mapper producing an AbstractSequence.
			sequence = (AbstractSequence) m_mapper.parse(pm_update);

			// Create a handler for the sequence
			sequence.createStatement(this);
		}

		return sequence;
	}

	/**
	 * @return the name of the pool of this connection
	 */
	public String getPoolName()
	{
		return m_poolName;
	}

	/**
	 * Register the specified mapper with this pool
	 *
	 * @param pm_mapper
	 *            the mapper to be used
	 */
	void setKeywordMapper(AbstractKeywordMapper pm_mapper)
	{
		// Package-private, so only classes in this package can register a mapper.
		m_mapper = pm_mapper;
	}

	/**
	 * getLastIdentity
	 *
	 * Return the last identity (sequence number), generated or
	 * retrieved via the application of key words.
	 *
	 * @return String
	 * @throws SQLException
	 */
	public String getLastIdentity() throws SQLException
	{
		// Before any mapped statement, or after one that is not a sequence, the identity reads as
		// the string "0".
		if ((m_lastMappedStatement == null) ||
				(m_lastMappedStatement instanceof AbstractSequence) == false)
		{
			return "0";
		}

		AbstractSequence sequence = (AbstractSequence) m_lastMappedStatement;

		// The handler may fetch the key on its first call. Failed lookups are printed, not thrown.
		return sequence.getValue();
	}

	public void close() throws SQLException
	{
		m_connection.close();
	}

	public void commit() throws SQLException
	{
		m_connection.commit();
	}

	public void rollback()
	{
		try
		{
			m_connection.rollback();
		}
		catch (Exception e)
		{
			// Rollback errors are logged as an event and not thrown, so callers can roll back on
			// their own error paths.
			new EventSysm1019(e);
		}
	}

	public boolean getAutoCommit()
	{
		// Reflects only calls to setAutoCommit; it starts false whatever the driver's own setting
		// is.
		return m_bAutoCommit;
	}

	public boolean isClosed() throws SQLException
	{
		return m_connection.isClosed();
	}

	public void setAutoCommit(boolean pm_autoCommit) throws SQLException
	{
		// The driver is updated first, so the flag changes only when that call succeeds.
		m_connection.setAutoCommit(pm_autoCommit);
		m_bAutoCommit = pm_autoCommit;
	}

	Statement createStatement() throws SQLException
	{
		return m_connection.createStatement();
	}

	Statement createStatement(int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		return m_connection.createStatement(resultSetType, resultSetConcurrency);
	}

	Statement createStatement(int pm_resultSetType,
								int pm_ResultSetConcurrency,
								int pm_ResultSetHoldability)
			throws SQLException
	{
		return m_connection.createStatement(	pm_resultSetType,
												pm_ResultSetConcurrency,
												pm_ResultSetHoldability);
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		return m_connection.prepareCall(sql);
	}

	public CallableStatement prepareCall(	String sql,
											int resultSetType,
											int resultSetConcurrency)
			throws SQLException
	{
		return m_connection.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql,
											int resultSetType,
											int resultSetConcurrency,
											int resultSetHoldability)
			throws SQLException
	{
		return m_connection.prepareCall(sql, resultSetType, resultSetConcurrency,
										resultSetHoldability);
	}

	PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return m_connection.prepareStatement(sql);
	}

	PreparedStatement prepareStatement(String sql, int autoGeneratedKeys)
			throws SQLException
	{
		return m_connection.prepareStatement(sql, autoGeneratedKeys);
	}

	PreparedStatement prepareStatement(	String sql,
										int resultSetType,
										int resultSetConcurrency)
			throws SQLException
	{
		return m_connection.prepareStatement(sql, resultSetType,
										resultSetConcurrency);
	}

	PreparedStatement prepareStatement(	String sql,
										int resultSetType,
										int resultSetConcurrency,
										int resultSetHoldability)
			throws SQLException
	{
		return m_connection.prepareStatement(	sql, resultSetType,
												resultSetConcurrency,
												resultSetHoldability);
	}

	PreparedStatement prepareStatement(String sql, int[] columnIndexes)
			throws SQLException
	{
		return m_connection.prepareStatement(sql, columnIndexes);
	}

	PreparedStatement prepareStatement(String sql, String[] columnNames)
			throws SQLException
	{
		return m_connection.prepareStatement(sql, columnNames);
	}
}
