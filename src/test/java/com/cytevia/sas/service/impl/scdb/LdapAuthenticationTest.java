package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.authentication.AuthenticationService;
import com.cytevia.sas.service.authentication.AuthenticationServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.Zones;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.SimpleBindRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Authentication with LDAP: BasicLDAPAuthenticationServiceImpl binds to the directory named by
 * user-authentication/ldap-parameters/server-location, here UnboundID's in-memory server on a free
 * loopback port. The test runs on a copy of the sample configuration that names this service and
 * this port. Like a directory that takes the user name as principal, the server binds a plain name
 * as the entry uid=name,ou=users,dc=example,dc=com; like one that allows unauthenticated binds, it
 * takes a name with an empty password as an anonymous bind.
 */
public class LdapAuthenticationTest {

  private static InMemoryDirectoryServer s_directory;

  @BeforeClass
  public static void start() throws Exception {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", java.net.InetAddress.getLoopbackAddress(), 0, null));
    config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
      public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest pm_request) {
        SimpleBindRequest bind = pm_request.getRequest();
        if (bind.getPassword().getValueLength() == 0) {
          pm_request.setRequest(new SimpleBindRequest());
        }
        else if (bind.getBindDN().indexOf('=') < 0) {
          pm_request.setRequest(new SimpleBindRequest("uid=" + bind.getBindDN() + ",ou=users,dc=example,dc=com",
              bind.getPassword().getValue()));
        }
      }
    });
    s_directory = new InMemoryDirectoryServer(config);
    s_directory.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    s_directory.add("dn: ou=users,dc=example,dc=com", "objectClass: organizationalUnit", "ou: users");
    s_directory.add("dn: uid=lara,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: lara", "cn: Lara", "sn: Lara",
        "userPassword: directory-pw");
    s_directory.add("dn: uid=otto,ou=users,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: otto", "cn: Otto", "sn: Otto",
        "userPassword: otto-pw");
    s_directory.startListening();

    String sample = new String(Files.readAllBytes(new File("config/service-config.xml").toPath()), StandardCharsets.UTF_8);
    File copy = File.createTempFile("ldap-config", ".xml");
    copy.deleteOnExit();
    Files.write(copy.toPath(), sample
        .replace("ldap://127.0.0.1:10389/", "ldap://127.0.0.1:" + s_directory.getListenPort() + "/")
        .replace("scdb.AuthenticationServiceImpl<", "scdb.BasicLDAPAuthenticationServiceImpl<").getBytes(StandardCharsets.UTF_8));
    ServiceFixture.start(copy.getPath(), new String[0]);
  }

  @AfterClass
  public static void stop() {
    s_directory.shutDown(true);
  }

  /** The directory's password opens the session of the operator; others are refused. */
  @Test
  public void bindsToTheDirectory() throws Exception {
    ServiceFixture.operator("lara", "database-pw", Zones.SYSTEM_ZONEID);
    AuthenticationService service = AuthenticationServiceFactory.createAuthenticationService();
    assertTrue(service instanceof BasicLDAPAuthenticationServiceImpl);
    assertNotNull(service.authenticate("lara", "directory-pw").getLastSuccessfulLogin());

    assertRefused(service, "lara", "database-pw", "SIDE-SECU1025");
    assertRefused(service, "lara", "", "SIDE-SECU1025");
    // known to the directory, not to the database
    assertRefused(service, "otto", "otto-pw", "SIDE-SECU1001");
  }

  private static void assertRefused(AuthenticationService pm_service, String pm_login, String pm_password, String pm_eventId) {
    try {
      pm_service.authenticate(pm_login, pm_password);
      fail(pm_login + " logged in with " + pm_password);
    }
    catch (BaseException e) {
      assertEquals(pm_eventId, e.getRelatedEvent().getId());
    }
  }
}
