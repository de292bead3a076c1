/*
 * Exercises SASConnectionManager on three pools: SAS and SCDB from config/jdbc-config.xml, and
 * ONE, added by start with a single connection whose password is read from an encrypted file. The
 * tests share the manager singleton, so each returns every connection it borrows; the timed-wait
 * test needs ONE free when it begins and leaves it free again. start must have run first, since it
 * prepares ONE's database and the configuration.
 */
package com.cytevia.sas.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.util.io.TripleDesOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The pools of the configuration (SAS and SCDB with an inline password, ONE of a single
 * connection with its password in an encrypted resource), borrowing and returning connections,
 * the timed wait, reset.
 */
public class PoolTest
{
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static final String URL = "jdbc:standin:sqlserver:pooltest;script=database/sas.sql";

	@BeforeClass
	public static void start() throws Exception
	{
		// The database of pool ONE exists with the password "secret", which the pool reads from
		// an encrypted password document.
		Class.forName("standin.sqlserver.StandInDriver");
		DriverManager.getConnection(URL, "sa", "secret").close();
		File password = s_folder.newFile("one-password.xml");
		OutputStream file = new FileOutputStream(password);
		TripleDesOutputStream out = new TripleDesOutputStream(file, "***todo***");
		out.write("<pool><password>secret</password></pool>".getBytes());
		out.flush();
		file.close();
		// The pool's password element holds this path relative to the working directory, and the
		// pool reads the password from that encrypted file.
		String resource = Paths.get(System.getProperty("user.dir")).relativize(password.toPath()).toString();

		// max-connections 1 lets the timed-wait test fill pool ONE with a single borrowed
		// connection.
		DatabaseTestConfiguration.initialize(s_folder.getRoot(),
			"<pool-descriptor><pool-name>ONE</pool-name><connect-string>" + URL + "</connect-string>"
				+ "<max-connections>1</max-connections><user-name>sa</user-name><password>" + resource + "</password>"
				+ "<keyword-mapper>com.cytevia.sas.database.MsSQLKeywordMapper</keyword-mapper></pool-descriptor>",
			"");
	}

	@Test
	public void poolsComeFromTheConfiguration() throws Exception
	{
		SASConnectionManager manager = SASConnectionManager.getInstance();
		assertTrue(manager.isPoolDefined("SAS"));
		assertTrue(manager.isPoolDefined("SCDB"));
		assertTrue(manager.isPoolDefined("ONE"));
		assertFalse(manager.isPoolDefined("NOPE"));
		try
		{
			// An unknown pool throws SASConnectionErrorException rather than returning null.
			manager.getConnection("NOPE");
			fail("A pool that is not configured gave a connection");
		}
		catch (SASConnectionErrorException e)
		{
		}

		// The boolean form borrows from pool SAS; false gives a connection with auto-commit off.
		SASConnection sas = manager.getConnection(false);
		assertEquals("SAS", sas.getPoolName());
		assertFalse(sas.getAutoCommit());
		assertEquals(SASConnection.MS_SQL_SERVER, sas.getDatabaseType());
		RecordSet rs = sas.doQuery("select count(*) from tUsers where creation_date < ~now()");
		assertTrue(rs.getResultSet().next());
		rs.close();
		manager.freeConnection(sas);
		// The freed connection is handed out again, in the mode asked for
		SASConnection again = manager.getConnection(true);
		// The same object comes back, so freeing does not close it, and auto-commit is set again
		// on each borrow.
		assertSame(sas, again);
		assertTrue(again.getAutoCommit());
		manager.freeConnection(again);

		// Connected with the password of the encrypted resource
		SASConnection one = manager.getConnection("ONE");
		ResultSet tables = one.doQuery("select count(*) from tUserGroups").getResultSet();
		assertTrue(tables.next());
		manager.freeConnection(one);
	}

	@Test
	public void aTimedWaitGetsTheConnectionAnotherThreadReturns() throws Exception
	{
		final SASConnectionManager manager = SASConnectionManager.getInstance();
		// The wait is in seconds: 1L below waits at least 1000 ms, and 0L does not wait at all.
		final SASConnection held = manager.getConnection("ONE", 0L, true);

		// Full, no wait
		try
		{
			// With its one connection held, ONE throws SASConnectionTimeoutException when asked
			// with no wait.
			manager.getConnection("ONE", 0L, true);
			fail("A full pool gave a second connection");
		}
		catch (SASConnectionTimeoutException e)
		{
		}
		// Full, nobody returns it within the timeout
		long start = System.currentTimeMillis();
		// A wait that runs out returns null instead of throwing, unlike the zero wait above.
		assertNull(manager.getConnection("ONE", 1L, true));
		assertTrue(System.currentTimeMillis() - start >= 1000);

		// Another thread returns it while this one waits
		Thread returner = new Thread()
		{
			public void run()
			{
				try
				{
					// The 300 ms sleep lets the main thread start waiting before the connection is
					// returned.
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				}
				manager.freeConnection(held);
			}
		};
		start = System.currentTimeMillis();
		returner.start();
		// Waits up to 10 seconds; the connection comes back after about 300 ms, and the 5000 ms
		// bound shows the waiter was woken rather than left to time out.
		SASConnection returned = manager.getConnection("ONE", 10L, true);
		assertSame(held, returned);
		assertTrue(System.currentTimeMillis() - start < 5000);
		returner.join();
		manager.freeConnection(returned);
	}

	@Test
	public void resetClosesTheFreeConnections() throws Exception
	{
		SASConnectionManager manager = SASConnectionManager.getInstance();
		SASConnection first = manager.getConnection("SCDB");
		SASConnection busy = manager.getConnection("SCDB");
		manager.freeConnection(first);
		// reset closes only free connections: first was returned and is closed, busy is still
		// borrowed and stays open.
		manager.reset();
		assertTrue(first.isClosed());
		assertFalse(busy.isClosed());

		SASConnection next = manager.getConnection("SCDB");
		// After reset the pool hands out a fresh connection rather than the closed one.
		assertNotSame(first, next);
		assertFalse(next.isClosed());
		manager.freeConnection(next);
		manager.freeConnection(busy);
	}
}
