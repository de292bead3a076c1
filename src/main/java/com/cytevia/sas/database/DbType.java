package com.cytevia.sas.database;

import java.sql.Connection;
import java.util.Iterator;

import org.apache.cayenne.access.DataDomain;
import org.apache.cayenne.access.DataNode;

/**
 * The type of the database behind a Cayenne domain node or a JDBC driver. The constructor is
 * private, so the constants below are the only instances and can be compared with ==.
 */
public final class DbType
{
	public static final DbType ORACLE = new DbType("Oracle");
	public static final DbType MSSQL = new DbType("Microsoft SQL Server");

	private String m_name;

	private DbType(String pm_name)
	{
		m_name = pm_name;
	}

	/**
	 * Gets the type of the database of a domain node of the shared Cayenne configuration, read
	 * from the product name its connection reports.
	 * @param pm_domainNodeName Name of the domain node, for example "SasDomainNode".
	 * @return The database type, or null when no domain has that node or the product is neither
	 * Oracle nor SQL Server.
	 * @throws IllegalStateException If no connection to the node's database can be opened.
	 */
	public static DbType get(String pm_domainNodeName)
	{
		Iterator domains = org.apache.cayenne.conf.Configuration.getSharedConfiguration().getDomains().iterator();
		while (domains.hasNext())
		{
			DataNode node = ((DataDomain) domains.next()).getNode(pm_domainNodeName);
			if (node != null)
			{
				try
				{
					Connection connection = node.getDataSource().getConnection();
					try
					{
						return getFromProductName(connection.getMetaData().getDatabaseProductName());
					}
					finally
					{
						connection.close();
					}
				}
				catch (Exception e)
				{
					throw new IllegalStateException("Cannot read the database type of the domain node [" + pm_domainNodeName + "]: " + e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * Gets the type of database a JDBC driver connects to, from its class name. For example
	 * "oracle.jdbc.driver.OracleDriver" gives ORACLE and "com.microsoft.sqlserver.jdbc.SQLServerDriver"
	 * gives MSSQL.
	 * @param pm_driverClassName Class name of the JDBC driver.
	 * @return The database type, or null for a null name or another database.
	 */
	public static DbType getFromDriverClassName(String pm_driverClassName)
	{
		return getFromProductName(pm_driverClassName);
	}

	/**
	 * The name is matched ignoring case: one holding "oracle" is ORACLE, one holding "sqlserver",
	 * "sql server" or "microsoft" is MSSQL.
	 */
	private static DbType getFromProductName(String pm_name)
	{
		if (pm_name == null)
		{
			return null;
		}
		String name = pm_name.toLowerCase();
		if (name.indexOf("oracle") != -1)
		{
			return ORACLE;
		}
		if ((name.indexOf("sqlserver") != -1) || (name.indexOf("sql server") != -1) || (name.indexOf("microsoft") != -1))
		{
			return MSSQL;
		}
		return null;
	}

	public String toString()
	{
		return m_name;
	}
}
