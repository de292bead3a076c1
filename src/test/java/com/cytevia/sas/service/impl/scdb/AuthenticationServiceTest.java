/*
 * Checks the database-backed authentication service that the factory builds from the sample
 * configuration, and also the dummy service. The setup starts the fixture with no extra rows and
 * keeps one service for all the tests; each test creates its own operators in the system zone.
 * Every refusal is checked through assertRefused by the id of the event attached to the thrown
 * BaseException. The tests share one database, so the administrator's password change in
 * expiredPasswordIsChanged stays in effect for any test that runs after it.
 */
package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorServiceFactory;
import com.cytevia.sas.service.authentication.AuthenticationService;
import com.cytevia.sas.service.authentication.AuthenticationServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Authentication with the database: the configured AuthenticationServiceImpl (max-login-failed is
 * 3 in the sample configuration) and the dummy service.
 */
public class AuthenticationServiceTest {

  /**
   * Created once from the configuration, so every test runs against whatever implementation the
   * sample configuration names.
   */
  private static AuthenticationService s_service;

  @BeforeClass
  public static void start() throws Exception {
    ServiceFixture.start("config/service-config.xml", new String[0]);
    s_service = AuthenticationServiceFactory.createAuthenticationService();
  }

  /** A login succeeds, wrong passwords are counted, and the third one in a row locks. */
  @Test
  public void loginCountsFailuresAndLocks() throws Exception {
    ServiceFixture.operator("alice", "pw", Zones.SYSTEM_ZONEID);
    // The alice object returned here is read again after the refusals below, and the failure count
    // checked on it reflects those later attempts.
    Operator alice = s_service.authenticate("alice", "pw");
    assertNotNull(alice.getLastSuccessfulLogin());

    assertRefused("alice", "bad", "SIDE-SECU1000");
    assertRefused("alice", "bad", "SIDE-SECU1000");
    // Two wrong passwords leave the account open, and the successful login that follows resets the
    // count to 0, so the next run of failures starts again from zero.
    assertEquals(2, alice.getFailedLoginCount().intValue());
    assertFalse(alice.isLocked());
    assertEquals(0, s_service.authenticate("alice", "pw").getFailedLoginCount().intValue());

    // Three failures in a row reach the limit of 3; reading the operator again through
    // Operators.get shows that the lock was recorded.
    assertRefused("alice", "bad", "SIDE-SECU1000");
    assertRefused("alice", "bad", "SIDE-SECU1000");
    assertRefused("alice", "bad", "SIDE-SECU1000");
    assertTrue(Operators.get("alice", true).isLocked());
    // Once the account is locked, even the right password is refused with the lock event rather
    // than the wrong-password one, and an unknown login gets a third, separate event.
    assertRefused("alice", "pw", "SIDE-SECU1004");
    assertRefused("nobody", "pw", "SIDE-SECU1001");
  }

  /** A disabled operator is refused even with the right password. */
  @Test
  public void disabledOperatorIsRefused() throws Exception {
    // The attributes restate the name, password and zone with enabled set to false; the save is
    // made with null as the acting operator.
    Operator dora = ServiceFixture.operator("dora", "pw", Zones.SYSTEM_ZONEID);
    HashMap attributes = new HashMap();
    attributes.put("lastname", "Dora");
    attributes.put("password", "pw");
    attributes.put("enabled", Boolean.FALSE);
    attributes.put("locked", Boolean.FALSE);
    attributes.put("Zones", Zones.get(Zones.SYSTEM_ZONEID));
    OperatorServiceFactory.createOperatorService().save(dora, attributes, null);
    assertRefused("dora", "pw", "SIDE-SECU1005");
  }

  /** An account locked by the administrator refuses the right password as a wrong one, and stays locked. */
  @Test
  public void lockedOperatorIsRefused() throws Exception {
    Operator lena = ServiceFixture.operator("lena", "pw", Zones.SYSTEM_ZONEID);
    HashMap attributes = new HashMap();
    attributes.put("lastname", "Lena");
    attributes.put("password", "pw");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("locked", Boolean.TRUE);
    attributes.put("Zones", Zones.get(Zones.SYSTEM_ZONEID));
    OperatorServiceFactory.createOperatorService().save(lena, attributes, null);
    // A wrong and a right password both get the lock event, and the account is still locked
    // afterwards, so a refused login does not clear a lock set by the administrator.
    assertRefused("lena", "bad", "SIDE-SECU1004");
    assertRefused("lena", "pw", "SIDE-SECU1004");
    assertTrue(Operators.get("lena", true).isLocked());
  }

  /** The administrator's first password has expired: he changes it, then logs in with the new one. */
  @Test
  public void expiredPasswordIsChanged() throws Exception {
    // The seeded administrator's first password is refused with the expired-password event before
    // any change is made.
    assertRefused(Operators.ADMIN_OPERATOR, "sysadmin", "SIDE-SECU1024");
    try {
      // changePassword checks the old password first and refuses a wrong one with the same event
      // as a wrong login.
      s_service.changePassword(Operators.ADMIN_OPERATOR, "wrong", "n3w");
      fail("The password was changed with a wrong old password");
    }
    catch (BaseException e) {
      assertEquals("SIDE-SECU1000", e.getRelatedEvent().getId());
    }
    // After the change the new password logs in, and the old one is now refused as plainly wrong,
    // no longer as expired.
    s_service.changePassword(Operators.ADMIN_OPERATOR, "sysadmin", "n3w");
    assertEquals(Operators.ADMIN_OPERATOR, s_service.authenticate(Operators.ADMIN_OPERATOR, "n3w").getLoginName());
    assertRefused(Operators.ADMIN_OPERATOR, "sysadmin", "SIDE-SECU1000");
  }

  /** The dummy service lets anyone in as the operator "side" and changes nothing. */
  @Test
  public void dummyService() throws Exception {
    // The dummy service ignores the login and password it is given and returns the operator side;
    // its changePassword leaves the stored password at side.
    AuthenticationService dummy = AuthenticationServiceFactory.createDummyAuthenticationService();
    assertEquals("side", dummy.authenticate("anyone", "anything").getLoginName());
    dummy.changePassword("side", "x", "y");
    assertEquals("side", Operators.get("side", true).getPassword());
  }

  /**
   * Passes only if authenticate throws a BaseException whose related event has the expected id; a
   * successful login fails the test, and any other exception propagates out of it.
   */
  private static void assertRefused(String pm_login, String pm_password, String pm_eventId) {
    try {
      s_service.authenticate(pm_login, pm_password);
      fail(pm_login + " logged in with " + pm_password);
    }
    catch (BaseException e) {
      assertEquals(pm_eventId, e.getRelatedEvent().getId());
    }
  }
}
