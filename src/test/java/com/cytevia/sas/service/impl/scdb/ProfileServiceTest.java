package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.GroupServiceFactory;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorServiceFactory;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.ApplicationException;
import com.cytevia.sas.service.authorization.ApplicationService;
import com.cytevia.sas.service.authorization.ApplicationServiceFactory;
import com.cytevia.sas.service.authorization.AuthorizationService;
import com.cytevia.sas.service.authorization.AuthorizationServiceFactory;
import com.cytevia.sas.service.authorization.MaskException;
import com.cytevia.sas.service.authorization.MaskService;
import com.cytevia.sas.service.authorization.MaskServiceFactory;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.authorization.ModuleException;
import com.cytevia.sas.service.authorization.ModuleFunctionService;
import com.cytevia.sas.service.authorization.ModuleFunctionServiceFactory;
import com.cytevia.sas.service.authorization.ModuleService;
import com.cytevia.sas.service.authorization.ModuleServiceFactory;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileService;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.DummyAuthorizationService;
import com.cytevia.sas.service.impl.scdb.entity.Applications;
import com.cytevia.sas.service.impl.scdb.entity.Groups;
import com.cytevia.sas.service.impl.scdb.entity.Masks;
import com.cytevia.sas.service.impl.scdb.entity.ModuleFunctions;
import com.cytevia.sas.service.impl.scdb.entity.Modules;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.ProfileGrantRights;
import com.cytevia.sas.service.impl.scdb.entity.Profiles;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PROF, MASK, CATALOG and AUTHZ. The catalogue (applications, modules, functions, masks) and a zone
 * are entered as an administrator does, in the SCDB database; operators, groups and profiles are
 * made through the services.
 */
public class ProfileServiceTest {

  private static final String[] CATALOGUE = {
      "insert into tZones (ID, NAME, DISPLAY_NAME) values (1, 'North', 'North')",
      "insert into tApplications (ID, NAME) values (1, 'SAS'), (2, 'BILLING')",
      "insert into tModules (ID, APPLICATION_ID, NAME) values (1, 1, 'EventViewer'), (2, 1, 'Users'), (3, 2, 'Invoices')",
      // View is started by START_FUNCTION, Purge needs write access to the zone
      "insert into tModuleFunctions (ID, APPLICATION_ID, MODULE_ID, GRANT_RIGHT_ID, NAME) values"
          + " (1, 1, 1, 3, 'View'), (2, 1, 1, 8, 'Purge'), (3, 1, 2, 3, 'Edit')",
      "insert into tMasks (ID, APPLICATION_ID, NAME) values (1, 1, 'Europe'), (2, 1, 'Asia'), (3, 2, 'Payroll')"};

  private static ProfileService s_profiles;
  private static Operator s_admin;

  @BeforeClass
  public static void start() throws Exception {
    Configuration.initialize("config/service-config.xml");
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));
    DataContext.bindThreadDataContext(DataContext.createDataContext());
    for (int i = 0; i < CATALOGUE.length; i++) {
      DataContext.getThreadDataContext().performNonSelectingQuery(new SQLTemplate(Zones.class, CATALOGUE[i]));
    }
    s_profiles = ProfileServiceFactory.createProfileService();
    // admin's group holds a profile of the system zone: admin sees every profile
    s_admin = operator("admin");
    group("admins", s_admin, profile("system", Zones.SYSTEM_ZONEID, true, new Object[0]));
  }

  /** CATALOG: applications, modules and functions, with their local names. */
  @Test
  public void catalogue() throws Exception {
    ApplicationService applications = ApplicationServiceFactory.createApplicationService();
    assertEquals(Arrays.asList("SAS", "BILLING"), names(applications.findAll()));
    Application sas = applications.find("SAS");
    assertEquals("1", sas.getId());
    assertEquals("Security", sas.getLocalName());
    assertEquals("BILLING", applications.find("BILLING").getLocalName());
    try {
      applications.find("PAYROLL");
      fail("An unknown application was found");
    } catch (ApplicationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("PAYROLL"));
    }

    ModuleService modules = ModuleServiceFactory.createModuleService();
    assertEquals(Arrays.asList("EventViewer", "Users"), names(modules.find("1")));
    assertEquals(Arrays.asList("EventViewer", "Users"), names(sas.findModules()));
    Module viewer = modules.find("EventViewer", "SAS");
    assertEquals("Event Viewer", viewer.getLocalName());
    assertEquals("SAS", viewer.getApplication().getName());
    assertEquals("1", Modules.findById("1", "1").getId());
    try {
      modules.find("Invoices", "SAS");
      fail("A module of another application was found");
    } catch (ModuleException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Invoices"));
    }

    ModuleFunctionService functions = ModuleFunctionServiceFactory.createModuleFunctionService();
    assertEquals(Arrays.asList("View", "Purge"), names(functions.find("EventViewer", "SAS")));
    assertEquals(Arrays.asList("View", "Purge"), names(viewer.findFunctions()));
    assertEquals("2", functions.find("Purge", "EventViewer", "SAS").getId());
    assertNull(functions.find("Print", "EventViewer", "SAS"));
    assertEquals(Arrays.asList("Purge"), names(functions.find(ProfileGrantRights.get("ZONE_WRITE", false))));
    assertEquals("View", functions.find("View", "EventViewer", "SAS").getLocalName());
  }

  /** CATALOG: rights of a profile, granted and available; ZONE_WRITE functions need a writable zone. */
  @Test
  public void grantedAndAvailableCatalogue() throws Exception {
    Application sas = Applications.findByName("SAS");
    Module viewer = Modules.findByName("EventViewer", "SAS");
    Profiles writer = profile("writer", "1", true, new Object[] {sas});
    Profiles reader = profile("reader", "1", false, new Object[] {sas});
    for (int i = 0; i < 2; i++) {
      Profiles profile = i == 0 ? writer : reader;
      HashMap rights = new HashMap();
      rights.put("MODULES", Arrays.asList(new Object[] {viewer}));
      rights.put("MODULEFUNCTIONS", Arrays.asList(new Object[] {function("View")}));
      s_profiles.saveModules(profile, sas, viewer, rights, s_admin);
    }

    ApplicationService applications = ApplicationServiceFactory.createApplicationService();
    assertEquals(Arrays.asList("SAS"), names(applications.findApplications(writer)));
    assertEquals(Arrays.asList("BILLING"), names(applications.findAvailableApplications(writer)));
    ModuleService modules = ModuleServiceFactory.createModuleService();
    assertEquals(Arrays.asList("EventViewer"), names(modules.findModules(writer, sas)));
    assertEquals(Arrays.asList("Users"), names(modules.findAvailableModules(writer, sas)));
    ModuleFunctionService functions = ModuleFunctionServiceFactory.createModuleFunctionService();
    assertEquals(Arrays.asList("View"), names(functions.findModuleFunctions(writer, sas, viewer)));
    assertEquals(Arrays.asList("Purge"), names(functions.findAvailableModuleFunctions(writer, sas, viewer)));
    // Purge is hidden from the profile that can't write in its zone
    assertEquals(0, functions.findAvailableModuleFunctions(reader, sas, viewer).length);
  }

  /** MASK: masks of an application, by name, of a profile, available, and the profile's mask rows. */
  @Test
  public void masks() throws Exception {
    MaskService masks = MaskServiceFactory.createMaskService();
    assertEquals(Arrays.asList("Europe", "Asia"), names(masks.findAll("SAS")));
    assertEquals("3", masks.find("Payroll").getId());
    try {
      masks.find("Africa");
      fail("An unknown mask was found");
    } catch (MaskException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Africa"));
    }

    Profiles profile = profile("masked", "1", true, new Object[0]);
    assertEquals(0, masks.findMasks(profile).length);
    HashMap attributes = new HashMap();
    attributes.put("MASKS", Arrays.asList(new Object[] {masks.find("Asia")}));
    s_profiles.saveMask(profile, attributes, s_admin);
    // a second save replaces the masks
    attributes.put("MASKS", Arrays.asList(new Object[] {masks.find("Europe"), masks.find("Payroll")}));
    s_profiles.saveMask(profile, attributes, s_admin);
    assertEquals(Arrays.asList("Europe", "Payroll"), names(masks.findMasks(profile)));
    assertEquals(Arrays.asList("Asia"), names(masks.findAvailableMasks(profile, "SAS")));
    assertEquals(2, masks.findProfileMasks(profile, DataContext.createDataContext()).length);
  }

  /** PROF: create, find, search, update, save modules, profiles of a group and an operator, remove. */
  @Test
  public void profileLifecycle() throws Exception {
    Application sas = Applications.findByName("SAS");
    Application billing = Applications.findByName("BILLING");
    Profiles profile = profile("clerk", "1", true, new Object[] {sas});
    assertSame(profile, s_profiles.find(profile.getId()));
    assertEquals(Zones.get("1"), profile.getMasterZone());
    assertTrue(profile.hasMasterZoneWriteAccess());

    HashMap search = new HashMap();
    search.put("name", "cle");
    assertEquals(Arrays.asList("clerk"), names(s_profiles.findProfiles(search, s_admin)));
    search = new HashMap();
    search.put("Zones", Zones.get("1"));
    List writable = names(s_profiles.findProfiles(search, s_admin, "ZONE_WRITE"));
    assertTrue(writable.toString(), writable.contains("clerk") && !writable.contains("reader"));

    // an update replaces the application and zone rights: the profile already has some
    HashMap attributes = new HashMap();
    attributes.put("name", "clerk");
    attributes.put("remarks", "invoices");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("Zone Writable", Boolean.FALSE);
    attributes.put("Zones", Zones.get("1"));
    attributes.put("APPLICATIONS", Arrays.asList(new Object[] {billing}));
    s_profiles.save(profile, attributes, s_admin);
    assertEquals("invoices", profile.getRemark());
    assertEquals(Arrays.asList("BILLING"), names(ApplicationServiceFactory.createApplicationService().findApplications(profile)));
    assertFalse(profile.hasMasterZoneWriteAccess());

    // saving the modules twice replaces them
    Module invoices = Modules.findByName("Invoices", "BILLING");
    HashMap modules = new HashMap();
    modules.put("MODULES", Arrays.asList(new Object[] {invoices}));
    s_profiles.saveModules(profile, billing, null, modules, s_admin);
    s_profiles.saveModules(profile, billing, null, modules, s_admin);
    assertEquals(Arrays.asList("Invoices"), names(ModuleServiceFactory.createModuleService().findModules(profile, billing)));

    // the profiles of a group and of its members
    Operator clerk = operator("clara");
    Groups group = group("clerks", clerk, profile);
    assertEquals(Arrays.asList("clerk"), names(s_profiles.findProfiles(group)));
    assertEquals(Arrays.asList("clerk"), names(s_profiles.findProfiles(Operators.get("clara"))));
    List available = names(s_profiles.findAvailableProfiles(group));
    assertTrue(available.toString(), available.contains("system") && !available.contains("clerk"));

    s_profiles.remove(new Profile[] {profile}, s_admin);
    search = new HashMap();
    search.put("name", "clerk");
    assertEquals(0, s_profiles.findProfiles(search, s_admin).length);
  }

  /** PROF: each rights check of a profile, granted and refused. */
  @Test
  public void rightsChecksOfAProfile() throws Exception {
    Application sas = Applications.findByName("SAS");
    Module viewer = Modules.findByName("EventViewer", "SAS");
    Profiles profile = profile("checked", "1", true, new Object[] {sas});
    HashMap rights = new HashMap();
    rights.put("MODULES", Arrays.asList(new Object[] {viewer}));
    rights.put("MODULEFUNCTIONS", Arrays.asList(new Object[] {function("View")}));
    s_profiles.saveModules(profile, sas, viewer, rights, s_admin);

    assertTrue(s_profiles.hasApplicationAccess("SAS", profile));
    assertFalse(s_profiles.hasApplicationAccess("BILLING", profile));
    assertTrue(s_profiles.hasModuleAccess("EventViewer", "SAS", profile));
    assertFalse(s_profiles.hasModuleAccess("Users", "SAS", profile));
    assertTrue(s_profiles.hasFunctionAccess("View", "EventViewer", "SAS", profile));
    assertFalse(s_profiles.hasFunctionAccess("Purge", "EventViewer", "SAS", profile));
    assertTrue(s_profiles.hasWriteZoneAccess(Zones.get("1"), profile));
    assertFalse(s_profiles.hasWriteZoneAccess(Zones.get(Zones.SYSTEM_ZONEID), profile));
  }

  /** AUTHZ: the configured, SCDB and dummy services, for an operator through his groups' profiles. */
  @Test
  public void authorization() throws Exception {
    Application sas = Applications.findByName("SAS");
    Module viewer = Modules.findByName("EventViewer", "SAS");
    Profiles profile = profile("north", "1", true, new Object[] {sas});
    HashMap rights = new HashMap();
    rights.put("MODULES", Arrays.asList(new Object[] {viewer}));
    rights.put("MODULEFUNCTIONS", Arrays.asList(new Object[] {function("View"), function("Purge")}));
    s_profiles.saveModules(profile, sas, viewer, rights, s_admin);
    group("north", operator("nora"), profile);
    Operator nora = Operators.get("nora");

    AuthorizationService configured = AuthorizationServiceFactory.createAuthorizationService();
    assertTrue(configured instanceof AuthorizationServiceImpl);
    AuthorizationService scdb = AuthorizationServiceFactory.createSCDBAutorizationService();
    AuthorizationService[] services = {configured, scdb};
    for (int i = 0; i < services.length; i++) {
      AuthorizationService service = services[i];
      assertTrue(service.hasApplicationAccess("SAS", nora));
      assertFalse(service.hasApplicationAccess("BILLING", nora));
      assertTrue(service.hasModuleAccess("EventViewer", "SAS", nora));
      assertFalse(service.hasModuleAccess("Users", "SAS", nora));
      assertTrue(service.hasFunctionAccess("Purge", "EventViewer", "SAS", nora));
      assertFalse(service.hasFunctionAccess("Edit", "Users", "SAS", nora));
      assertTrue(service.hasFunctionAccess(Zones.get("1"), "Purge", "EventViewer", "SAS", nora));
      assertFalse(service.hasFunctionAccess(Zones.get(Zones.SYSTEM_ZONEID), "Purge", "EventViewer", "SAS", nora));
      assertTrue(service.hasWriteZoneAccess("1", nora));
      assertFalse(service.hasWriteZoneAccess(Zones.SYSTEM_ZONEID, nora));
    }

    AuthorizationService dummy = AuthorizationServiceFactory.createDummyAuthorizationService();
    assertTrue(dummy instanceof DummyAuthorizationService);
    assertTrue(dummy.hasApplicationAccess("BILLING", nora));
    assertTrue(dummy.hasFunctionAccess(Zones.get(Zones.SYSTEM_ZONEID), "Purge", "EventViewer", "SAS", nora));
    assertTrue(dummy.hasWriteZoneAccess(Zones.SYSTEM_ZONEID, nora));
  }

  private static Operator operator(String pm_login) throws Exception {
    HashMap attributes = new HashMap();
    attributes.put("loginName", pm_login);
    attributes.put("password", "pw");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("locked", Boolean.FALSE);
    attributes.put("Zones", Zones.get(Zones.SYSTEM_ZONEID));
    OperatorServiceFactory.createOperatorService().save(attributes, null);
    return Operators.get(pm_login);
  }

  private static Profiles profile(String pm_name, String pm_zoneId, boolean pm_writable, Object[] pm_applications) throws Exception {
    HashMap attributes = new HashMap();
    attributes.put("name", pm_name);
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("Zone Writable", Boolean.valueOf(pm_writable));
    attributes.put("Zones", Zones.get(pm_zoneId));
    attributes.put("APPLICATIONS", new ArrayList(Arrays.asList(pm_applications)));
    s_profiles.save(attributes, s_admin);
    return (Profiles) Profiles.get(pm_name);
  }

  private static Groups group(String pm_name, Object pm_member, Object pm_profile) throws Exception {
    HashMap attributes = new HashMap();
    attributes.put("name", pm_name);
    attributes.put("GroupMembersArray", Arrays.asList(new Object[] {pm_member}));
    attributes.put("GroupProfilesArray", Arrays.asList(new Object[] {pm_profile}));
    GroupServiceFactory.createGroupService().save(attributes, s_admin);
    return (Groups) DataContext.getThreadDataContext().performQuery(new SelectQuery(Groups.class, ExpressionFactory.matchExp("name", pm_name))).get(0);
  }

  private static ModuleFunctions function(String pm_name) throws Exception {
    return (ModuleFunctions) ModuleFunctionServiceFactory.createModuleFunctionService().find(pm_name, "EventViewer", "SAS");
  }

  private static List names(Object[] pm_items) throws Exception {
    List names = new ArrayList();
    for (int i = 0; i < pm_items.length; i++) {
      names.add(pm_items[i].getClass().getMethod("getName").invoke(pm_items[i]));
    }
    return names;
  }
}
