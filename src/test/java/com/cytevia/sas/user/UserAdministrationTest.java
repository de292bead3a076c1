/*
 * Exercises the user administration library against the SAS connection pool. start() loads the
 * configuration, the event definitions and the pool once, then seeds the catalogue through
 * insert(): two zones, one application, two modules, one function, and profile 1 with four rights.
 * insert() runs one parameterized statement per call and returns its connection in a finally
 * block. The tests read these rows back through the zone, profile, user and group factories and
 * caches, and they create users and groups through the library. newUser, refusal and
 * refusedAccount wrap the add-and-check steps that several tests repeat.
 */
package com.cytevia.sas.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.module.AbstractModule;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Zones, profiles, users and groups on pool SAS of config/jdbc-config.xml. Zones, the application,
 * its modules and functions and the profile with its rights are catalogue data an administrator
 * enters (the library has no call for them): they are inserted with parameterized SQL. Users and
 * groups are made through the library.
 */
public class UserAdministrationTest
{
	/**
	 * Runs once before every test in the class, so all tests share the seeded rows.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		// The configuration comes first because the next two steps read from it: the event
		// definition node and the pool settings.
		Configuration.initialize("config/jdbc-config.xml");
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
		SASConnectionManager.getInstance().initialize();

		// Only zones 1 and 2 exist. The tests use ids 9 and 0 as unknown zones.
		insert("insert into tZones(id, display_name) values (~arg(id), ~arg(name))", 1, "Head office");
		insert("insert into tZones(id, display_name) values (~arg(id), ~arg(name))", 2, "Branch");
		// The application's id and name are both SAS, and the modules and rights refer to that id.
		insert("insert into tApplications(id, name, version) values (~arg(id), ~arg(name), ~arg(version))", "SAS", "SAS", "1.0");
		String module = "insert into tModules(id, application_id, display_name, category) values (~arg(id), ~arg(app), ~arg(name), ~arg(cat))";
		insert(module, "EventViewer", "SAS", "Event viewer", "Audit");
		insert(module, "Users", "SAS", "Users", "Security");
		// The only function belongs to EventViewer, so asking for any other function code or
		// module yields no function right.
		insert("insert into tModuleFunctions(id, application_id, module_id, code) values (~arg(id), ~arg(app), ~arg(mod), ~arg(code))",
			1, "SAS", "EventViewer", "EXPORT");
		// Profile 1 sits in zone 1 and is the profile that newUser gives every user it creates.
		insert("insert into tProfiles(id, display_name, zone_id) values (~arg(id), ~arg(name), ~arg(zone))", 1, "Auditor", 1);
		// Each right belongs to profile 1 and is given as a type, an id and optional data, which
		// is null for three of the four rights.
		String right = "insert into tProfileRights(profile_id, grant_type, grant_id, grant_data) values (1, ~arg(type), ~arg(id), ~arg(data))";
		insert(right, "START_APPL", "SAS", null);
		// Only EventViewer gets a START_MOD row, so profileRights expects the Users module to be
		// refused.
		insert(right, "START_MOD", "EventViewer", "SAS");
		insert(right, "ZONE", "2", null);
		insert(right, "ACCESS", "1", null);
	}

	/**
	 * Values are bound by index in the order given, the first value to parameter 1. With no values
	 * the call simply executes the statement, which cachesOfAFailedLoad uses for its table
	 * renames.
	 */
	private static void insert(String pm_sql, Object... pm_values) throws Exception
	{
		SASConnection connection = SASConnectionManager.getInstance().getConnection();
		try
		{
			PreparedStatement statement = connection.doPrepareStatement(pm_sql);
			for (int i = 0; i < pm_values.length; i++)
				statement.setObject(i + 1, pm_values[i]);
			statement.executeUpdate();
			statement.close();
		}
		finally
		{
			// Freeing the connection in finally returns it to the pool even when the statement
			// throws.
			SASConnectionManager.getInstance().freeConnection(connection);
		}
	}

	/**
	 * Builds and stores a user with a fixed password, zone 1 and profile 1. addUser is called on
	 * the user itself, with the user as its argument.
	 */
	private static AbstractUser newUser(String pm_name) throws Exception
	{
		AbstractUser user = UserFactory.createUser();
		user.setName(pm_name);
		user.setPassword("secret");
		user.setZoneID("1");
		user.setProfileID("1");
		user.addUser(user);
		return user;
	}

	/**
	 * Returns null when addUser stores the user, otherwise the id of the event attached to the
	 * refusal.
	 */
	private static String refusal(AbstractUser pm_user)
	{
		try
		{
			pm_user.addUser(pm_user);
			return null;
		}
		catch (Exception e)
		{
			// Any exception that is not a BaseException throws ClassCastException here, and that
			// fails the calling test.
			return ((BaseException)e).getRelatedEvent().getId();
		}
	}

	/**
	 * Unknown zone 9 gives null from the factory and the text <unknown> from the cache, while
	 * createZones returns both seeded rows.
	 */
	@Test
	public void zones()
	{
		assertEquals("Head office", ZoneFactory.createZone("1").getDisplayName());
		assertNull(ZoneFactory.createZone("9"));
		assertEquals(2, ZoneFactory.createZones().length);
		assertEquals("Branch", ZoneSetCache.getInstance().getZoneName("2"));
		assertEquals("<unknown>", ZoneSetCache.getInstance().getZoneName("9"));
	}

	/** While the zones, profiles, users and groups can't be loaded, the caches answer as for an unknown id. */
	@Test
	public void cachesOfAFailedLoad() throws Exception
	{
		// Renaming the four tables makes every load fail. insert runs these statements with no
		// values bound.
		insert("alter table tZones rename to tZonesAway");
		insert("alter table tProfiles rename to tProfilesAway");
		insert("alter table tUsers rename to tUsersAway");
		insert("alter table tUserGroups rename to tUserGroupsAway");
		// Each cache is invalidated so that its next call reloads from the missing tables instead
		// of answering from memory.
		ZoneSetCache.getInstance().invalidate();
		ProfileSetCache.getInstance().invalidate();
		UserSetCache.getInstance().invalidate();
		UserGroupSetCache.getInstance().invalidate();
		// The finally block restores the tables even when an assertion fails, so the other tests
		// still find them.
		try
		{
			assertNull(ZoneSetCache.getInstance().get("1"));
			assertEquals("<unknown>", ZoneSetCache.getInstance().getZoneName("1"));
			assertNull(ProfileSetCache.getInstance().get("1"));
			assertEquals(0, ProfileSetCache.getInstance().getZoneProfiles("1").length);
			assertEquals("<unknown>", ProfileSetCache.getInstance().getProfileName("1"));
			// For a user the cache falls back to the given name itself, while the group cache
			// gives an empty name and no membership.
			assertEquals("ann", UserSetCache.getInstance().getDisplayName("ann"));
			assertEquals("", UserGroupSetCache.getInstance().getName("1"));
			assertFalse(UserGroupSetCache.getInstance().userIsMember("ann"));
		}
		finally
		{
			insert("alter table tZonesAway rename to tZones");
			insert("alter table tProfilesAway rename to tProfiles");
			insert("alter table tUsersAway rename to tUsers");
			insert("alter table tUserGroupsAway rename to tUserGroups");
		}
		// These lookups succeed without another invalidate, so the caches load again once the
		// tables are back.
		assertEquals("Head office", ZoneSetCache.getInstance().getZoneName("1"));
		assertEquals("Auditor", ProfileSetCache.getInstance().getProfileName("1"));
	}

	@Test
	public void profileRights()
	{
		// The profile's rights are exactly the four rows seeded by start().
		AbstractProfile profile = ProfileFactory.createProfile("1");
		assertEquals("Auditor", profile.getDisplayName());
		assertTrue(profile.hasApplicationAccess("SAS"));
		assertFalse(profile.hasApplicationAccess("Other"));
		// the module rights need the modules of ModuleSetCache
		assertTrue(profile.hasModuleAccess("EventViewer"));
		assertFalse(profile.hasModuleAccess("Users"));
		assertTrue(profile.hasFunctionAccess("EventViewer", "EXPORT"));
		assertFalse(profile.hasFunctionAccess("EventViewer", "DELETE"));
		// Both seeded zones, 1 and 2, are reported as accessible for this profile.
		assertTrue(profile.hasRight("ZONE_ACCESS", "1"));
		assertTrue(profile.hasRight("ZONE_ACCESS", "2"));
		// Only EventViewer is granted, so the list holds one module, which carries its display
		// name.
		AbstractModule[] modules = profile.getGrantedModules();
		assertEquals(1, modules.length);
		assertEquals("Event viewer", modules[0].getName());

		// Unknown profile 9 gives null, and zone 1 holds the single profile seeded in it.
		assertNull(ProfileFactory.createProfile("9"));
		assertEquals("Auditor", ProfileSetCache.getInstance().getProfileName("1"));
		assertEquals(1, ProfileSetCache.getInstance().getZoneProfiles("1").length);
	}

	@Test
	public void userLifeCycle() throws Exception
	{
		// The user is filled in and stored. The password expiration of 30 must produce an
		// expiration date on the reloaded copy.
		AbstractUser user = UserFactory.createUser();
		user.setName("jdoe");
		user.setDisplayName("John Doe");
		user.setPassword("secret");
		user.setZoneID("1");
		user.setProfileID("1");
		user.setDepartment("Audit");
		user.setEmail("jdoe@example.com");
		user.setPasswordExpiration(30);
		user.addUser(user);

		AbstractUser loaded = UserFactory.createUser("jdoe");
		assertEquals("John Doe", loaded.getDisplayName());
		assertEquals("Audit", loaded.getDepartment());
		assertNotNull(loaded.getPasswordExpirationDate());
		// A new user, unlocked and enabled, passes checkAccount without an exception.
		loaded.checkAccount();
		assertEquals("John Doe", UserSetCache.getInstance().getDisplayName("jdoe"));

		// lock, then unlock and disable; checkAccount refuses each
		loaded.setLocked(true);
		// refusedAccount reloads the user by name, so each refusal also proves that the flag was
		// stored by updateUser.
		loaded.updateUser(loaded);
		assertEquals("SIDE-SECU1004", refusedAccount("jdoe"));
		// The user is reloaded before each change so that every update starts from the stored
		// state.
		loaded = UserFactory.createUser("jdoe");
		loaded.setLocked(false);
		loaded.setEnabled(false);
		loaded.updateUser(loaded);
		assertEquals("SIDE-SECU1005", refusedAccount("jdoe"));

		// enable, new password and fields; the emptied department, email and remarks are kept
		// empty, and the next update still works
		loaded = UserFactory.createUser("jdoe");
		loaded.setEnabled(true);
		loaded.setPassword("changed");
		loaded.setZoneID("2");
		loaded.setDepartment("");
		loaded.setEmail("");
		loaded.updateUser(loaded);
		// The changes are read back from a fresh load, and an empty department comes back empty,
		// not null.
		loaded = UserFactory.createUser("jdoe");
		assertEquals("changed", loaded.getPassword());
		assertEquals("2", loaded.getZoneID());
		assertEquals("", loaded.getDepartment());
		// A second update after the fields were emptied must still succeed.
		loaded.setDisplayName("J. Doe");
		loaded.updateUser(loaded);
		assertEquals("J. Doe", UserFactory.createUser("jdoe").getDisplayName());
		UserFactory.createUser("jdoe").checkAccount();

		// deleteUser is called on the first object with a name. Afterwards the factory returns
		// null for that name.
		user.deleteUser("jdoe");
		assertNull(UserFactory.createUser("jdoe"));
	}

	/**
	 * Returns null when checkAccount passes, otherwise the id of the refusal event. It assumes
	 * that the named user exists.
	 */
	private static String refusedAccount(String pm_name)
	{
		try
		{
			UserFactory.createUser(pm_name).checkAccount();
			return null;
		}
		catch (BaseException e)
		{
			return e.getRelatedEvent().getId();
		}
	}

	@Test
	public void addUserRefusals() throws Exception
	{
		// Each step below changes one field so that only the next check can refuse: duplicate
		// name, a name containing an apostrophe, unknown zone 9, zone 0, and unknown profile 9.
		// Each refusal yields its own event id.
		newUser("taken");
		AbstractUser user = UserFactory.createUser("taken");
		assertEquals("SIDE-SECU1010", refusal(user));
		user.setName("o'neil");
		assertEquals("SIDE-SYSM1007", refusal(user));
		user.setName("fresh");
		user.setZoneID("9");
		assertEquals("SIDE-SECU1011", refusal(user));
		user.setZoneID("0");
		assertEquals("SIDE-SECU1021", refusal(user));
		user.setZoneID("1");
		user.setProfileID("9");
		assertEquals("SIDE-SECU1012", refusal(user));
		// None of the refused adds stored anything under the new name.
		assertNull(UserFactory.createUser("fresh"));
	}

	@Test
	public void groups() throws Exception
	{
		newUser("ann");
		newUser("bob");
		// Users are added with false as the second argument. A group id is looked up with true.
		AbstractUserGroup auditors = UserGroupFactory.createUserGroup();
		auditors.setDisplayName("Auditors");
		auditors.addMember("ann", false);
		// addGroup stores the group and gives it its id, which is then used to nest this group
		// inside the second group.
		assertTrue(auditors.addGroup(auditors));
		AbstractUserGroup everyone = UserGroupFactory.createUserGroup();
		everyone.setDisplayName("Everyone");
		everyone.addGroup(auditors.getId());
		everyone.addMember("bob", false);
		everyone.addGroup(everyone);
		// Ids are consecutive: if the first group gets id 5, the second gets id 6.
		assertEquals(String.valueOf(Integer.parseInt(auditors.getId()) + 1), everyone.getId());

		// a group loaded by id comes with its members
		AbstractUserGroup loaded = UserGroupFactory.createUserGroup(everyone.getId());
		// The group has two direct members, the nested group and one user. getAllMembers resolves
		// the nested group to its user, so the sorted list is the two user names.
		assertEquals(2, loaded.getMemberCount());
		String[] members = loaded.getAllMembers();
		Arrays.sort(members);
		assertArrayEquals(new String[] {"ann", "bob"}, members);
		assertTrue(loaded.contains("ann", false));
		assertEquals("Auditors", loaded.findMember(auditors.getId(), true).getDisplayName());
		// groupIsMember holds because the first group sits inside the second.
		assertTrue(UserGroupSetCache.getInstance().groupIsMember(auditors.getId()));

		// update a copy: new description, bob joins, ann leaves
		AbstractUserGroup copy = UserGroupFactory.duplicateUserGroup(UserGroupFactory.createUserGroup(auditors.getId()));
		copy.setDescription("Read the audit trail");
		copy.addMember("bob", false);
		copy.removeMember(copy.findMember("ann", false));
		assertTrue(copy.updateGroup(copy));
		loaded = UserGroupFactory.createUserGroup(auditors.getId());
		assertEquals("Read the audit trail", loaded.getDescription());
		// After the swap the only member is the user who joined.
		assertEquals("bob", loaded.getMember(0).getMemberId());
		assertEquals(1, loaded.getMemberCount());
		// The removed user is in no group at all now. The second group reaches that user only
		// through the first group, which no longer holds them.
		assertFalse(UserGroupSetCache.getInstance().userIsMember("ann"));

		// delete: the group and its memberships go
		assertTrue(loaded.deleteGroup(auditors.getId()));
		assertNull(UserGroupFactory.createUserGroup(auditors.getId()));
		assertEquals(1, UserGroupFactory.createUserGroup(everyone.getId()).getMemberCount());
	}

	/** Refused and failed group calls hand their connection back: more of them than the pool of five holds. */
	@Test
	public void refusedGroupCallsKeepNoConnection() throws Exception
	{
		// A 101-character name is longer than the column, so addGroup fails with SQLException.
		AbstractUserGroup group = UserGroupFactory.createUserGroup();
		group.setDisplayName("x".repeat(101));
		// Three rounds of two failing calls make six failures, more than the pool of five holds.
		// If any failure kept its connection, the final addGroup could not get one.
		for (int i = 0; i < 3; i++)
		{
			try
			{
				// Unknown group 999 is refused with event SIDE-SECU1015.
				group.deleteGroup("999");
				fail("An unknown group was deleted");
			}
			catch (BaseException e)
			{
				assertEquals("SIDE-SECU1015", e.getRelatedEvent().getId());
			}
			try
			{
				group.addGroup(group);
				fail("A name longer than its column was stored");
			}
			catch (SQLException e)
			{
			}
		}
		// With a name that fits, the group is stored, which proves that the pool still has
		// connections.
		group.setDisplayName("Kept");
		assertTrue(group.addGroup(group));
	}
}
