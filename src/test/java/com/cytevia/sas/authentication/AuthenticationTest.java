/*
 * Tests the four authentications against one shared setup that start builds once: a configuration
 * read from config/jdbc-config.xml, two library accounts in pool SAS, a database login for alice
 * and an LDAP directory on a free loopback port. start must run before any test, because it also
 * rewrites the ldap-server-url and ldap-admin-pwd values of the shared parameters node that every
 * authenticate call receives. Each test reduces an attempt to the event id of its refusal through
 * refusal, so the assertions compare ids such as SIDE-SECU1000 rather than exception types.
 */
package com.cytevia.sas.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.database.SASConnectionManager;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.user.AbstractUser;
import com.cytevia.sas.user.UserFactory;
import com.cytevia.sas.util.io.TripleDesOutputStream;
import com.cytevia.sas.util.xml.XmlNode;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Paths;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The four authentications with the user-authentication/parameters node of
 * config/jdbc-config.xml. Each checks the user's credentials its own way, then the account of
 * pool SAS. The database authentication logs in to a database of its own (the stand-in database
 * "logins" of the sample, created here with alice's login); the LDAP authentication asks an
 * in-memory directory on loopback.
 */
public class AuthenticationTest
{
	/**
	 * Holds the encrypted administrator password file; JUnit deletes the folder once the class has
	 * run.
	 */
	@ClassRule
	public static TemporaryFolder s_folder = new TemporaryFolder();

	private static InMemoryDirectoryServer s_ldap;
	/**
	 * The user-authentication parameters node, passed to every authenticate call; start edits it
	 * in place for the LDAP server.
	 */
	private static XmlNode s_parameters;

	@BeforeClass
	public static void start() throws Exception
	{
		// The order matters: events and the connection manager are initialized from the
		// configuration just loaded, and the connection taken below needs the manager.
		Configuration.initialize("config/jdbc-config.xml");
		EventDefinitionResource.initialize(Configuration.get().findNode("event-definition").findNode("resource"));
		SASConnectionManager.getInstance().initialize();
		s_parameters = Configuration.get().findNode("user-authentication").findNode("parameters");

		// the accounts: zone and profile are catalogue data; alice and bob are made by the library
		SASConnection connection = SASConnectionManager.getInstance().getConnection();
		// Profile 1 refers to zone 1, so the zone is inserted first; both users are then given
		// these two ids.
		PreparedStatement insert = connection.doPrepareStatement("insert into tZones(id, display_name) values (~arg(id), ~arg(name))");
		insert.setInt(1, 1);
		insert.setString(2, "Head office");
		insert.executeUpdate();
		insert = connection.doPrepareStatement("insert into tProfiles(id, display_name, zone_id) values (~arg(id), ~arg(name), ~arg(zone))");
		insert.setInt(1, 1);
		insert.setString(2, "Auditor");
		insert.setInt(3, 1);
		insert.executeUpdate();
		SASConnectionManager.getInstance().freeConnection(connection);
		for (String name : new String[] {"alice", "bob"})
		{
			AbstractUser user = UserFactory.createUser();
			user.setName(name);
			user.setPassword("secret");
			user.setZoneID("1");
			user.setProfileID("1");
			// Both accounts get the password "secret", which is what sasAuthentication checks; the
			// database and LDAP logins use passwords of their own.
			user.addUser(user);
		}
		AbstractUser bob = UserFactory.createUser("bob");
		// bob is locked after creation, so the account check refuses him even with his right
		// password (SIDE-SECU1004 in the tests).
		bob.setLocked(true);
		bob.updateUser(bob);

		// the database of DatabaseAuthentication, whose login is alice
		Class.forName(s_parameters.getNodeValue("jdbc-driver"));
		// Connecting once as alice with db-secret is all that is needed here; the connection is
		// closed at once and only its effect on that database is kept.
		DriverManager.getConnection(s_parameters.getNodeValue("connect-string"), "alice", "db-secret").close();

		// the directory: alice with her LDAP password, and the administrator whose password the
		// authentication reads from an encrypted resource
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Port 0 lets the system choose a free port; the real port is read back with getListenPort
		// once the server listens.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("loopback", InetAddress.getLoopbackAddress(), 0, null));
		config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "admin-secret");
		// Ten connections at most: ldapAuthentication logs in more than ten times in a row, so a
		// login that kept its connection open would make a later one fail.
		config.setMaxConnections(10);
		// like a directory that allows unauthenticated binds, a name with an empty password binds anonymously
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor()
		{
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest pm_request)
			{
				// A simple bind with a name and an empty password becomes an anonymous bind, which
				// the directory accepts, so the refusal of alice with an empty password cannot
				// come from the directory's bind.
				if (pm_request.getRequest().getPassword().getValueLength() == 0)
					pm_request.setRequest(new SimpleBindRequest());
			}
		});
		s_ldap = new InMemoryDirectoryServer(config);
		s_ldap.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
		s_ldap.add("dn: ou=users,dc=example,dc=com", "objectClass: organizationalUnit", "ou: users");
		s_ldap.add("dn: uid=alice,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice",
			"sn: Smith", "userPassword: ldap-secret");
		s_ldap.startListening();
		// Set only after startListening, since the port is not known before then.
		s_parameters.setNodeValue("ldap-server-url", "ldap://127.0.0.1:" + s_ldap.getListenPort());
		File password = s_folder.newFile("ldap-admin-pwd.xml");
		FileOutputStream file = new FileOutputStream(password);
		// The password document goes through TripleDesOutputStream, so only the encrypted form of
		// admin-secret is written to disk and the authentication has to decrypt it with the same
		// key.
		TripleDesOutputStream out = new TripleDesOutputStream(file, "***todo***");
		out.write("<ldap><password>admin-secret</password></ldap>".getBytes());
		out.flush();
		file.close();
		// The node takes a path relative to the working directory, so the temporary file's
		// absolute path is relativized against user.dir.
		s_parameters.setNodeValue("ldap-admin-pwd", Paths.get(System.getProperty("user.dir")).relativize(password.toPath()).toString());
	}

	@AfterClass
	public static void stop()
	{
		// true closes the connections still open as well as the listener.
		s_ldap.shutDown(true);
	}

	/** The id of the event that refuses the login, or null when the login is accepted. */
	private static String refusal(AbstractAuthentication pm_authentication, String pm_name, String pm_password)
	{
		try
		{
			// The user carries only a name and a password; the authentication has to find the
			// account itself.
			pm_authentication.authenticate(UserFactory.createUser(pm_name, pm_password), s_parameters);
			return null;
		}
		catch (AuthenticationException e)
		{
			// The refusal event sits on the exception itself or, when it wraps another failure, on
			// its cause, which is taken to be a BaseException.
			return e.getRelatedEvent() != null ? e.getRelatedEvent().getId() : ((BaseException)e.getCause()).getRelatedEvent().getId();
		}
	}

	@Test
	public void sasAuthentication()
	{
		AbstractAuthentication authentication = AuthenticationFactory.create();
		assertTrue(authentication instanceof SASAuthentication);
		assertNull(refusal(authentication, "alice", "secret"));
		// Wrong password, unknown user and locked account each have their own event id; bob's
		// password is right, so SIDE-SECU1004 comes from the lock alone.
		assertEquals("SIDE-SECU1000", refusal(authentication, "alice", "wrong"));
		assertEquals("SIDE-SECU1001", refusal(authentication, "carol", "secret"));
		assertEquals("SIDE-SECU1004", refusal(authentication, "bob", "secret"));
	}

	@Test
	public void databaseAuthentication()
	{
		DatabaseAuthentication authentication = new DatabaseAuthentication();
		assertNull(refusal(authentication, "alice", "db-secret"));
		// alice's SAS password does not open her database, and the refusal is a system event
		// rather than a security one.
		assertEquals("SIDE-SYSM1000", refusal(authentication, "alice", "secret"));
		try
		{
			// Without a parameters node the attempt is refused with a configuration event.
			authentication.authenticate(UserFactory.createUser("alice", "db-secret"), null);
			fail("No parameters, and the login was accepted");
		}
		catch (AuthenticationException e)
		{
			assertEquals("SIDE-CONF1001", e.getRelatedEvent().getId());
		}
	}

	@Test
	public void ldapAuthentication()
	{
		LDAPAuthentication authentication = new LDAPAuthentication();
		assertNull(refusal(authentication, "alice", "ldap-secret"));
		// Wrong password and unknown user give the same ids as the SAS authentication, and an
		// empty password is refused as a wrong one.
		assertEquals("SIDE-SECU1000", refusal(authentication, "alice", "secret"));
		assertEquals("SIDE-SECU1001", refusal(authentication, "carol", "ldap-secret"));
		assertEquals("SIDE-SECU1000", refusal(authentication, "alice", ""));
		// the directory takes ten connections at a time: each login frees its own
		for (int i = 0; i < 10; i++)
			assertNull(refusal(authentication, "alice", "ldap-secret"));
	}

	@Test
	public void dummyAuthenticationStillChecksTheAccount()
	{
		DummyAuthentication authentication = new DummyAuthentication();
		// Any password passes, but bob is still refused for his lock, and carol, who has no
		// account, gets SIDE-SECU1002 instead of the SIDE-SECU1001 of the authentications that
		// check passwords.
		assertNull(refusal(authentication, "alice", "anything"));
		assertEquals("SIDE-SECU1004", refusal(authentication, "bob", "anything"));
		assertEquals("SIDE-SECU1002", refusal(authentication, "carol", "anything"));
	}
}
