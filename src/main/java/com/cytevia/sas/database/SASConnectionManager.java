package com.cytevia.sas.database;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.resource.configuration.EventConf1000;
import com.cytevia.sas.event.resource.configuration.EventConf1003;
import com.cytevia.sas.event.resource.configuration.EventConf1004;
import com.cytevia.sas.event.resource.configuration.EventConf1005;
import com.cytevia.sas.event.resource.configuration.EventConf1006;
import com.cytevia.sas.event.resource.configuration.EventConf1007;
import com.cytevia.sas.event.resource.configuration.EventConf1008;
import com.cytevia.sas.event.resource.configuration.EventConf1009;
import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.event.resource.system.EventSysm1002;
import com.cytevia.sas.event.resource.system.EventSysm1003;
import com.cytevia.sas.event.resource.system.EventSysm1009;
import com.cytevia.sas.event.resource.system.EventSysm1010;
import com.cytevia.sas.event.resource.system.EventSysm1011;
import com.cytevia.sas.event.resource.system.EventSysm1012;
import com.cytevia.sas.event.resource.system.EventSysm1013;
import com.cytevia.sas.event.resource.system.EventSysm1014;
import com.cytevia.sas.event.resource.system.EventSysm1015;
import com.cytevia.sas.event.resource.system.EventSysm1016;
import com.cytevia.sas.event.resource.system.EventSysm1022;
import com.cytevia.sas.util.io.TripleDesInputStream;
import com.cytevia.sas.util.resource.ResourceAccessService;
import com.cytevia.sas.util.xml.XmlDocument;
import com.cytevia.sas.util.xml.XmlNode;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The connection manager is a singleton that handles connections to various databases that will be used by the system.
 * <p>
 * In the server XML configuration file, under /configuration/database there should be the following:
 * <p>
 * a) drivers > driver-name - this should be a list of the JDBC drivers to be used.
 * <p>
 * b) pooling > pool-descriptor - the list of database connection pools and the attributes that they are configured
 * with.
 * <p>
 * <pre>
 * <database>
 * 	<drivers>
 * 		<driver-name>com.sybase.jdbc.SybDriver</driver-name>
 * 	</drivers>
 * 	<pooling>
 * 		<pool-descriptor id="">
 * 			<pool-name>SAS</pool-name>
 * 			<connect-string>...</connect-string>
 * 			<max-connections>15</max-connections>
 * 			<user-name>...</user-name>
 * 			<password>@...</password>
 * 		</pool-descriptor>
 * 		<pool-descriptor id="">
 * 			<pool-name>APP</pool-name>
 * 			<connect-string>jdbc:odbc:APP</connect-string>
 * 			<max-connections>6</max-connections>
 * 			<user-name>...</user-name>
 * 			<password>...</password>
 * 		</pool-descriptor>
 * 	</pooling>
 * </database>
 * </pre>
 */
@SuppressWarnings("unchecked")
public class SASConnectionManager
{
	/** The name of the SAS connection pool. All of our stored procedures will use this pool. */
	public static final String SAS_CONNECTION_POOL_NAME = "SAS";

	/** The unique instance of this class. */
	private static SASConnectionManager m_instance = null;

	/** Timeout to use when waiting for an available connection. If it expires, a timeout exception will be thrown. */
	private int m_defaultTimeout = 0;

	/** Table containing the various pools of connections. */
	private Hashtable m_pools;

	/** Used to be able to issue a console message only once for non-existing "SAS" pool. */
	private boolean m_isSASPoolExist = true;

	/** Indicates if the connection manager has already been initialized or not. */
	private boolean m_isInitialized;

	/** Private constructor to prevent instantiation of this class. */
	private SASConnectionManager()
	{
	}

	/**
	 * Gets the unique instance of this class.
	 * @return The unique instance of this class.
	 */
	public static synchronized SASConnectionManager getInstance()
	{
		if (m_instance == null)
		{
			m_instance = new SASConnectionManager();
		}

		return m_instance;
	}

	/**
	 * Initializes the connection manager object from the server XML configuration file.
	 * @throws Exception If an error happens during initialization.
	 */
	public synchronized void initialize()
		throws Exception
	{
		// A second call only logs a warning. Pools are built once and are not reloaded from a
		// changed configuration.
		if (m_isInitialized)
		{
			Console.log("WARNING - The object is already initialized", SASConnectionManager.class);
			return;
		}

		new EventSysm1009("connection manager");

		// Gets the related node from server XML configuration file.
		XmlNode config = Configuration.get().findNode("database");
		if (config == null)
		{
			// The node doesn't exist so event EventConf1003 is generated and the connection pool won't be created.
			new EventConf1003("connection manager");
			return;
		}

		// Loads the required drivers.
		loadDrivers(config.findNode("drivers"));

		// Loads the maximum waiting time for the connection objects availability.
		String timeout = config.getNodeValue("get-connection-timeout");
		// An empty value keeps the default of 0, which means callers asking with the default
		// timeout try once and never wait. A non-numeric value throws NumberFormatException and
		// aborts initialization.
		if (timeout.length() > 0)
		{
			m_defaultTimeout = Integer.parseInt(timeout);
		}

		// Raises an event about the timeout (informational only).
		if (m_defaultTimeout == 0)
		{
			new EventConf1004();
		}
		else
		{
			new EventDbug9998(new StringBuffer("DB connection timeout set to ").append(m_defaultTimeout).append(" seconds.").toString());
		}

		// Creates the connection pools.
		createPools(config);

		// Set only after every driver and pool loaded. A missing database node or any exception
		// leaves the flag false, so a later call tries again. Pools already put into m_pools
		// before a failure stay there.
		m_isInitialized = true;
	}

	/**
	 * Initializes the JDBC database drivers.
	 * @param pm_drivers XML node containing the tags representing the drivers to load.
	 * @throws Exception If an error happens during initialization.
	 */
	private void loadDrivers(XmlNode pm_drivers)
		throws Exception
	{
		new EventDbug9998("Loading the JDBC database drivers");

		// Loop on the driver names.
		for (XmlNode driverConfig = pm_drivers.findNode("driver-name"); driverConfig != null; driverConfig = driverConfig.getNext())
		{
			// Gets the driver class name, loads it and register it.
			String driverClassName = driverConfig.getValue();
			try
			{
				Driver driver = (Driver) Class.forName(driverClassName).newInstance();
				DriverManager.registerDriver(driver);

				new EventConf1005(driverClassName);
			}
			catch (Exception e)
			{
				new EventConf1006(driverClassName, e);
				// Rethrowing stops initialization at the first driver that fails to load. Drivers
				// registered before it stay registered with DriverManager.
				throw e;
			}
		}
	}

	/**
	 * Initializes the defined connection pools.
	 * @param pm_pooling XML node containing the tags representing the pools to create.
	 * @throws Exception If an error happens during initialization.
	 */
	private void createPools(XmlNode pm_pooling)
		throws Exception
	{
		new EventDbug9998("Creating the database connection pools");

		// Loop on the pool descriptors.
		for (XmlNode poolDescriptor = pm_pooling.findNode("pool-descriptor"); poolDescriptor != null; poolDescriptor = poolDescriptor.getNext())
		{
			// Gets the connection pool properties from the pool descriptor.
			String szPoolName = poolDescriptor.getNodeValue("pool-name");
			String szConnectString = poolDescriptor.getNodeValue("connect-string");
			String szMaxConn = poolDescriptor.getNodeValue("max-connections");
			String szUserName = poolDescriptor.getNodeValue("user-name");
			String szPasswordFile = poolDescriptor.getNodeValue("password");
			String szPassword = "";
			String szMapper = poolDescriptor.getNodeValue("keyword-mapper");

			// Reads the password: given inline when prefixed by "@", otherwise read from an encrypted password file.
			try
			{
				// A value starting with "@" is the password itself, so "@secret" gives "secret".
				// Any other value is a resource holding the encrypted password document.
				if (szPasswordFile.startsWith("@"))
				{
					szPassword = szPasswordFile.substring(1);
				}
				else
				{
					XmlDocument pwdDoc = new XmlDocument(new TripleDesInputStream(ResourceAccessService.toInputStream(szPasswordFile), "***todo***"));
					szPassword = pwdDoc.getTagValue("password");
				}
			}
			catch (Exception e)
			{
				new EventConf1007(szPoolName, szPasswordFile, e);
				// A pool whose password cannot be read aborts the whole loop. Descriptors after it
				// are not created.
				throw e;
			}

			// Creates the appropriate connection pool.
			new EventDbug9998(new StringBuffer("Creating the [").append(szPoolName).append("] connection pool...").toString());
			// m_pools is created only when at least one descriptor exists. With no pool-descriptor
			// it stays null, and getConnection and freeConnection then throw IllegalStateException
			// even though initialization finished.
			if (m_pools == null)
			{
				m_pools = new Hashtable();
			}
			// Hashtable.put replaces an existing entry, so a later descriptor with the same
			// pool-name wins. A max-connections of 0 means no limit. An empty or non-numeric value
			// throws NumberFormatException.
			m_pools.put(szPoolName, new ConnectionPool(szPoolName, szConnectString, szUserName, szPassword, Integer.parseInt(szMaxConn), szMapper));
			new EventConf1008(szPoolName);
		}
	}

	/**
	 * Frees a connection, marks it as being available.
	 * @param pm_connection Connection to be freed.
	 */
	public void freeConnection(SASConnection pm_connection)
	{
		if (pm_connection != null)
		{
			freeConnection(pm_connection.getPoolName(), pm_connection);
		}
	}

	/**
	 * Frees a connection, marks it as being available.
	 * @param pm_name Name of connection pool to identify it.
	 * @param pm_connection Connection to free.
	 */
	public synchronized void freeConnection(String pm_name, SASConnection pm_connection)
	{
		if (m_pools == null)
		{
			throw new IllegalStateException("The connection manager is not initialized.");
		}
		ConnectionPool pool = (ConnectionPool) m_pools.get(pm_name);
		// A connection naming an unknown pool is dropped silently. It is neither closed nor
		// counted anywhere.
		if (pool != null)
		{
			pool.freeConnection(pm_connection);
		}
	}

	/**
	 * Gets the SAS connection, waiting up to the default timeout.
	 * @return The connection or null if none is available.
	 * @throws SASConnectionErrorException If an error happens with the driver.
	 * @throws SASConnectionTimeoutException If a time out happens while waiting...
	 */
	public SASConnection getConnection()
		throws SASConnectionTimeoutException, SASConnectionErrorException
	{
		return getConnection(true);
	}

	/**
	 * Gets the SAS connection, waiting up to the default timeout.
	 * @param pm_autocommit boolean indicating the need for AutoCommit during connection retrieval.
	 * @return The connection or null if none is available.
	 * @throws SASConnectionErrorException If an error happens with the driver.
	 * @throws SASConnectionTimeoutException If a time out happens while waiting...
	 */
	public SASConnection getConnection(boolean pm_autocommit)
		throws SASConnectionTimeoutException, SASConnectionErrorException
	{
		return getConnection(SAS_CONNECTION_POOL_NAME, pm_autocommit);
	}

	/**
	 * Gets a connection from the named pool, waiting up to the default timeout.
	 * @param pm_name Name of connection pool to retrieve.
	 * @return The connection or null if none is available
	 * @throws SASConnectionErrorException If an error happens with the driver.
	 * @throws SASConnectionTimeoutException If a time out happens while waiting...
	 */
	public SASConnection getConnection(String pm_name)
		throws SASConnectionTimeoutException, SASConnectionErrorException
	{
		return getConnection(pm_name, true);
	}

	/**
	 * Gets a connection from the named pool.
	 * @param pm_name Name of connection pool to retrieve.
	 * @param pm_timeout Number of seconds to wait for a connection to be available. 0 if no wait is wanted.
	 * @return The SAS connection.
	 * @throws SASConnectionErrorException If an error happens with the driver.
	 * @throws SASConnectionTimeoutException If a time out happens while waiting...
	 */
	public SASConnection getConnection(String pm_name, long pm_timeout)
		throws SASConnectionTimeoutException, SASConnectionErrorException
	{
		return getConnection(pm_name, pm_timeout, true);
	}

	/**
	 * Gets a connection from the named pool, waiting up to the default timeout.
	 * @param pm_name Name of connection pool to retrieve.
	 * @param pm_autocommit boolean indicating the need for AutoCommit during connection retrieval.
	 * @return The SAS connection.
	 * @throws SASConnectionErrorException If an error happens with the driver.
	 * @throws SASConnectionTimeoutException If a time out happens while waiting...
	 */
	public SASConnection getConnection(String pm_name, boolean pm_autocommit)
		throws SASConnectionTimeoutException, SASConnectionErrorException
	{
		return getConnection(pm_name, m_defaultTimeout, pm_autocommit);
	}

	/**
	 * Gets a connection from the named pool.
	 * @param pm_name Name of connection pool to retrieve.
	 * @param pm_timeout Number of seconds to wait for a connection to be available. 0 if no wait is wanted.
	 * @param pm_autocommit boolean indicating the need for AutoCommit during connection retrieval.
	 * @return The SAS connection.
	 * @throws SASConnectionErrorException If an error happens with the driver.
	 * @throws SASConnectionTimeoutException If a time out happens while waiting...
	 */
	public SASConnection getConnection(String pm_name, long pm_timeout, boolean pm_autocommit)
		throws SASConnectionTimeoutException, SASConnectionErrorException
	{
		if (m_pools == null)
		{
			throw new IllegalStateException("The connection manager is not initialized.");
		}
		ConnectionPool pool = (ConnectionPool) m_pools.get(pm_name);
		if (pool != null)
		{
			SASConnection c = null;
			// Seconds become milliseconds for the pool, so 30 waits up to 30000 ms. Zero or a
			// negative value makes a single attempt with no wait.
			if (pm_timeout > 0)
			{
				c = pool.getConnection(pm_timeout * 1000);
			}
			else
			{
				c = pool.getConnection();
			}
			// New connections are created with autocommit off. Since a freed connection keeps
			// whatever mode its last user set, the mode is checked again on every checkout, not
			// only on creation.
			if ((c != null) && (c.getAutoCommit() != pm_autocommit))
			{
				try
				{
					c.setAutoCommit(pm_autocommit);
				}
				catch (SQLException e)
				{
					throw new SASConnectionErrorException(new EventSysm1022(String.valueOf(pm_autocommit)), e);
				}
			}
			return c;
		}
		else
		{
			// EventConf1009 is raised only the first time the SAS pool is found missing. The
			// exception is still thrown on every call.
			if (pm_name.equals(SAS_CONNECTION_POOL_NAME) && m_isSASPoolExist && !isPoolDefined(SAS_CONNECTION_POOL_NAME))
			{
				new EventConf1009();
				m_isSASPoolExist = false;
			}
			throw new SASConnectionErrorException(new EventSysm1002(pm_name));
		}
	}

	/**
	 * The purpose of this method is to ensure that the SAS connection pool is emptied and connections are closed 
	 * but that the pool still exists to be used again once a valid connection is returned.
	 */
	public synchronized void reset()
	{
		// Before initialization there is nothing to close.
		if (m_pools == null)
		{
			return;
		}
		// Only free connections are closed. Checked-out ones are untouched, and new connections
		// are created on demand afterwards.
		for (Enumeration allPools = m_pools.elements(); allPools.hasMoreElements();)
		{
			((ConnectionPool) allPools.nextElement()).reset();
		}
	}

	/**
	 * Indicates if a connection pool is defined with the given name.
	 * @param pm_poolName Name of connection pool to verify.
	 * @return true if the pool exists, false otherwise.
	 */
	public synchronized boolean isPoolDefined(String pm_poolName)
	{
		if (m_pools == null)
		{
			// False before initialization, or when no pool was configured.
			return false;
		}
		return m_pools.containsKey(pm_poolName);
	}

	/**
	 * Represents a pool of connection objects of the same type, kept available to the server.
	 */
	static class ConnectionPool
	{
		/** Number of connections currently checked out of the pool. */
		private int m_iCheckedOut;

		/** Connection objects currently available in the pool. */
		private Vector m_vFreeConnections = new Vector();

		/** Maximum number of connection objects that this pool can contain. */
		private int m_iMaxConn = 0;

		/** Pool name. */
		private String m_szPoolName = "";

		/** Password to use to access the database. */
		private String m_szPassword = null;

		/** JDBC connection string. */
		private String m_szConnectString = "";

		/** User name the pool is associated with. */
		private String m_szUserName = null;

		/** Name of the class to use to manage keywords for the database. */
		private String m_szMapperClass = "";

		/**
		 * Constructor - builds a statically connected connection pool.
		 * @param name Pool name.
		 * @param URL Database connection string.
		 * @param user User name.
		 * @param password Password for the user name.
		 * @param maxConn Maximum number of connection to maintain.
		 * @param szMapperClass Name of the class to use to get the appropriate mapper for the database.
		 */
		public ConnectionPool(String name, String URL, String user, String password, int maxConn, String szMapperClass)
		{
			m_szPoolName = name;
			m_szConnectString = URL;
			m_szUserName = user;
			m_szPassword = password;
			m_iMaxConn = maxConn;
			m_szMapperClass = szMapperClass;
		}

		/**
		 * Returns an unused connection to the pool.
		 * @param con Connection to free.
		 */
		public synchronized void freeConnection(SASConnection con)
		{
			// A null connection changes neither the free list nor the checked-out count.
			if (con != null)
			{
				// Adds the connection to the available connection vector.
				m_vFreeConnections.addElement(con);

				// Cleans up counters.
				m_iCheckedOut--;

				// Raises the appropriate event.
				new EventSysm1011(m_szPoolName, m_iCheckedOut, m_iMaxConn);

				// Notifies all items waiting for a connection.
				notifyAll();
			}
		}

		/**
		 * Gets an available connection.
		 * @return The available connection.
		 * @throws SASConnectionTimeoutException If no connection is available and the maximum pool size is reached.
		 * @throws SASConnectionErrorException If an error occurs when trying to get a connection.
		 */
		public synchronized SASConnection getConnection()
			throws SASConnectionTimeoutException, SASConnectionErrorException
		{
			SASConnection con = null;

			// If from the vector of free connections is not empty (i.e. if a connection is available).
			if (m_vFreeConnections.size() > 0)
			{
				// Gets the first connection available.
				con = (SASConnection) m_vFreeConnections.firstElement();
				// Connections are handed out oldest-freed first. The head is removed before its
				// state is checked, so a closed or failing connection is discarded and never
				// returned to the list.
				m_vFreeConnections.removeElementAt(0);
				try
				{
					// Checks to make sure the connection is not closed.
					if (con.isClosed())
					{
						// Issues an event indicating the connection was closed.
						new EventSysm1013(m_szPoolName);
						// Tries again to retrieve a connection; the retry already counts it as checked out.
						return getConnection();
					}
				}
				catch (SQLException e)
				{
					// Issues an event indicating the connection had problems.
					new EventSysm1013(m_szPoolName);
					// Tries again to retrieve a connection; the retry already counts it as checked out.
					return getConnection();
				}
			}
			else if ((m_iMaxConn == 0) || (m_iCheckedOut < m_iMaxConn))
			{
				// Only reached when no connection is free. With m_iMaxConn 15 and 15 checked out,
				// con stays null and the timeout exception below is thrown at once.
				try
				{
					// The pool is not full yet, so a new connection is created.
					con = newConnection();
				}
				// The connection creation might fail.
				catch (SQLException e)
				{
					// Driver messages are passed through Util.removeExtraTags before going into
					// the event.
					throw new SASConnectionErrorException(new EventSysm1000(Util.removeExtraTags(e.getMessage()), e), e);
				}
				catch (BaseException e)
				{
					throw new SASConnectionErrorException(e.getRelatedEvent(), e);
				}
			}

			// If a connection has been created...
			if (con != null)
			{
				// Flags it as used.
				m_iCheckedOut++;

				// Generates an event indicating if a connection is available or not.
				new EventSysm1012(m_szPoolName, m_iCheckedOut, m_iMaxConn);

				return con;
			}
			else
			{
				// Unable to get a connection, maximum pool size reached.
				throw new SASConnectionTimeoutException(new EventSysm1003(m_szPoolName));
			}
		}

		/**
		 * Gets a connection - lets one be created if necessary.
		 * @param timeout Maximum waiting time to permit, in milliseconds.
		 * @return The connection or null if none is available.
		 * @throws SASConnectionTimeoutException If the timeout is reached.
		 * @throws SASConnectionErrorException If an error happens while creating the connection.
		 */
		public synchronized SASConnection getConnection(long timeout)
			throws SASConnectionTimeoutException, SASConnectionErrorException
		{
			// The deadline is measured from the first attempt, so a wakeup from notifyAll that
			// finds nothing loops while total time is under timeout.
			long startTime = (new Date()).getTime();
			SASConnection con = null;

			// Loops until a connection is available or the timeout expires.
			do
			{
				// If a connection is free or may be created, we return it (getConnection throws when the pool is full).
				if ((m_vFreeConnections.size() > 0) || (m_iMaxConn == 0) || (m_iCheckedOut < m_iMaxConn))
				{
					return getConnection();
				}

				// Insert a wait.
				try
				{
					// Waits until the given timeout is reached or until interrupted by a notifyAll() (which will happens
					// when a connection is released.
					wait(timeout);
				}
				catch (InterruptedException e)
				{
					// No need to do anything...
				}

				// Checks whether the timeout has been reached.
			} while ((new Date()).getTime() - startTime < timeout);

			// If we reach this point, the timeout has expired. We generate an appropriate event saying so and return null.
			new EventSysm1014(m_szPoolName);
			return null;
		}

		/**
		 * Resets a given connection pool.
		 */
		public synchronized void reset()
		{
			// Generates an informational message indicating we are starting to close all connections in the pool.
			new EventDbug9998(new StringBuffer("Closing ").append(m_vFreeConnections.size()).append(" connections in the [").append(m_szPoolName).append("] connection pool...").toString());

			// Loops to close all the connections available in the pool.
			int size = m_vFreeConnections.size();
			for (int i = 0; i < size; i++)
			{
				// Gets the next connection from the pool and closes it. For any problem, marks the error in the event
				// log. This will however not be raised as a critical event by the system. It will also not stop the
				// closing of other connections.
				SASConnection connection = (SASConnection) m_vFreeConnections.get(i);
				try
				{
					connection.close();
					new EventSysm1015(i + 1, size, m_szPoolName);
				}
				catch (SQLException e)
				{
					new EventSysm1016(m_szPoolName, e);
				}
			}
			// Clears the connection pool.
			m_vFreeConnections.removeAllElements();
		}

		/**
		 * Creates a new connection to the server. Based on the user name, the connection might be automatically logged
		 * in.
		 * @return a new connection to the server.
		 * @throws SQLException If errors happen during connection creation.
		 * @throws BaseException If errors happen during connection creation.
		 */
		private SASConnection newConnection()
			throws SQLException, BaseException
		{
			SASConnection con = null;
			// Depending on the system configuration, a user might need to log in or not. This is usually OK for ODBC connections.
			if (m_szUserName == null)
			{
				// A pool without a user name connects with the connect string alone. The password
				// is not used.
				con = new SASConnection(m_szPoolName, DriverManager.getConnection(m_szConnectString));
			}
			else
			{
				con = new SASConnection(m_szPoolName, DriverManager.getConnection(m_szConnectString, m_szUserName, m_szPassword));
			}
			// Every new connection starts with autocommit off. The manager switches it to the
			// requested mode on checkout.
			con.setAutoCommit(false);

			// Raises the event indicating a new connection was created.
			new EventSysm1010(m_szPoolName);

			// If a keyword mapper class has been specified in the server XML configuration, creates an instance of this
			// class and sets it into the newly created connection.
			if (!m_szMapperClass.equals(""))
			{
				try
				{
					con.setKeywordMapper((AbstractKeywordMapper) Class.forName(m_szMapperClass).newInstance());
				}
				catch (InstantiationException ie)
				{
					throw new BaseException(new EventConf1000(m_szMapperClass, ie));
				}
				catch (IllegalAccessException iae)
				{
					throw new BaseException(new EventConf1000(m_szMapperClass, iae));
				}
				catch (ClassNotFoundException cnfe)
				{
					throw new BaseException(new EventConf1000(m_szMapperClass, cnfe));
				}
			}

			return con;
		}
	}
}
