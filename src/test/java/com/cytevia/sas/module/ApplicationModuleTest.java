/*
 * Loads configuration, event definitions and the connection pool once, then inserts two
 * applications and three modules before the test reads them back. The reads go through the
 * factories, the application and module set caches, SASModule.loadAll and ModuleCategorySet. The
 * assertions rest on this data: SAS owns EventViewer and Users, CRM owns Accounts, and the module
 * categories are Audit, Security and Security. Looking a module up under an application that does
 * not own it is expected to give null.
 */
package com.cytevia.sas.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.EventDefinitionResource;

import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Applications and modules through the factories of config/jdbc-config.xml on pool SAS. The
 * catalogue (two applications and their modules) is entered with parameterized SQL, as an
 * administrator does.
 */
public class ApplicationModuleTest
{
	@BeforeClass
	public static void start() throws Exception
	{
		Configuration.initialize("config/jdbc-config.xml");
		// The event definitions come from a node of the configuration just loaded, so this order
		// is required.
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
		SASConnectionManager.getInstance().initialize();

		// Called without a pool name, so the default pool is used.
		SASConnection connection = SASConnectionManager.getInstance().getConnection();
		try
		{
			// Each statement is prepared once and reused for every row, with parameters set by
			// position from each array.
			PreparedStatement application = connection.doPrepareStatement("insert into tApplications(id, name, version) values (~arg(id), ~arg(name), ~arg(version))");
			PreparedStatement module = connection.doPrepareStatement("insert into tModules(id, application_id, display_name, category) values (~arg(id), ~arg(app), ~arg(name), ~arg(cat))");
			for (String[] row : new String[][] {{"SAS", "SAS", "4.1"}, {"CRM", "CRM", "2.0"}})
			{
				for (int i = 0; i < row.length; i++)
					application.setString(i + 1, row[i]);
				application.executeUpdate();
			}
			// Columns are id, application, display name and category; Security appears twice.
			for (String[] row : new String[][] {{"EventViewer", "SAS", "Events", "Audit"}, {"Users", "SAS", "Users", "Security"},
				{"Accounts", "CRM", "Accounts", "Security"}})
			{
				for (int i = 0; i < row.length; i++)
					module.setString(i + 1, row[i]);
				module.executeUpdate();
			}
		}
		finally
		{
			// Frees the connection even if an insert throws, so the pool is not left short.
			SASConnectionManager.getInstance().freeConnection(connection);
		}
	}

	@Test
	public void applicationsAndModules() throws Exception
	{
		AbstractApplication application = ApplicationFactory.createApplication("SAS");
		assertEquals("4.1", application.getVersion());
		assertEquals("Security", application.getLocalName());
		assertEquals("CRM", ApplicationFactory.createApplication("CRM").getLocalName());
		// An unknown id gives null rather than an exception.
		assertNull(ApplicationFactory.createApplication("None"));
		assertEquals(2, ApplicationSetCache.getInstance().get().length);
		assertTrue(ApplicationSetCache.getInstance().isDefined("CRM"));
		assertFalse(ApplicationSetCache.getInstance().isDefined("None"));

		AbstractModule module = ModuleFactory.createModule("EventViewer", "SAS");
		assertEquals("Events", module.getName());
		assertEquals("Event Viewer", module.getLocalName());
		assertEquals("Users", ModuleFactory.createModule("Users", "SAS").getLocalName());
		// Accounts belongs to CRM, so looking it up under SAS is expected to give null.
		assertNull(ModuleFactory.createModule("Accounts", "SAS"));
		assertEquals(3, ModuleFactory.createModules().length);

		// the modules of one application, from the cache and from the module class
		AbstractModule[] modules = ModuleSetCache.getInstance().get(application);
		assertEquals(2, modules.length);
		assertEquals("CRM", ModuleSetCache.getInstance().get("Accounts", "CRM").getApplicationId());
		// Reads SAS's modules again, expected in id order: EventViewer, then Users.
		modules = new SASModule().loadAll("SAS");
		assertEquals(2, modules.length);
		assertEquals("EventViewer", modules[0].getId());
		assertEquals("Users", modules[1].getId());

		ModuleCategorySet categories = new ModuleCategorySet();
		for (AbstractModule each : ModuleFactory.createModules())
			categories.add(new ModuleCategory(each.getCategory()));
		// Three modules carry two distinct categories, so the set is expected to hold equal
		// categories only once.
		assertEquals(2, categories.getCategories().size());
	}
}
