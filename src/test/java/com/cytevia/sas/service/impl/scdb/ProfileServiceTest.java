/*
 * Checks the catalogue lookups, the masks, the profile rights and the authorization services
 * against one shared database. The setup loads the configuration and event definitions, binds a
 * thread DataContext, inserts each CATALOGUE row with bound parameters, then creates admin and a
 * group holding a system-zone profile. Every test saves through the shared s_profiles with s_admin
 * as the acting operator. The helpers wrap profile creation, grouping, function lookup and module
 * saves, so each test states only what differs, and each test names its profiles apart so their
 * rights start empty.
 */
package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.service.Operator;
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
import org.apache.cayenne.query.SQLTemplate;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Profiles, masks, the catalogue and authorization. The catalogue (applications, modules,
 * functions, masks) and a zone are entered as an administrator does, in the SCDB database;
 * operators, groups and profiles are made through the services.
 */
public class ProfileServiceTest {

  // Rows of the catalogue: a table with its columns, then the values. View is started by
  // START_FUNCTION (3), Purge needs write access to the zone (ZONE_WRITE, 8).
  private static final Object[][] CATALOGUE = {
      {"tZones (ID, NAME, DISPLAY_NAME)", 1, "North", "North"},
      {"tApplications (ID, NAME)", 2, "BILLING"},
      {"tModules (ID, APPLICATION_ID, NAME)", 1, 1, "EventViewer"}, {"tModules (ID, APPLICATION_ID, NAME)", 2, 1, "Users"},
      {"tModules (ID, APPLICATION_ID, NAME)", 3, 2, "Invoices"},
      {"tModuleFunctions (ID, APPLICATION_ID, MODULE_ID, GRANT_RIGHT_ID, NAME)", 1, 1, 1, 3, "View"},
      {"tModuleFunctions (ID, APPLICATION_ID, MODULE_ID, GRANT_RIGHT_ID, NAME)", 2, 1, 1, 8, "Purge"},
      {"tModuleFunctions (ID, APPLICATION_ID, MODULE_ID, GRANT_RIGHT_ID, NAME)", 3, 1, 2, 3, "Edit"},
      {"tMasks (ID, APPLICATION_ID, NAME)", 1, 1, "Europe"}, {"tMasks (ID, APPLICATION_ID, NAME)", 2, 1, "Asia"},
      {"tMasks (ID, APPLICATION_ID, NAME)", 3, 2, "Payroll"}};

  /**
   * Created once, after the catalogue is loaded; every helper and every test saves through this
   * one instance.
   */
  private static ProfileService s_profiles;
  private static Operator s_admin;

  @BeforeClass
  public static void start() throws Exception {
    // Configuration comes first, then the event definitions taken from its event-definition node,
    // then the thread DataContext that the inserts below reach through getThreadDataContext.
    Configuration.initialize("config/service-config.xml");
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));
    DataContext.bindThreadDataContext(DataContext.createDataContext());
    // Each row becomes insert into <table and columns> values (#bind($v1), ...), with v1, v2 and
    // so on taken from the row: the tApplications row gives values (#bind($v1), #bind($v2)) with
    // v1 = 2 and v2 = BILLING. Application 1, SAS, is not inserted; rows with APPLICATION_ID 1
    // attach to the SAS row already in the database.
    for (int i = 0; i < CATALOGUE.length; i++) {
      StringBuffer sql = new StringBuffer("insert into ").append(CATALOGUE[i][0]).append(" values (");
      HashMap values = new HashMap();
      for (int j = 1; j < CATALOGUE[i].length; j++) {
        // j > 1 puts a comma before every parameter except the first.
        sql.append(j > 1 ? ", " : "").append("#bind($v").append(j).append(")");
        values.put("v" + j, CATALOGUE[i][j]);
      }
      // The SQLTemplate needs an entity class to find its data node; Zones serves for every table
      // inserted here.
      SQLTemplate insert = new SQLTemplate(Zones.class, sql.append(")").toString());
      insert.setParameters(values);
      DataContext.getThreadDataContext().performNonSelectingQuery(insert);
    }
    s_profiles = ProfileServiceFactory.createProfileService();
    // admin's group holds a profile of the system zone: admin sees every profile
    s_admin = operator("admin");
    group("admins", s_admin, profile("system", Zones.SYSTEM_ZONEID, true, new Object[0]));
  }

  /** Applications, modules and functions, with their local names. */
  @Test
  public void catalogue() throws Exception {
    ApplicationService applications = ApplicationServiceFactory.createApplicationService();
    // SAS has the local name Security, while BILLING reports its plain name as its local name.
    assertEquals(Arrays.asList("SAS", "BILLING"), names(applications.findAll()));
    Application sas = applications.find("SAS");
    assertEquals("1", sas.getId());
    assertEquals("Security", sas.getLocalName());
    assertEquals("BILLING", applications.find("BILLING").getLocalName());
    // An unknown application name throws an ApplicationException whose message names it, instead
    // of returning null.
    try {
      applications.find("PAYROLL");
      fail("An unknown application was found");
    } catch (ApplicationException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("PAYROLL"));
    }

    ModuleService modules = ModuleServiceFactory.createModuleService();
    // Looking modules up by application id and asking the SAS application give the same two
    // modules; Invoices belongs to BILLING and is refused under SAS.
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
    // The functions come in catalogue order; an unknown function gives null, unlike the
    // application and module lookups above, which throw.
    assertEquals(Arrays.asList("View", "Purge"), names(functions.find("EventViewer", "SAS")));
    assertEquals(Arrays.asList("View", "Purge"), names(viewer.findFunctions()));
    assertEquals("2", functions.find("Purge", "EventViewer", "SAS").getId());
    assertNull(functions.find("Print", "EventViewer", "SAS"));
    // Only Purge needs ZONE_WRITE, so the lookup by grant right returns it alone.
    assertEquals(Arrays.asList("Purge"), names(functions.find(ProfileGrantRights.get("ZONE_WRITE", false))));
    assertEquals("View", functions.find("View", "EventViewer", "SAS").getLocalName());
  }

  /** Rights of a profile, granted and available; ZONE_WRITE functions need a writable zone. */
  @Test
  public void grantedAndAvailableCatalogue() throws Exception {
    Application sas = Applications.findByName("SAS");
    Module viewer = Modules.findByName("EventViewer", "SAS");
    // writer and reader differ only in write access to zone 1, and both get the same SAS rights:
    // EventViewer with View.
    Profiles writer = profile("writer", "1", true, new Object[] {sas});
    Profiles reader = profile("reader", "1", false, new Object[] {sas});
    saveModules(writer, sas, viewer, new Object[] {viewer}, new Object[] {function("View")});
    saveModules(reader, sas, viewer, new Object[] {viewer}, new Object[] {function("View")});

    ApplicationService applications = ApplicationServiceFactory.createApplicationService();
    // Granted and available split the catalogue: SAS is granted, so BILLING is available;
    // EventViewer is granted, so Users is; View is granted, so Purge is.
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

  /** Masks of an application, by name, of a profile, available, and the profile's mask rows. */
  @Test
  public void masks() throws Exception {
    MaskService masks = MaskServiceFactory.createMaskService();
    // findAll takes an application name and lists SAS's two masks; find by name searches every
    // application and returns Payroll, of BILLING, with id 3.
    assertEquals(Arrays.asList("Europe", "Asia"), names(masks.findAll("SAS")));
    assertEquals("3", masks.find("Payroll").getId());
    try {
      masks.find("Africa");
      fail("An unknown mask was found");
    } catch (MaskException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Africa"));
    }

    // A new profile has no masks, and a mask of BILLING is accepted even though the profile holds
    // no application.
    Profiles profile = profile("masked", "1", true, new Object[0]);
    assertEquals(0, masks.findMasks(profile).length);
    HashMap attributes = new HashMap();
    attributes.put("MASKS", Arrays.asList(new Object[] {masks.find("Asia")}));
    s_profiles.saveMask(profile, attributes, s_admin);
    // a second save replaces the masks
    attributes.put("MASKS", Arrays.asList(new Object[] {masks.find("Europe"), masks.find("Payroll")}));
    s_profiles.saveMask(profile, attributes, s_admin);
    // The available masks are the SAS masks the profile lacks, here Asia only; findProfileMasks
    // returns the two mask rows, read through a new DataContext.
    assertEquals(Arrays.asList("Europe", "Payroll"), sorted(masks.findMasks(profile)));
    assertEquals(Arrays.asList("Asia"), names(masks.findAvailableMasks(profile, "SAS")));
    assertEquals(2, masks.findProfileMasks(profile, DataContext.createDataContext()).length);
  }

  /** Create, find, search, update, save modules, profiles of a group and an operator, remove. */
  @Test
  public void profileLifecycle() throws Exception {
    Application sas = Applications.findByName("SAS");
    Application billing = Applications.findByName("BILLING");
    Module viewer = Modules.findByName("EventViewer", "SAS");
    Profiles profile = profile("clerk", "1", true, new Object[] {sas});
    // find by id returns the same object that profile() loaded by name, as assertSame checks.
    assertSame(profile, s_profiles.find(profile.getId()));
    assertFalse(new Profiles().equals(profile));
    assertEquals(Zones.get("1"), profile.getMasterZone());
    // The search map takes a name pattern; adding Zones and the ZONE_WRITE access level keeps only
    // profiles that can write in zone 1.
    HashMap search = new HashMap();
    search.put("name", "cle%");
    assertEquals(Arrays.asList("clerk"), names(s_profiles.findProfiles(search, s_admin)));
    search.put("Zones", Zones.get("1"));
    assertEquals(Arrays.asList("clerk"), names(s_profiles.findProfiles(search, s_admin, "ZONE_WRITE")));
    // Before the update the profile holds both View and Purge, so the update's effect on Purge
    // shows below.
    saveModules(profile, sas, viewer, new Object[] {viewer}, new Object[] {function("View"), function("Purge")});

    // an update replaces the application and zone rights the profile has; without write access to
    // its zone it loses the functions that need it
    HashMap attributes = new HashMap();
    attributes.put("name", "clerk");
    attributes.put("remarks", "invoices");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("Zone Writable", Boolean.FALSE);
    attributes.put("Zones", Zones.get("1"));
    attributes.put("APPLICATIONS", Arrays.asList(new Object[] {sas, billing}));
    s_profiles.save(profile, attributes, s_admin);
    // The remarks attribute is read back through getRemark, and BILLING is now granted alongside
    // SAS.
    assertEquals("invoices", profile.getRemark());
    assertEquals(Arrays.asList("BILLING", "SAS"), sorted(ApplicationServiceFactory.createApplicationService().findApplications(profile)));
    assertEquals(0, s_profiles.findProfiles(search, s_admin, "ZONE_WRITE").length);
    assertEquals(Arrays.asList("View"), names(ModuleFunctionServiceFactory.createModuleFunctionService().findModuleFunctions(profile, sas, viewer)));

    // saving the modules again replaces them
    Module invoices = Modules.findByName("Invoices", "BILLING");
    // A null module with no function list saves module rights only; the list asserted below holds
    // Invoices just once after two identical saves.
    saveModules(profile, billing, null, new Object[] {invoices}, null);
    saveModules(profile, billing, null, new Object[] {invoices}, null);
    assertEquals(Arrays.asList("Invoices"), names(ModuleServiceFactory.createModuleService().findModules(profile, billing)));

    // the profiles of a group and of its members
    Groups group = group("clerks", operator("clara"), profile);
    assertEquals(Arrays.asList("clerk"), names(s_profiles.findProfiles(group)));
    assertEquals(Arrays.asList("clerk"), names(s_profiles.findProfiles(Operators.get("clara"))));
    List available = names(s_profiles.findAvailableProfiles(group));
    assertTrue(available.toString(), available.contains("system") && !available.contains("clerk"));
    // clara searches the zones she reads only
    search = new HashMap();
    search.put("name", "%");
    // The pattern % matches any name; clara reads only zone 1, so the system-zone profile is not
    // listed for her.
    List found = names(s_profiles.findProfiles(search, Operators.get("clara")));
    assertTrue(found.toString(), found.contains("clerk") && !found.contains("system"));

    // After removal the profile is no longer found by name, and its application rights are gone.
    s_profiles.remove(new Profile[] {profile}, s_admin);
    search.put("name", "clerk");
    assertEquals(0, s_profiles.findProfiles(search, s_admin).length);
    assertEquals(0, ApplicationServiceFactory.createApplicationService().findApplications(profile).length);
  }

  /** Rights of an application or module taken away from a profile go with it. */
  @Test
  public void rightsUnderWhatIsTakenAwayGo() throws Exception {
    Application sas = Applications.findByName("SAS");
    Module viewer = Modules.findByName("EventViewer", "SAS");
    Module users = Modules.findByName("Users", "SAS");
    Profiles profile = profile("shrinking", "1", true, new Object[] {sas});
    saveModules(profile, sas, viewer, new Object[] {viewer}, new Object[] {function("View")});
    // Saving the SAS modules as Users alone drops EventViewer, and the View function granted under
    // it goes too.
    saveModules(profile, sas, null, new Object[] {users}, null);
    assertFalse(s_profiles.hasFunctionAccess("View", "EventViewer", "SAS", profile));

    // The rights are given back, then an update with an empty APPLICATIONS list takes SAS away,
    // and the module and function under it are removed with it.
    saveModules(profile, sas, viewer, new Object[] {viewer}, new Object[] {function("View")});
    HashMap attributes = new HashMap();
    attributes.put("name", "shrinking");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("Zone Writable", Boolean.TRUE);
    attributes.put("Zones", Zones.get("1"));
    attributes.put("APPLICATIONS", new ArrayList());
    s_profiles.save(profile, attributes, s_admin);
    assertFalse(s_profiles.hasModuleAccess("EventViewer", "SAS", profile));
    assertFalse(s_profiles.hasFunctionAccess("View", "EventViewer", "SAS", profile));
  }

  /**
   * Authorization: the configured, SCDB and dummy services, for an operator through the rights
   * checks of his groups' profiles.
   */
  @Test
  public void authorization() throws Exception {
    Application sas = Applications.findByName("SAS");
    Module viewer = Modules.findByName("EventViewer", "SAS");
    // nora holds rights only through her group's writable zone-1 profile north, with View and
    // Purge.
    Profiles profile = profile("north", "1", true, new Object[] {sas});
    saveModules(profile, sas, viewer, new Object[] {viewer}, new Object[] {function("View"), function("Purge")});
    group("north", operator("nora"), profile);
    Operator nora = Operators.get("nora");

    AuthorizationService configured = AuthorizationServiceFactory.createAuthorizationService();
    assertTrue(configured instanceof AuthorizationServiceImpl);
    AuthorizationService scdb = AuthorizationServiceFactory.createSCDBAutorizationService();
    AuthorizationService[] services = {configured, scdb};
    // The configured service, an AuthorizationServiceImpl, and the SCDB one must give the same
    // answer on every check.
    for (int i = 0; i < services.length; i++) {
      AuthorizationService service = services[i];
      assertTrue(service.hasApplicationAccess("SAS", nora));
      assertFalse(service.hasApplicationAccess("BILLING", nora));
      assertTrue(service.hasModuleAccess("EventViewer", "SAS", nora));
      assertFalse(service.hasModuleAccess("Users", "SAS", nora));
      // Edit is in Users, a module she lacks; Purge is allowed in zone 1 but not in the system
      // zone, where she has no profile.
      assertTrue(service.hasFunctionAccess("Purge", "EventViewer", "SAS", nora));
      assertFalse(service.hasFunctionAccess("Edit", "Users", "SAS", nora));
      assertTrue(service.hasFunctionAccess(Zones.get("1"), "Purge", "EventViewer", "SAS", nora));
      assertFalse(service.hasFunctionAccess(Zones.get(Zones.SYSTEM_ZONEID), "Purge", "EventViewer", "SAS", nora));
      // Write access follows her profile's writable zone: yes for zone 1, no for the system zone.
      assertTrue(service.hasWriteZoneAccess("1", nora));
      assertFalse(service.hasWriteZoneAccess(Zones.SYSTEM_ZONEID, nora));
    }

    // The dummy service answers true to the checks that the real services refuse, for BILLING and
    // for the system zone.
    AuthorizationService dummy = AuthorizationServiceFactory.createDummyAuthorizationService();
    assertTrue(dummy instanceof DummyAuthorizationService);
    assertTrue(dummy.hasApplicationAccess("BILLING", nora));
    assertTrue(dummy.hasFunctionAccess(Zones.get(Zones.SYSTEM_ZONEID), "Purge", "EventViewer", "SAS", nora));
    assertTrue(dummy.hasWriteZoneAccess(Zones.SYSTEM_ZONEID, nora));
  }

  /**
   * Each operator made here has the password pw and the system zone id.
   */
  private static Operator operator(String pm_login) throws Exception {
    return ServiceFixture.operator(pm_login, "pw", Zones.SYSTEM_ZONEID);
  }

  /**
   * Saves a new profile with admin as the acting operator and reads it back by name; the
   * applications are passed as a new ArrayList built from the array.
   */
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
    return ServiceFixture.group(pm_name, new Object[] {pm_member}, new Object[] {pm_profile});
  }

  /**
   * Looks only in EventViewer of SAS, and casts to the entity type that the rights map carries.
   */
  private static ModuleFunctions function(String pm_name) throws Exception {
    return (ModuleFunctions) ModuleFunctionServiceFactory.createModuleFunctionService().find(pm_name, "EventViewer", "SAS");
  }

  /**
   * MODULES is always set and MODULEFUNCTIONS only when functions are given; callers pass a null
   * module together with null functions when only the module list changes.
   */
  private static void saveModules(Profiles pm_profile, Application pm_application, Module pm_module,
      Object[] pm_modules, Object[] pm_functions) throws Exception {
    HashMap rights = new HashMap();
    rights.put("MODULES", Arrays.asList(pm_modules));
    if (pm_functions != null) {
      rights.put("MODULEFUNCTIONS", Arrays.asList(pm_functions));
    }
    s_profiles.saveModules(pm_profile, pm_application, pm_module, rights, s_admin);
  }

  /**
   * A sorted copy, for the assertions where the service's order is not fixed.
   */
  private static List sorted(Object[] pm_items) throws Exception {
    List names = names(pm_items);
    java.util.Collections.sort(names);
    return names;
  }

  /**
   * Calls getName by reflection, so any catalogue type with a public getName works whatever
   * interface it has; a type without one throws NoSuchMethodException out of the test.
   */
  private static List names(Object[] pm_items) throws Exception {
    List names = new ArrayList();
    for (int i = 0; i < pm_items.length; i++) {
      names.add(pm_items[i].getClass().getMethod("getName").invoke(pm_items[i]));
    }
    return names;
  }
}
