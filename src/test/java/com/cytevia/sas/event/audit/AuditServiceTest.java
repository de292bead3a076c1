/*
 * Seeds catalogue rows and one imported event with parameterized SQL on pool SCDB, then stores
 * three events through AuditService once for the whole class; the two tests read them back through
 * search and detail. The setup order matters: the configuration, then the event definitions, then
 * the pool and a thread-bound Cayenne context, all before any store. Each test takes an SCDB
 * connection into the shared field, and the @After method frees it. The asserted lists are
 * ordered, so they depend on the order search returns rows in: newest first, with the imported row
 * last.
 */
package com.cytevia.sas.event.audit;

import static org.junit.Assert.assertEquals;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.CategorySet;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.event.Severity;
import com.cytevia.sas.event.resource.security.EventSecu1001;
import com.cytevia.sas.event.resource.security.EventSecu1023;
import com.cytevia.sas.event.resource.system.EventSysm1021;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * AuditService stores events through the audit service of Cayenne (the SCDB database),
 * then searches them and reads the detail of one through pool SCDB of config/jdbc-config.xml,
 * whose tEvents table Cayenne writes. The application, module and zone the events name (from
 * the configured attribute finder: CLRT, EventViewer, zone 1) are catalogue data, inserted with
 * parameterized SQL.
 */
public class AuditServiceTest
{
	/**
	 * Set by each test before use and released by free after it, so a test that fails before
	 * taking a connection hands free the previous value or null.
	 */
	private SASConnection m_connection;

	@BeforeClass
	public static void start() throws Exception
	{
		// The event definitions read a node of this configuration, so it must be loaded first.
		Configuration.initialize("config/jdbc-config.xml");
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
		SASConnectionManager.getInstance().initialize();
		// AuditService.store writes through Cayenne, which needs a DataContext bound to the
		// calling thread.
		DataContext.bindThreadDataContext(DataContext.createDataContext());

		SASConnection connection = SASConnectionManager.getInstance().getConnection("SCDB");
		// The ids chosen here reappear in the assertions: module 7 and zone 1 are what the stored
		// events are expected to carry.
		insert(connection, "insert into tApplications(ID, NAME) values (~arg(id), ~arg(name))", 2, "CLRT");
		insert(connection, "insert into tModules(ID, APPLICATION_ID, NAME) values (~arg(id), ~arg(app), ~arg(name))", 7, 2, "EventViewer");
		// Binding is by position through insert, so the repeated ~arg(name) needs the zone name
		// passed twice, giving three values for three placeholders.
		insert(connection, "insert into tZones(ID, NAME, DISPLAY_NAME) values (~arg(id), ~arg(name), ~arg(name))", 1, "North", "North");
		// a code of the documented form, with a number between the prefix and the category
		insert(connection, "insert into tEvents(ID, TYPE_ID, SEVERITY, MESSAGE, CREATION_DATE) values (~arg(id), ~arg(type), ~arg(severity), ~arg(message), ~now())", 1, "SIDE-200000-SECU-0001", "INFO", "Imported");
		// Returns the seeding connection to the pool before AuditService and the tests take their
		// own.
		SASConnectionManager.getInstance().freeConnection(connection);

		AuditService audit = AuditService.getInstance();
		// The quote in the argument is matched later by the message search.
		audit.store(new EventSecu1001("o'neil"));
		audit.store(new EventSecu1023("alice"));
		audit.store(new EventSysm1021("UserSetCache"));
	}

	/**
	 * Binds each value in order to parameters 1..n with setObject, so the number of values must
	 * match the placeholders in the SQL.
	 */
	private static void insert(SASConnection pm_connection, String pm_sql, Object... pm_values) throws Exception
	{
		PreparedStatement statement = pm_connection.doPrepareStatement(pm_sql);
		for (int i = 0; i < pm_values.length; i++)
			statement.setObject(i + 1, pm_values[i]);
		statement.executeUpdate();
		statement.close();
	}

	@After
	public void free()
	{
		SASConnectionManager.getInstance().freeConnection(m_connection);
	}

	/** The type ids of the rows found, and closes the record set. */
	private static List<String> types(RecordSet pm_rs) throws Exception
	{
		// Reads from the result set's current position, so rows a caller has already consumed with
		// next are not included.
		List<String> types = new ArrayList<String>();
		ResultSet rs = pm_rs.getResultSet();
		while (rs.next())
			types.add(rs.getString("type_id"));
		pm_rs.close();
		return types;
	}

	@Test
	public void storeSearchAndDetail() throws Exception
	{
		m_connection = SASConnectionManager.getInstance().getConnection("SCDB");
		AuditService audit = AuditService.getInstance();

		RecordSet all = audit.search(m_connection);
		ResultSet rs = all.getResultSet();
		// The first row is read here, so types(all) below lists only the three rows after it.
		rs.next();
		assertEquals("SIDE-SYSM1021", rs.getString("type_id"));
		assertEquals("INFO", rs.getString("severity"));
		assertEquals("7", rs.getString("module_id"));
		assertEquals("1", rs.getString("zone_id"));
		// The id of the newest row, used to fetch its detail.
		String id = rs.getString("id");
		assertEquals("[SIDE-SECU1023, SIDE-SECU1001, SIDE-200000-SECU-0001]", types(all).toString());

		// The detail row's message is SYSM1021's text filled with the cache name passed at store
		// time.
		RecordSet detail = audit.detail(id, m_connection);
		detail.getResultSet().next();
		assertEquals("The cache (UserSetCache) is cleared; it is loaded again on its next use.", detail.getResultSet().getString("message"));
		detail.close();
	}

	@Test
	public void searchFilters() throws Exception
	{
		m_connection = SASConnectionManager.getInstance().getConnection("SCDB");
		AuditService audit = AuditService.getInstance();
		// A window of one hour before and after now, which holds every row created at class start.
		Date from = new Date(System.currentTimeMillis() - 3600000L);
		Date to = new Date(System.currentTimeMillis() + 3600000L);

		// by dates
		assertEquals(4, types(audit.search(from, to, m_connection)).size());
		// From the epoch to an hour ago: every row was created after that, so nothing matches.
		assertEquals(0, types(audit.search(new Date(0L), from, m_connection)).size());
		// by id, by message (a quote in it too), by module
		assertEquals("[SIDE-SECU1023]", types(audit.search("SIDE-SECU1023", null, null, from, to, m_connection)).toString());
		assertEquals("[SIDE-SECU1001]", types(audit.search(null, "o'neil", null, from, to, m_connection)).toString());
		// The three stored events carry module 7 and contain "The " in their messages, while the
		// imported row carries neither.
		assertEquals(3, types(audit.search(null, "The ", "7", from, to, m_connection)).size());
		// by severity and category
		assertEquals("[SIDE-SECU1001]", types(audit.search(null, null, null, Severity.WARNING, null, from, to, m_connection)).toString());
		// The imported row, whose code has a number between prefix and category, is expected to
		// fall in category SECU along with the two security events.
		assertEquals("[SIDE-SECU1023, SIDE-SECU1001, SIDE-200000-SECU-0001]",
			types(audit.search(null, null, null, null, CategorySet.getInstance().getCategory("SECU"), from, to, m_connection)).toString());
	}
}
