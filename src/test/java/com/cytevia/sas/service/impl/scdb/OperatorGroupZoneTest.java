/*
 * Exercises the operator, group, zone and profile services on one shared database, seeded with
 * zones North (1) and South (2) and a profile that has no master zone. The setup builds five
 * operators and four groups, with southerners nested inside northerners and crew holding no
 * profile, so the tests can check how readable and writable zones follow group membership. The
 * tests also change that shared state: bob is updated and his password changed, carl is removed, a
 * group is created and removed, and the north profile is saved again, so tests that run later see
 * those changes.
 */
package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.GroupService;
import com.cytevia.sas.service.GroupServiceFactory;
import com.cytevia.sas.service.Member;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorService;
import com.cytevia.sas.service.OperatorServiceFactory;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.ZoneService;
import com.cytevia.sas.service.ZoneServiceFactory;
import com.cytevia.sas.service.authorization.AuthorizationServiceFactory;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.Groups;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Operators, groups and zones. An operator's zones are the master zones of the profiles of his
 * groups, nested groups included: ann belongs to southerners (South, writable), which is a member
 * of northerners (North, read only); bob belongs to northerners only; admin's profile is of the
 * system zone.
 */
public class OperatorGroupZoneTest {

  /**
   * admin reads through a system-zone profile, ann and bob through the nested groups, and carl
   * sits only in the profile-less crew; dan belongs to no group until the groups test puts him in
   * one.
   */
  private static Operator s_admin, s_ann, s_bob, s_carl, s_dan;
  private static Groups s_northerners, s_southerners, s_crew;
  /**
   * Kept so that the groups test can attach this profile to a new group and readOnlyProfile can
   * save it again.
   */
  private static Profile s_north;

  @BeforeClass
  public static void start() throws Exception {
    // Profile 100 is inserted directly, with no master zone column, for the zones test's eve.
    ServiceFixture.start("config/service-config.xml", new String[] {
        "insert into tZones (ID, NAME, DISPLAY_NAME) values (1, 'North', 'North'), (2, 'South', 'South')",
        "insert into tProfiles (ID, NAME, ENABLED, STANDARD, DELETED) values (100, 'nowhere', 1, 0, 0)"});
    // The third argument is a zone id; dan, in no group, is still found by readers of zone 1,
    // which shows that operator searches go by this zone.
    s_admin = ServiceFixture.operator("admin", "pw", Zones.SYSTEM_ZONEID);
    s_ann = ServiceFixture.operator("ann", "pw", "2");
    s_bob = ServiceFixture.operator("bob", "pw", "1");
    s_carl = ServiceFixture.operator("carl", "pw", Zones.SYSTEM_ZONEID);
    s_dan = ServiceFixture.operator("dan", "pw", "1");
    s_north = ServiceFixture.profile("north", "1", false);
    // Profiles are created before the groups that hold them, and southerners before northerners,
    // because northerners lists that group as a member.
    ServiceFixture.group("admins", new Object[] {s_admin}, new Object[] {ServiceFixture.profile("system", Zones.SYSTEM_ZONEID, true)});
    s_southerners = ServiceFixture.group("southerners", new Object[] {s_ann}, new Object[] {ServiceFixture.profile("south", "2", true)});
    s_northerners = ServiceFixture.group("northerners", new Object[] {s_bob, s_southerners}, new Object[] {s_north});
    s_crew = ServiceFixture.group("crew", new Object[] {s_carl}, new Object[0]);
  }

  /** Log in, search within the readable zones, update, password expiry and change, removal. */
  @Test
  public void operators() throws Exception {
    OperatorService service = OperatorServiceFactory.createOperatorService();
    // find with a login and password returns the operator or throws; a new, unsaved Operators
    // object is not equal to a stored one.
    assertEquals("Last ann", service.find("ann", "pw").getLastName());
    assertFalse(new Operators().equals(s_ann));
    assertRefused(service, "ann", "bad", "SIDE-SECU1000");
    assertRefused(service, "nobody", "pw", "SIDE-SECU1001");

    // loginName takes a % pattern; admin's system-zone profile lets him see ann, ann's empty
    // search also finds bob and dan because she reads North and South, and bob reads North only.
    assertEquals(Arrays.asList("admin", "ann"), logins(service.find(map("loginName", "a%"), s_admin)));
    assertEquals(Arrays.asList("ann", "bob", "dan"), logins(service.find(new HashMap(), s_ann)));
    assertEquals(Arrays.asList("bob", "dan"), logins(service.find(new HashMap(), s_bob)));
    // Listing a group gives its direct operators only: the member group southerners is not
    // expanded to ann.
    assertEquals(Arrays.asList("bob"), logins(service.find(s_northerners)));
    // the operators of ann's groups in North: northerners also holds the group southerners
    assertEquals(Arrays.asList("bob"), logins(Operators.getAllInZone("1", s_ann)));
    // the seeded administrator is in the system zone: his search has no zone filter
    assertTrue(logins(service.find(new HashMap(), Operators.get(Operators.ADMIN_OPERATOR))).containsAll(Arrays.asList("ann", "side", "sysadmin")));

    // The expiration date one second in the past makes the password expired at once;
    // passwordExpiration 30 is the period a changed password runs, and the check below expects a
    // date more than 29 days ahead.
    HashMap attributes = new HashMap();
    attributes.put("firstname", "Robert");
    attributes.put("lastname", "Brown");
    attributes.put("department", "Sales");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("locked", Boolean.FALSE);
    attributes.put("password", "pw");
    attributes.put("Zones", Zones.get("1"));
    attributes.put("passwordExpiration", new Integer(30));
    attributes.put("passwordExpirationDate", new Date(System.currentTimeMillis() - 1000));
    // The save is made by admin, and the department pattern search then finds bob by the new
    // value.
    service.save(s_bob, attributes, s_admin);
    assertEquals(Arrays.asList("bob"), logins(service.find(map("department", "Sal%"), s_admin)));
    Operator bob = Operators.get("bob", true);
    assertEquals("Brown", bob.getLastName());
    assertTrue(service.isPasswordExpired(bob));

    // a changed password runs for the operator's expiration period again
    service.changePassword(bob, "new");
    assertFalse(service.isPasswordExpired(service.find("bob", "new")));
    // 29L keeps the product in long: 29 × 86400000 = 2,505,600,000, which is above the int maximum
    // of 2,147,483,647 and would wrap to a negative value in int arithmetic.
    assertTrue(bob.getPasswordExpirationDate().getTime() > System.currentTimeMillis() + 29L * 86400000L);

    // Removing carl deletes the operator and his membership as well, so crew is left with no
    // members.
    service.remove(new Operator[] {s_carl}, s_admin);
    assertEquals(null, Operators.get("carl"));
    assertEquals(0, GroupServiceFactory.createGroupService().find(s_crew).length);
  }

  /** Groups of an operator (nested, by zone), search, members, create, update, remove. */
  @Test
  public void groups() throws Exception {
    GroupService service = GroupServiceFactory.createGroupService();
    // Nested membership counts: ann is in southerners and, through it, in northerners; restricted
    // to zone 1, only northerners is left, because southerners' profile is in South.
    assertEquals(Arrays.asList("northerners", "southerners"), sorted(service.find(s_ann)));
    assertEquals(Arrays.asList("northerners"), sorted(service.find(s_bob)));
    assertEquals(Arrays.asList("northerners"), sorted(service.find(s_ann, Zones.get("1"))));

    // member groups come first
    assertEquals(Arrays.asList("southerners", "Last bob"), names(service.find(s_northerners)));
    // The available members exclude the group's current ones, the operator bob and the group
    // southerners, and include others such as ann and the group admins.
    List available = names(service.findAvailableMember(s_northerners, s_admin));
    assertTrue(available.toString(), available.contains("Last ann") && available.contains("admins"));
    assertFalse(available.toString(), available.contains("Last bob") || available.contains("southerners"));

    // Group searches take a name pattern, a member's login, or a member group's name under
    // contentName; bob's own empty search is bounded by his zone.
    assertEquals(Arrays.asList("southerners"), names(service.find(map("name", "south%"), s_admin)));
    assertEquals(Arrays.asList("northerners"), names(service.find(map("loginName", "bob"), s_admin)));
    assertEquals(Arrays.asList("northerners"), names(service.find(map("contentName", "southerners"), s_admin)));
    assertEquals(Arrays.asList("northerners"), names(service.find(new HashMap(), s_bob)));
    assertEquals("northerners", service.find(s_northerners.getId()).getName());
    assertTrue(service.isGroupExist("northerners"));
    assertFalse(service.isGroupExist("nobody"));

    // A throwaway group is created with admin as its member and then saved as team; the member
    // list given replaces admin with dan, as the next assertion shows.
    Groups group = ServiceFixture.group("temp", new Object[] {s_admin}, new Object[0]);
    HashMap attributes = new HashMap();
    attributes.put("name", "team");
    attributes.put("GroupMembersArray", Arrays.asList(new Object[] {s_dan}));
    attributes.put("GroupProfilesArray", Arrays.asList(new Object[] {s_north}));
    service.save(group, attributes, s_admin);
    assertEquals(Arrays.asList("Last dan"), names(service.find(group)));
    assertEquals(Arrays.asList("north"), names(ProfileServiceFactory.createProfileService().findProfiles(group)));
    assertEquals("team", service.find(group.getId()).getName());

    // isGroupExist caches its answer in the context: asked once, after the removal
    service.remove(new Group[] {group}, s_admin);
    assertFalse(service.isGroupExist("team"));
    // Removal marks the group deleted; it can still be found by id, but it no longer has members.
    assertTrue(service.find(group.getId()).isDeleted());
    assertEquals(0, service.find(group).length);
  }

  /** All zones, one zone, the zones of an operator, system zone, multi-zone, writable zone. */
  @Test
  public void zones() throws Exception {
    ZoneService service = ZoneServiceFactory.createZoneService();
    // findAll includes the system zone along with North and South; the names are sorted, so the
    // order of the rows does not matter.
    assertEquals(Arrays.asList("North", "South", Zones.SYSTEM_ZONE), sorted(service.findAll()));
    assertEquals("South", service.find("2").getName());
    // the id is a value, not expression text: a leading zero is no octal number
    assertNull(service.find("09"));
    // Membership of the system zone comes from a profile: admin's group holds one, and none of
    // ann's groups do.
    assertTrue(service.isMemberOfSystemZone(s_admin));
    assertFalse(service.isMemberOfSystemZone(s_ann));
    // a profile entered with no master zone
    Operator eve = ServiceFixture.operator("eve", "pw", Zones.SYSTEM_ZONEID);
    // Although eve was created with the system zone id, her only group profile has no master zone,
    // so she belongs neither to the system zone nor to zone 1.
    ServiceFixture.group("drifters", new Object[] {eve}, new Object[] {ProfileServiceFactory.createProfileService().find("100")});
    assertFalse(service.isMemberOfSystemZone(eve));
    assertFalse(((Operators) eve).isMemberOfZone("1"));
    // eve reads no zone, and her searches find nothing
    assertEquals(0, OperatorServiceFactory.createOperatorService().find(new HashMap(), eve).length);
    assertEquals(0, GroupServiceFactory.createGroupService().find(new HashMap(), eve).length);
    assertEquals(0, ProfileServiceFactory.createProfileService().findProfiles(new HashMap(), eve).length);
    assertFalse(AuthorizationServiceFactory.createAuthorizationService().hasFunctionAccess(Zones.get("1"), "View", "EventViewer", "SAS", eve));

    // ann reads North and South, through northerners' read-only profile and her own writable one,
    // but writes only South; findZoneList returns the zone ids as a string, here the single id 2.
    assertEquals(Arrays.asList("North", "South"), sorted(service.find(s_ann, "ZONE_READ")));
    assertEquals("2", service.findZoneList(s_ann, "ZONE_WRITE"));
    assertTrue(service.isMultiZone(s_ann));
    assertTrue(service.hasWritableZone(s_ann));

    // bob reads zone 1 alone, so he is not multi-zone, and his only profile is read only, so he
    // has no writable zone.
    assertEquals("1", service.findZoneList(s_bob, "ZONE_READ"));
    assertFalse(service.isMultiZone(s_bob));
    assertFalse(service.hasWritableZone(s_bob));
  }

  /** No function of this catalogue needs ZONE_WRITE, and a read-only profile is saved again. */
  @Test
  public void readOnlyProfile() throws Exception {
    // The profile is saved again with unchanged read-only settings and an empty application list,
    // and bob's readable zones must stay as they were.
    HashMap attributes = new HashMap();
    attributes.put("name", "north");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("Zone Writable", Boolean.FALSE);
    attributes.put("Zones", Zones.get("1"));
    attributes.put("APPLICATIONS", new ArrayList());
    // setProfileFunctionsReadonly is declared on ProfileServiceImpl, so the service returned by
    // the factory is cast to it.
    ProfileServiceImpl profiles = (ProfileServiceImpl) ProfileServiceFactory.createProfileService();
    profiles.save(s_north, attributes, s_admin);
    profiles.setProfileFunctionsReadonly(s_north);
    assertEquals("1", ZoneServiceFactory.createZoneService().findZoneList(s_bob, "ZONE_READ"));
  }

  /**
   * Here a login check is a find with login and password, which must throw a BaseException
   * carrying the expected event id.
   */
  private static void assertRefused(OperatorService pm_service, String pm_login, String pm_password, String pm_eventId) {
    try {
      pm_service.find(pm_login, pm_password);
      fail(pm_login + " was found with " + pm_password);
    }
    catch (BaseException e) {
      assertEquals(pm_eventId, e.getRelatedEvent().getId());
    }
  }

  private static HashMap map(String pm_key, Object pm_value) {
    HashMap map = new HashMap();
    map.put(pm_key, pm_value);
    return map;
  }

  /**
   * Keeps the order the service returns, unlike sorted, so the assertions that use it also fix the
   * order of the results.
   */
  private static List logins(Operator[] pm_operators) {
    List list = new ArrayList();
    for (int i = 0; i < pm_operators.length; i++) {
      list.add(pm_operators[i].getLoginName());
    }
    return list;
  }

  /**
   * Takes the name from whichever interface the item implements, Zone, Profile or else Member; an
   * operator member's name reads like Last bob, and any other type fails the cast.
   */
  private static List names(Object[] pm_items) {
    List list = new ArrayList();
    for (int i = 0; i < pm_items.length; i++) {
      list.add(pm_items[i] instanceof Zone ? ((Zone) pm_items[i]).getName()
          : pm_items[i] instanceof Profile ? ((Profile) pm_items[i]).getName() : ((Member) pm_items[i]).getName());
    }
    return list;
  }

  private static List sorted(Object[] pm_items) {
    List list = names(pm_items);
    Collections.sort(list);
    return list;
  }
}
