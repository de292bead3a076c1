/*
 * Runs SQL written with tilde keywords through SASConnection. The first test uses a real pooled
 * connection from config/jdbc-config.xml and checks the identities, results and transactions it
 * produces. The second test checks the text each dialect mapper gives, then runs statements on an
 * Oracle-mapped connection built from proxies that record every SQL string handed to them. The
 * connection manager must be initialized before any pooled connection is taken. Only the first
 * test touches the database, and it leaves one committed group behind.
 */
package com.cytevia.sas.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Statements run through SASConnection with the SQL Server mapper against the stand-in
 * (pool SAS of config/jdbc-config.xml), and the SQL text the Oracle mapper and OracleSequence
 * produce for the same statements.
 */
public class SqlTest
{
	/** The insert of SASUserGroup.addGroup. */
	private static final String INSERT_GROUP = "insert into tUserGroups(~idcol(id), "
		+ "display_name, description, email) values (~idval(), "
		+ "~arg(name), ~arg(desc),  ~arg(mail))";
	/**
	 * ~left(display_name, 7) keeps the first 7 characters, so "Seventh zone" reads back as
	 * "Seventh". ~arg(id) becomes the statement's only positional parameter, which setInt(1, ...)
	 * fills.
	 */
	private static final String SELECT_ZONE = "select ~left(display_name, 7) from tZones "
		+ "where id = ~arg(id) and ~now() > ~date(2000-01-01 00:00:00)";

	/**
	 * Event definitions must be loaded before the connection manager starts, so that its events
	 * can be built.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		Configuration.initialize("config/jdbc-config.xml");
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
		SASConnectionManager.getInstance().initialize();
	}

	@Test
	public void sqlServerStatementsRunOnTheStandIn() throws Exception
	{
		SASConnection connection = SASConnectionManager.getInstance().getConnection(false);
		try
		{
			// Insert with an identity column, the new id read back
			int first = insertGroup(connection, "first");
			// Identities rise by one per insert: the second insert gets first + 1, and the plain
			// doUpdate insert gets first + 2.
			assertEquals(first + 1, insertGroup(connection, "second"));
			assertEquals(1, connection.doUpdate("insert into tUserGroups(~idcol(id),display_name) values (~idval(),'third')"));
			assertEquals(String.valueOf(first + 2), connection.getLastIdentity());
			// asked again, the same key
			assertEquals(String.valueOf(first + 2), connection.getLastIdentity());

			// ~left, ~arg, ~now, ~date
			connection.doUpdate("insert into tZones(id, display_name) values (7, 'Seventh zone')");
			PreparedStatement select = connection.doPrepareStatement(SELECT_ZONE);
			select.setInt(1, 7);
			ResultSet rs = select.executeQuery();
			assertTrue(rs.next());
			assertEquals("Seventh", rs.getString(1));
			select.close();
			// A date far in the future is never earlier than ~now(), so this query returns no row.
			RecordSet future = connection.doQuery("select id from tZones where ~now() > ~date(2999-01-01 00:00:00)");
			assertFalse(future.getResultSet().next());
			future.close();

			// Rollback drops the inserts, commit keeps them
			connection.rollback();
			// The rollback undoes every insert of this test, including those whose identities were
			// read back, so no group remains.
			assertEquals(0, count(connection, "select count(*) from tUserGroups"));
			insertGroup(connection, "kept");
			connection.commit();
		}
		finally
		{
			SASConnectionManager.getInstance().freeConnection(connection);
		}
		// A separate connection from pool SAS counts the kept group, which shows that the commit
		// reached the database.
		SASConnection other = SASConnectionManager.getInstance().getConnection("SAS", 0L, true);
		assertEquals(1, count(other, "select count(*) from tUserGroups where display_name = 'kept'"));
		SASConnectionManager.getInstance().freeConnection(other);
	}

	@Test
	public void oracleStatementsAreMappedToItsDialect() throws Exception
	{
		// The SQL Server mapper drops both the ~idcol column and its ~idval value, leaving the
		// identity to the database. Each ~arg becomes ?, and the double space before the last one
		// is kept.
		assertEquals("insert into tUserGroups(display_name, description, email) values (?, ?,  ?)",
			new MsSQLKeywordMapper().parse(INSERT_GROUP).getSqlStatement());

		// The Oracle mapper returns an AbstractSequence. It keeps the id column, fills it from
		// TUSERGROUPS_ID.NEXTVAL (table and column upper-cased), turns each ~arg into a named
		// parameter, and its getName gives the id column.
		AbstractSequence insert = (AbstractSequence) new OracleKeywordMapper().parse(INSERT_GROUP);
		assertEquals("insert into tUserGroups(id, display_name, description, email) "
			+ "values (TUSERGROUPS_ID.NEXTVAL, :name, :desc,  :mail)", insert.getSqlStatement());
		assertEquals("id", insert.getName());

		// What an Oracle connection would be handed
		final List sql = new ArrayList();
		final Object[] statement = new Object[1];
		// One handler serves both proxies. It records the first argument of every prepare or
		// execute call that has arguments, returns the shared statement proxy for createStatement
		// and prepare calls, and otherwise answers 1 for int, false for boolean and null for any
		// other type.
		InvocationHandler recorder = new InvocationHandler()
		{
			public Object invoke(Object pm_proxy, Method pm_method, Object[] pm_args)
			{
				if (pm_method.getName().matches("prepareCall|prepareStatement|execute|executeQuery|executeUpdate") && pm_args != null)
				{
					sql.add(pm_args[0]);
				}
				if (pm_method.getName().matches("createStatement|prepareCall|prepareStatement"))
				{
					return statement[0];
				}
				Class type = pm_method.getReturnType();
				return type == int.class ? Integer.valueOf(1) : type == boolean.class ? Boolean.FALSE : null;
			}
		};
		// A CallableStatement proxy can stand for both prepared and callable statements. It is
		// stored in the array after the handler exists, because the handler itself returns it.
		statement[0] = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CallableStatement.class }, recorder);
		SASConnection oracle = new SASConnection("ORACLE",
			(Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class }, recorder));
		oracle.setKeywordMapper(new OracleKeywordMapper());

		// On Oracle an identity insert is wrapped in a begin/end block that returns the new id
		// into :R$ID; the 1 checked here is the count answered by the proxy.
		assertEquals(1, oracle.doUpdate("insert into tUserGroups(~idcol(id),display_name) values (~idval(),'third')"));
		oracle.doPrepareStatement(SELECT_ZONE);
		oracle.doQuery("select ~substring(display_name, 2, 3) from tZones");
		assertEquals("begin insert into tUserGroups(id,display_name) values (TUSERGROUPS_ID.NEXTVAL,'third') "
			+ "returning id into :R$ID; end;", sql.get(0));
		// ~left(x, 7) becomes SUBSTR from position 1, ~arg(id) becomes :id, ~now() becomes
		// SYSDATE, and ~date becomes a TO_DATE with the full date-time format.
		assertEquals("select SUBSTR(display_name,1,7) from tZones where id = :id and SYSDATE > "
			+ "TO_DATE('2000-01-01 00:00:00','YYYY-MM-DD HH24:MI:SS')", sql.get(1));
		assertEquals("select SUBSTR(display_name,2,3) from tZones", sql.get(2));
		// Exactly one SQL string is recorded per call made, so no statement was prepared or
		// executed twice.
		assertEquals(3, sql.size());
	}

	/**
	 * Inserts a group with a null description, checks that one row was written and returns the
	 * identity the connection reports for it.
	 */
	private static int insertGroup(SASConnection pm_connection, String pm_name) throws Exception
	{
		PreparedStatement insert = pm_connection.doPrepareStatement(INSERT_GROUP);
		insert.setString(1, pm_name);
		insert.setString(2, null);
		insert.setString(3, pm_name + "@example.com");
		assertEquals(1, insert.executeUpdate());
		insert.close();
		return Integer.parseInt(pm_connection.getLastIdentity());
	}

	/**
	 * Reads the first column of the first row, so the query must return at least one row.
	 */
	private static int count(SASConnection pm_connection, String pm_sql) throws Exception
	{
		RecordSet rs = pm_connection.doQuery(pm_sql);
		rs.getResultSet().next();
		int count = rs.getResultSet().getInt(1);
		rs.close();
		return count;
	}
}
