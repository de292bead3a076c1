/*
 * Looks up, checks and rewrites authorization profiles stored through Cayenne. It also handles the
 * profile rights that grant zones, applications, modules and functions, and the masks attached to
 * a profile. Finders run on the thread's DataContext, some as named queries with a local cache.
 * The has...Access methods walk a profile's rights list for a right of one type and grant name
 * whose grant id equals the id of the looked-up object. The update saves copy the profile into a
 * child context, delete its old rights or masks of one kind, let a private initialize method build
 * the new ones from lists in the attribute map, stamp the modification date, commit, and refetch
 * the profile in the thread context.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.debug.EventDbug9999;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.ZoneServiceFactory;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.ApplicationServiceFactory;
import com.cytevia.sas.service.authorization.MaskServiceFactory;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.authorization.ModuleFunction;
import com.cytevia.sas.service.authorization.ModuleFunctionServiceFactory;
import com.cytevia.sas.service.authorization.ModuleServiceFactory;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileException;
import com.cytevia.sas.service.authorization.ProfileService;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.Applications;
import com.cytevia.sas.service.impl.scdb.entity.GroupProfiles;
import com.cytevia.sas.service.impl.scdb.entity.Groups;
import com.cytevia.sas.service.impl.scdb.entity.Masks;
import com.cytevia.sas.service.impl.scdb.entity.ModuleFunctions;
import com.cytevia.sas.service.impl.scdb.entity.Modules;
import com.cytevia.sas.service.impl.scdb.entity.ProfileGrantRights;
import com.cytevia.sas.service.impl.scdb.entity.ProfileMasks;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRightTypes;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;
import com.cytevia.sas.service.impl.scdb.entity.Profiles;
import com.cytevia.sas.service.impl.scdb.entity.Zones;
import com.cytevia.sas.util.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;

/**
 * Profile service backed by Cayenne. Reads use the thread's DataContext, and each save works in a
 * child of it and ends with commitChanges.
 */
public class ProfileServiceImpl extends BaseOrmService implements ProfileService
{
  // Finds the non-deleted profiles matching the parameters, limited to the operator's readable zones
  // unless the operator is a member of the system zone
  public Profile[] findProfiles(HashMap pm_parameters, Operator pm_operator)
    throws BaseException
  {
    // The three text criteria go through StringTools.prepareStringForSearch and are written back
    // into the caller's map, so the map passed in holds the prepared values afterwards.
    try {
      String name = (String)pm_parameters.get("name");
      if (name != null)
      {
        pm_parameters.put ("name", StringTools.prepareStringForSearch(name));
      }

      String remarks = (String)pm_parameters.get("remarks");
      if (remarks != null)
      {
        pm_parameters.put ("remarks", StringTools.prepareStringForSearch(remarks));
      }
      
      String standard = (String)pm_parameters.get("standard");
      if (standard != null)
      {
        pm_parameters.put ("standard", StringTools.prepareStringForSearch(standard));
      }
      
        
      // Operator is not member of system zone
      String userZone = "";
      if (!ZoneServiceFactory.createZoneService().isMemberOfSystemZone(pm_operator)) {
        // Only operators outside the system zone are limited to the zones they can read. The zone
        // list is appended as text to the expression below; one who reads no zone finds nothing.
        String zones = ZoneServiceFactory.createZoneService().findZoneList(pm_operator, "ZONE_READ");
        if (zones.length() == 0)
          return new Profile[0];
        // For a zone list such as 3,8 the appended text is " and Zones in (3,8)", added after the
        // template below.
        userZone = new StringBuffer(" and Zones in (").append(zones).append(")").toString();
      }

      // queryWithParameters below prunes each condition whose parameter is missing from the map. A
      // map holding only name keeps the name like condition, deleted = 0 and any zone clause,
      // since those last two have no parameter.
      SelectQuery query = new SelectQuery(Profiles.class, Expression.fromString(new StringBuffer("name like $name and remarks like $remarks and standard = $standard and Zones = $Zones and deleted = 0 ").append(userZone).toString()));

      
      SelectQuery queryParameters = query.queryWithParameters(pm_parameters);
      // Orders by the ID column, descending, because false means not ascending.
      queryParameters.addOrdering("db:ID", false);

      DataContext context = DataContext.getThreadDataContext();
      List items = context.performQuery(queryParameters);
      Profile[] list = new Profile[items.size()];
      return (Profile[])items.toArray(list);
    }
    catch (Exception e) {
      // Any failure, including a map value that is not a String, is wrapped in a ProfileException
      // carrying an EventSysm1023.
      throw new ProfileException(new EventSysm1023(e));
    }
  }
  
  // With "ZONE_WRITE" only the profiles having write access to their master zone are returned, otherwise all of them
  public Profile[] findProfiles(HashMap pm_parameters, Operator pm_operator, String zone_right) throws BaseException {
    // The base search already limits results by the operator's zones; this pass only narrows them
    // by zone right.
    Profile[] profile = findProfiles(pm_parameters,pm_operator);
    List prof = new ArrayList();
    Zones zone;
    ProfileService profService;
    for (int i = 0; i < profile.length; i++) {
        zone = (Zones)profile[i].getMasterZone();
        profService = ProfileServiceFactory.createProfileService();
        // compareTo gives 0 only for the exact text ZONE_WRITE, so any other value keeps every
        // profile. The write check goes through a service created by ProfileServiceFactory for
        // each profile.
        if (zone_right.compareTo("ZONE_WRITE") == 0 ) {        
            // Kept only if one of its rights is a ZONE right with grant ZONE_WRITE whose grant id
            // equals its own master zone's id.
            if (profService.hasWriteZoneAccess(zone,profile[i])) {
                prof.add(profile[i]);
            }    
        } else {
            prof.add(profile[i]);
        }
    }    
    Profile[] list = new Profile[prof.size()];
    return (Profile[])prof.toArray(list);
  }


  public Profile[] findProfiles(Operator pm_operator)
    throws BaseException
  {
    try {
      // Resolves the operator's groups and collects the distinct profiles of all of them. A
      // BaseException from these calls is rethrown as it is; anything else is wrapped.
      Group[] groups = new GroupServiceImpl().find(pm_operator);
      return findProfiles(groups);
    }
    catch (BaseException e) {
      throw e;
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }


  /**
   * Returns the GroupProfiles rows of one group through a query named after the group id, e.g.
   * Group-internal-12, with the local cache policy. Each group therefore gets its own cached
   * result in the context.
   */
  private List internalFind(Group pm_group)
  {

    SelectQuery query = new SelectQuery(GroupProfiles.class, Expression.fromString(new StringBuffer("Groups = ").append(pm_group.getId()).toString()));
    query.setName(new StringBuffer("Group-internal-").append(pm_group.getId()).toString());
    query.setCachePolicy("localcache");
    DataContext context = DataContext.getThreadDataContext();
    return context.performQuery(query);
  }


  public Profile[] findProfiles(Group pm_group)
    throws BaseException
  {
    try {
      // A null group yields an empty array, so findAvailableProfiles given a null group returns
      // every profile.
      if (pm_group == null) {
        return new Profile[0];
      }
      List profiles = new ArrayList();

      // Unlike internalFind, this query is neither named nor given a cache policy.
      SelectQuery query = new SelectQuery(GroupProfiles.class, Expression.fromString(new StringBuffer("Groups = ").append(pm_group.getId()).toString()));
      DataContext context = DataContext.getThreadDataContext();
      Iterator iter = context.performQuery(query).iterator();
      while (iter.hasNext()) {
        GroupProfiles gp = (GroupProfiles)iter.next();
        // Each GroupProfiles row adds its profile, with no check for repeats.
        profiles.add(gp.getProfiles());
      }
      Profile[] list = new Profile[profiles.size()];
      return (Profile[])profiles.toArray(list);
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }


  public Profile[] findProfiles(Group[] pm_groups)
    throws BaseException
  {
    try {
      Groups group;
      GroupProfiles groupProfile;
      Profiles profile; 
      ArrayList profiles = new ArrayList();
      // Profiles shared by several groups are added once, the test being contains. The list keeps
      // the order in which profiles were first met, group by group.
      for (int i = 0; i < pm_groups.length; i++) {
        group = (Groups)pm_groups[i];
        Iterator groupProfilesIter = internalFind(group).iterator();
        while (groupProfilesIter.hasNext()) {
          groupProfile = (GroupProfiles)groupProfilesIter.next();
          profile = groupProfile.getProfiles();
          if (!profiles.contains(profile))
            profiles.add(profile);
          else
          {
            // A repeat creates an EventDbug9999 naming the profile and the group, and is otherwise
            // skipped.
            new EventDbug9999(new StringBuffer("Profile: ").append(profile).append(" for group: ").append(group).append(" has already been added in the list of profiles.").toString());
          }
        }
      }
      Profile[] list = new Profile[profiles.size()];
      return (Profile[])profiles.toArray(list);
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }
  
  // Marks the non-standard profiles as deleted and removes their rights
  public void remove(Profile[] pm_profiles, Operator pm_operator) throws BaseException {
    try {
      Profiles profile, itemToRemove;
      SQLTemplate delete;
      String sql;
      // Changes go into a child context and reach the database with the commitChanges after the
      // loop. The SQL deletes are performed on the spot.
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();
        for (int i = 0; i < pm_profiles.length; i++) {
          itemToRemove = (Profiles) pm_profiles[i];

        // Standard profiles are left as they are, rights included.
        if (!itemToRemove.isStandard()) {
          // localObject gives this context's copy of the profile, so the deleted flag is set on an
          // object this context commits.
          profile = (Profiles)context.localObject(itemToRemove.getObjectId(),itemToRemove);
          profile.setDeleted(new Integer(1));

          // Rows are deleted by the profile's ID; e.g. ID 15 gives delete from tProfileRights
          // where PROFILE_ID=15.
          sql = new StringBuffer("delete from tProfileRights where PROFILE_ID=").append(profile.getId()).toString();
          
          delete = new SQLTemplate(ProfileRights.class, sql);
          context.performNonSelectingQuery(delete);
           }
        }
        context.commitChanges();
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }

  public Profile[] findAvailableProfiles(Group pm_group)
    throws BaseException
  {
    try {
      // The copy into an ArrayList is needed because a list from Arrays.asList is fixed-size and
      // its remove would throw.
      List allProfiles = new ArrayList(Arrays.asList(Profiles.get()));
      List selectedProfiles = Arrays.asList(findProfiles(pm_group));

      for (Iterator iter = selectedProfiles.iterator(); iter.hasNext(); )
      {
        // remove drops only the first element equal to the selected profile.
        allProfiles.remove(iter.next());
      }
      Profile[] list = new Profile[allProfiles.size()];
      return (Profile[])allProfiles.toArray(list);
    }
    catch (BaseException e) {
      throw e;
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }

  public boolean hasApplicationAccess(String pm_applicationName, Profile pm_profile) throws BaseException  {
    ProfileRights profileRight;
    ProfileRightTypes profileRightType;
    ProfileGrantRights profileGrantRight ;
    Applications application ;
    // refetch the profile so that its current rights are read
    DataContext context = DataContext.getThreadDataContext();
    Profiles profile = (Profiles)context.refetchObject(((Profiles)pm_profile).getObjectId()); 
    // Scans the rights until the first APPLICATION right with grant START_APPL whose grant id, as
    // text, equals the id of the application found by name. For example, grant id 12 matches an
    // application id of "12". Rights of other kinds are passed over.
    ListIterator profilesRightsIter = profile.getProfileRightsArray().listIterator();
    boolean hasApplicationAccess = false;
    while (profilesRightsIter.hasNext() && !hasApplicationAccess) {
      profileRight = (ProfileRights)profilesRightsIter.next();
      profileRightType = profileRight.getProfileRightTypes();
      profileGrantRight = profileRight.getProfileGrantRights();
      if (profileRightType.getName().equals("APPLICATION") && profileGrantRight.getName().equals("START_APPL")) {
          // The application is looked up by name again for each APPLICATION/START_APPL right met,
          // and a null result never matches.
          application =  Applications.findByName(pm_applicationName); 
          if (application != null && application.getId().equals(profileRight.getGrantId().toString())) {
            hasApplicationAccess = true;
          }else
            hasApplicationAccess = false;
      }
    }
    // False when the profile has no rights or none of them matches.
    return hasApplicationAccess;
 }

   public boolean hasFunctionAccess(String pm_functionName, String pm_moduleName, String pm_applicationName, Profile pm_profile)  throws BaseException{
     ProfileRights profileRight;
     ProfileRightTypes profileRightType;
     ProfileGrantRights profileGrantRight ;
     ModuleFunctions function ;
    // Unlike hasApplicationAccess, this reads the rights list of the object as passed, without
    // refetching it first.
    ListIterator profilesRightsIter = ((Profiles) pm_profile).getProfileRightsArray().listIterator(); 
    boolean hasFunctionAccess = false;
    while (profilesRightsIter.hasNext() && !hasFunctionAccess ) {
        profileRight = (ProfileRights)profilesRightsIter.next();
        profileRightType = profileRight.getProfileRightTypes();
        profileGrantRight = profileRight.getProfileGrantRights();
        if (profileRightType.getName().equals("FUNCTION") && profileGrantRight.getName().equals("START_FUNCTION")) {
            // The function is resolved from the function, module and application names for each
            // FUNCTION/START_FUNCTION right met. The scan stops at the first right whose grant id
            // equals the function's id.
            function = (ModuleFunctions) ModuleFunctionServiceFactory.createModuleFunctionService().find(pm_functionName, pm_moduleName,pm_applicationName);
              if (function != null && function.getId().equals(profileRight.getGrantId().toString())) {
                hasFunctionAccess = true;
              }else
                hasFunctionAccess = false;
        }
    }
    return hasFunctionAccess;
   }


    
 
  public boolean hasModuleAccess(String pm_moduleId, String pm_applicationName, Profile pm_profile)  throws BaseException{
     ProfileRights profileRight;
     ProfileRightTypes profileRightType;
     ProfileGrantRights profileGrantRight ;
     Modules module ;
    // Same scan for MODULE/START_MODULE rights, with the module found by Modules.findByName from
    // pm_moduleId and the application name.
    ListIterator profilesRightsIter = ((Profiles) pm_profile).getProfileRightsArray().listIterator();
    boolean hasModuleAccess= false;
    while (profilesRightsIter.hasNext() && !hasModuleAccess) {
        profileRight = (ProfileRights)profilesRightsIter.next();
        profileRightType = profileRight.getProfileRightTypes();
        profileGrantRight = profileRight.getProfileGrantRights();
        if (profileRightType.getName().equals("MODULE") && profileGrantRight.getName().equals("START_MODULE")) {
            module = Modules.findByName(pm_moduleId,pm_applicationName);
            if (module != null && module.getId().equals(profileRight.getGrantId().toString()))
              hasModuleAccess = true;
            else
              hasModuleAccess = false;
        }
    }
    return hasModuleAccess;

  }
  
 // Tells if writing is allowed for this zone
 
   public boolean hasWriteZoneAccess(Zones pm_zone, Profile pm_profile)  throws BaseException{
     ProfileRights profileRight;
     ProfileRightTypes profileRightType;
     ProfileGrantRights profileGrantRight ;

    // Only a right of type ZONE with grant ZONE_WRITE counts, and its grant id, turned to text by
    // String.valueOf, must equal the zone's id. A ZONE_READ right on the same zone is not enough.
    ListIterator profilesRightsIter = ((Profiles) pm_profile).getProfileRightsArray().listIterator();
    boolean hasZoneAccess = false;
    while (profilesRightsIter.hasNext() && !hasZoneAccess) {
        profileRight = (ProfileRights)profilesRightsIter.next();
        profileRightType = profileRight.getProfileRightTypes();
        profileGrantRight = profileRight.getProfileGrantRights();
        if (  (String.valueOf(profileRight.getGrantId())).equals(pm_zone.getId())  && profileRightType.getName().equals("ZONE") && profileGrantRight.getName().equals("ZONE_WRITE")) {
            hasZoneAccess = true;
        }else
            hasZoneAccess = false;
    }
    return hasZoneAccess;

  }
  
  /**
   * Initialize a profile for saving using the name, properties and configuration parameters passed as arguments
   * 
   * @param pm_source The source profile
   * @param pm_target The target profile
   * @param pm_newAttributes The new properties and configuration parameters
   * @param pm_context The data context related to this operation
   * @throws BaseException 
   */
  private void initializeProfile(Profiles pm_source, Profiles pm_target, HashMap pm_newAttributes, DataContext pm_context)
  throws BaseException                   
  {
    // Name, remarks and the two flags enabled and Zone Writable are read through getNonPersistent,
    // and the master zone through getPersistent with pm_context. Both flags must be Boolean
    // values.
    pm_target.setName((String)getNonPersistent("name", pm_newAttributes));
    pm_target.setRemarks((String)getNonPersistent("remarks", pm_newAttributes));
    boolean enabled = ((Boolean)getNonPersistent("enabled", pm_newAttributes)).booleanValue();
    boolean zoneWritable = ((Boolean)getNonPersistent("Zone Writable", pm_newAttributes)).booleanValue();
    // enabled true stores 1 and false stores 0.
    pm_target.setEnabled(enabled ? new Integer("1") : new Integer("0"));
    pm_target.setZones((Zones)getPersistent("Zones", pm_newAttributes, pm_context));

    SelectQuery query = new SelectQuery(ProfileRightTypes.class, Expression.fromString("name='ZONE'"));
    Iterator iter = pm_context.performQuery(query).iterator();
    // Each lookup takes the first row. If no row has that name, next() throws
    // NoSuchElementException and the calling save fails with a ProfileException.
    ProfileRightTypes profilerightTypes = (ProfileRightTypes)iter.next();

    query = new SelectQuery(ProfileGrantRights.class, Expression.fromString("name= 'ZONE_READ'"));
    iter = pm_context.performQuery(query).iterator();
    ProfileGrantRights profilegrantRightsZONE_READ = (ProfileGrantRights)iter.next();
    
    query = new SelectQuery(ProfileGrantRights.class, Expression.fromString("name= 'ZONE_WRITE'"));
    iter = pm_context.performQuery(query).iterator();
    ProfileGrantRights profilegrantRightsZONE_WRITE = (ProfileGrantRights)iter.next();
    
    // Every profile gets a ZONE_READ right on its master zone. The zone id is a string and must
    // parse as an integer for new Integer.
    ProfileRights profilerights = (ProfileRights)pm_context.createAndRegisterNewObject(ProfileRights.class);
    profilerights.setProfiles(pm_target);
    profilerights.setGrantId(new Integer(pm_target.getZones().getId()));
    profilerights.setProfileRightTypes(profilerightTypes);
    profilerights.setProfileGrantRights(profilegrantRightsZONE_READ);
    
    if (!zoneWritable) {
    // In case Zone_write is false for the profile
    //  -> set all the functions to readonly for the profile (readonly is defined as having no start_function right for this profile/zone)
        String funcList = "";
        // Builds a comma list of the ids of the functions tied to ZONE_WRITE; e.g. ids 4 and 7
        // give 4,7.
        ModuleFunction[] modFunc = ModuleFunctionServiceFactory.createModuleFunctionService().find(ProfileGrantRights.get("ZONE_WRITE",false));
        for (int i = 0; i < modFunc.length; i++) {
            if (funcList.length() == 0) 
                funcList += modFunc[i].getId();
            else
                funcList += "," +modFunc[i].getId();
        }
        
        // a new profile has no existing rights to remove, nor does any profile when no function
        // is tied to ZONE_WRITE
        if (pm_source != null && funcList.length() > 0) {
        // Selects the source profile's FUNCTION rights with grant START_FUNCTION on those
        // functions, e.g. GRANT_ID in(4,7), so they can be deleted and the profile loses its start
        // rights on them.
        query = new SelectQuery(ProfileRights.class, Expression.fromString("db:PROFILE_ID = '"+pm_source.getId() + "' and db:GRANT_RIGHT_ID = " + ProfileGrantRights.get("START_FUNCTION",false).getId() + " and db:GRANT_TYPE_ID = " + ProfileRightTypes.get("FUNCTION",false).getId() + " and db:GRANT_ID in("+funcList+")"));

        System.out.println(pm_source.getName());


        // This query and the deletion use the thread's DataContext, not pm_context.
        DataContext context = DataContext.getThreadDataContext();
        List items = context.performQuery(query);
        context.deleteObjects(items);
        }
    }
    else {
        // A writable zone adds a second right on the same master zone, with grant ZONE_WRITE, next
        // to the ZONE_READ right.
        profilerights = (ProfileRights)pm_context.createAndRegisterNewObject(ProfileRights.class);
        profilerights.setProfiles(pm_target);
        profilerights.setGrantId(new Integer(pm_target.getZones().getId()));
        profilerights.setProfileRightTypes(profilerightTypes);
        profilerights.setProfileGrantRights(profilegrantRightsZONE_WRITE);
    }

    query = new SelectQuery(ProfileRightTypes.class, Expression.fromString("name='APPLICATION'"));
    iter = pm_context.performQuery(query).iterator();
    profilerightTypes = (ProfileRightTypes)iter.next();
    
    query = new SelectQuery(ProfileGrantRights.class, Expression.fromString("name= 'START_APPL'"));
    iter = pm_context.performQuery(query).iterator();
    ProfileGrantRights profilegrantRights = (ProfileGrantRights)iter.next();
        
    // APPLICATIONS must be a List of Applications. Each entry gets one APPLICATION/START_APPL
    // right whose grant id is the application id parsed as an integer; an empty list adds none.
    Iterator iterApp = ((List)pm_newAttributes.get("APPLICATIONS")).iterator();
    Applications applications;
    while (iterApp.hasNext()) {
      applications = (Applications)iterApp.next();

      profilerights = (ProfileRights)pm_context.createAndRegisterNewObject(ProfileRights.class);
      profilerights.setProfiles(pm_target);
      profilerights.setGrantId(new Integer(applications.getId()));
      profilerights.setProfileRightTypes(profilerightTypes);
      profilerights.setProfileGrantRights(profilegrantRights);
    }


  }
  
  private void initializeModule(Profile pm_source, Profiles pm_target, HashMap pm_newAttributes, DataContext pm_context)
  
  {
    // get the type of the generic rights
    SelectQuery query = new SelectQuery(ProfileRightTypes.class, Expression.fromString("name='MODULE'"));
    // The lookups run as named queries with the local cache, so repeated saves in one context can
    // reuse the right type and grant already fetched.
    query.setName("ProfileRightTypesMODULES");
    query.setCachePolicy("localcache");
    Iterator iter = pm_context.performQuery(query).iterator();
    ProfileRightTypes profilerightTypes = (ProfileRightTypes)iter.next();

    // get the type of the grant 
    query = new SelectQuery(ProfileGrantRights.class, Expression.fromString("name= 'START_MODULE'"));
    query.setName("ProfileGrantRightsSTART_MODULE");
    query.setCachePolicy("localcache");
    iter = pm_context.performQuery(query).iterator();
    ProfileGrantRights profilegrantRights = (ProfileGrantRights)iter.next();
    
    // Each entry of the MODULES list gets one MODULE/START_MODULE right; an empty list adds none.
    Iterator iterMod = ((List)pm_newAttributes.get("MODULES")).iterator();
    Modules modules;
    while (iterMod.hasNext()) {
      modules = (Modules)iterMod.next();

      ProfileRights profilerights = (ProfileRights)pm_context.createAndRegisterNewObject(ProfileRights.class);
      profilerights.setProfiles(pm_target);
      profilerights.setGrantId(new Integer(modules.getId()));
      profilerights.setProfileRightTypes(profilerightTypes);
      profilerights.setProfileGrantRights(profilegrantRights);
    }
  }


  private void initializeFunctionModule(Profile pm_source, Profiles pm_target, HashMap pm_newAttributes, DataContext pm_context)
  
  {
    
    SelectQuery query = new SelectQuery(ProfileRightTypes.class, Expression.fromString("name='FUNCTION'"));
    // These query names differ from those in initializeModule, so the cached MODULE and FUNCTION
    // lookups are kept under separate entries.
    query.setName("ProfileRightTypesMODULEFUNCTIONS");
    query.setCachePolicy("localcache");
    Iterator iter = pm_context.performQuery(query).iterator();
    ProfileRightTypes profilerightTypes = (ProfileRightTypes)iter.next();

    query = new SelectQuery(ProfileGrantRights.class, Expression.fromString("name= 'START_FUNCTION'"));
    query.setName("ProfileGrantRightsSTART_MODULEFUNCTION");
    query.setCachePolicy("localcache");
    iter = pm_context.performQuery(query).iterator();
    ProfileGrantRights profilegrantRights = (ProfileGrantRights)iter.next();

    
    // MODULEFUNCTIONS holds ModuleFunctions, and each gets a FUNCTION/START_FUNCTION right with
    // the function id as grant id.
    Iterator iterMod = ((List)pm_newAttributes.get("MODULEFUNCTIONS")).iterator();
    ModuleFunctions function;
    while (iterMod.hasNext()) {
      function = (ModuleFunctions)iterMod.next();

      ProfileRights profilerights = (ProfileRights)pm_context.createAndRegisterNewObject(ProfileRights.class);
      profilerights.setProfiles(pm_target);
      profilerights.setGrantId(new Integer(function.getId()));
      profilerights.setProfileRightTypes(profilerightTypes);
      profilerights.setProfileGrantRights(profilegrantRights);
    }
  }
  /**
   * Updates an existing profile with the new attributes.
   */
  public void save(Profile pm_source, HashMap pm_newAttributes, Operator pm_operator)
    throws BaseException
  {
    try
    {
      // The update works on this context's copy of the profile; the caller's object in the thread
      // context is refreshed at the end.
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();
      Profiles source = (Profiles)pm_source;
      Profiles profile = (Profiles)context.localObject(source.getObjectId(), source);

      // delete all the applications
      List AppProfileRights = Arrays.asList(ApplicationServiceFactory.createApplicationService().findApplicationsProfileRights(pm_source));
      // Application and zone rights are removed before initializeProfile recreates them, so the
      // profile ends with the rights given in the attributes rather than old plus new.
      // The finder fetched them in a context of its own: each goes through its copy in this one
      for (Iterator iter = AppProfileRights.iterator(); iter.hasNext(); )
        context.deleteObject(context.localObject(((ProfileRights)iter.next()).getObjectId(), null));

      // delete the zones included in the profile
      List zonesProfileRights = Arrays.asList(ZoneServiceFactory.createZoneService().findZonesProfileRights(pm_source,context));
      // findZonesProfileRights is handed this context, and its results are deleted directly.
      context.deleteObjects(zonesProfileRights);

      // source is passed so that, when the profile is not zone-writable, initializeProfile can
      // strip its start rights on the ZONE_WRITE functions.
      initializeProfile(source, profile, pm_newAttributes, context);

      profile.setLastModifDate(new Date());

      context.commitChanges();
      // Module and function rights of the applications returned by findAvailableApplications are
      // deleted here through SQL, once the new rights are committed.
      cleanModules(pm_source,context);      

      // Refetching in the thread context makes later reads of the caller's profile object see the
      // committed state.
      DataContext.getThreadDataContext().refetchObject(((Profiles)pm_source).getObjectId());
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }


  /**
   * This method is used for add a new profile.
   * the default values of date are the set.
   */
  public Profiles save(HashMap pm_attributes, Operator pm_operator)
    throws BaseException
  {
    try
    {
      // A profile with the same name ends the call with an IllegalArgumentException, which the
      // catch below wraps into a ProfileException like any other failure.
      if (Profiles.get((String) getNonPersistent("name", pm_attributes)) != null)
      {
        throw new IllegalArgumentException("The profile already exists");
      }

      DataContext context = DataContext.getThreadDataContext().createChildDataContext();
      Profiles profile = (Profiles)context.createAndRegisterNewObject(Profiles.class);

      // No source is given, so initializeProfile only creates rights and never deletes any.
      initializeProfile(null, profile, pm_attributes, context);
      // Name and zone are set again after initializeProfile. enabled is set to 1 here whatever the
      // attributes held, and standard, deleted and checksum start at 0.
      profile.setName((String)getNonPersistent("name", pm_attributes));
      profile.setCreationDate(new Date());
      profile.setLastModifDate(new Date());
      profile.setStandard(new Integer(0));
      profile.setDeleted(new Integer(0));
      profile.setEnabled(new Integer(1));
      profile.setChecksum(new Integer(0));
      profile.setZones((Zones)getPersistent("Zones", pm_attributes, context));

      context.commitChanges();

      // The returned object belongs to the child context created above.
      return profile;
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }

  public void cleanFunctions(Profile pm_profile, Application pm_application, DataContext context) throws Exception {
    // Works through each module returned by findAvailableModules for this profile and application.
    // Its function ids are joined with commas and the trailing comma is cut, e.g. 3 and 5 give
    // "3,5," and then "3,5".
    Module[] availableModules = ModuleServiceFactory.createModuleService().findAvailableModules(pm_profile, pm_application);
    Module module = null;
    for (int i = 0; i < availableModules.length; i++)
    {
      module = availableModules[i];
      List listmodFunctions = Arrays.asList(module.findFunctions());
      
      String sql;
      SQLTemplate delete;

        Iterator iter = listmodFunctions.iterator(); 
        String listFunc = "";
      while (iter.hasNext()) {
          ModuleFunctions func = (ModuleFunctions)iter.next();
          listFunc += func.getId() + ",";
                    
      }
      // A module without functions is skipped, so no delete with an empty in list is built.
      if (listFunc.length() > 0) {
        listFunc = listFunc.substring(0, listFunc.length()-1);
        // Only FUNCTION rights with grant START_FUNCTION are deleted; other right types on the
        // same ids stay. Exceptions are not wrapped here and reach the caller as they are.
        sql = new StringBuffer("delete from tProfileRights where PROFILE_ID=").append(pm_profile.getId()).append(" AND GRANT_ID in (").append(listFunc).append(")").append(" AND GRANT_TYPE_ID = ").append(ProfileRightTypes.get("FUNCTION",false).getId()).append(" AND GRANT_RIGHT_ID = ").append(ProfileGrantRights.get("START_FUNCTION",false).getId()).toString();
       
           delete = new SQLTemplate(ProfileRights.class, sql);
           context.performNonSelectingQuery(delete);
      }
    } 
  }

  public void cleanModules(Profile pm_profile, DataContext context) throws Exception {
    // The same steps at module level, for each application returned by findAvailableApplications
    // for the profile. Each such application then goes through cleanFunctions, so both its module
    // and function start rights are removed.
    Application[] availableAppl = ApplicationServiceFactory.createApplicationService().findAvailableApplications(pm_profile);
    Application application = null;
    for (int i = 0; i < availableAppl.length; i++)
    {
      application = availableAppl[i];
      List listmodules = Arrays.asList(application.findModules());
      
      String sql;
      SQLTemplate delete;

        Iterator iter = listmodules.iterator(); 
        String listMod = "";
      while (iter.hasNext()) {
          Modules mod = (Modules)iter.next();
          listMod += mod.getId() + ",";
                    
      }
      // An application without modules skips the SQL but still goes through cleanFunctions.
      if (listMod.length() > 0) {
        listMod = listMod.substring(0, listMod.length()-1);
        sql = new StringBuffer("delete from tProfileRights where PROFILE_ID=").append(pm_profile.getId()).append(" AND GRANT_ID in (").append(listMod).append(")").append(" AND GRANT_TYPE_ID = ").append(ProfileRightTypes.get("MODULE",false).getId()).append(" AND GRANT_RIGHT_ID = ").append(ProfileGrantRights.get("START_MODULE",false).getId()).toString();
       
           delete = new SQLTemplate(ProfileRights.class, sql);
           context.performNonSelectingQuery(delete);
      }
      cleanFunctions(pm_profile, application,context);
    }
    

  }

  public void saveModules(Profile pm_source, Application pm_application, Module pm_module, HashMap pm_newAttributes, Operator pm_operator)
    throws BaseException
  {
    try
    {
      // Works like the profile update, but on the module rights of one application, plus the
      // function rights of one module when pm_module is given.
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();
      Profiles source = (Profiles)pm_source;
      Profiles profile = (Profiles)context.localObject(source.getObjectId(), source);
      // delete all the Modules

      List ModProfileRights = Arrays.asList(ModuleServiceFactory.createModuleService().findModulesProfileRights(pm_source,pm_application));
      // Module rights for the application are removed before initializeModule recreates them from
      // MODULES.
      // The finder fetched them in a context of its own: each goes through its copy in this one
      for (Iterator iter = ModProfileRights.iterator(); iter.hasNext(); )
        context.deleteObject(context.localObject(((ProfileRights)iter.next()).getObjectId(), null));
      
      initializeModule(source, profile, pm_newAttributes, context);

      // With no module given, function rights are left alone and MODULEFUNCTIONS is not read.
      if (pm_module != null) {
          List FuncProfileRights = Arrays.asList(ModuleFunctionServiceFactory.createModuleFunctionService().findModuleFunctionsProfileRights(pm_source,pm_application,pm_module,context));
          context.deleteObjects(FuncProfileRights);
          initializeFunctionModule(source, profile, pm_newAttributes, context);
      }
      profile.setLastModifDate(new Date());

      context.commitChanges();
      // After the commit, START_FUNCTION rights on functions of the modules that
      // findAvailableModules returns for this application are removed by SQL.
      cleanFunctions(pm_source, pm_application,context);      

      // Refetching makes the caller's profile object read the committed rights.
      DataContext.getThreadDataContext().refetchObject(((Profiles)pm_source).getObjectId());
      
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }


  public Profile find(String pm_id)
    throws BaseException
  {
    try
    {
      // A null or empty id throws IllegalArgumentException, which the catch below turns into a
      // ProfileException.
      if ((pm_id == null) || (pm_id.length() == 0)) {
        throw new IllegalArgumentException("The specified id cannot be null or empty");
      }

      HashMap idParameters = new HashMap();
      idParameters.put("id", pm_id);
      SelectQuery query = new SelectQuery(Profiles.class, Expression.fromString("db:ID = $id").expWithParameters(idParameters));
      // The query is named per id, e.g. Profile42, so with the local cache each id has its own
      // cached result in the context.
      query.setName(new StringBuffer("Profile").append(pm_id).toString());
      query.setCachePolicy("localcache");
      DataContext context = DataContext.getThreadDataContext();
      List items = context.performQuery(query);
      // An unknown id returns null, not an exception.
      return items.size() > 0 ? (Profile)items.get(0) : null;
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }

  // Sets a profile to readonly by removing its start_function rights on the zone-write functions
  public void setProfileFunctionsReadonly(Profile pm_profile) throws BaseException {

    String funcList = "";
    // Same function list as in initializeProfile, e.g. 4,7 for functions 4 and 7.
    ModuleFunction[] modFunc = ModuleFunctionServiceFactory.createModuleFunctionService().find(ProfileGrantRights.get("ZONE_WRITE",false));
    for (int i = 0; i < modFunc.length; i++) {
        if (funcList.length() == 0) 
                funcList += modFunc[i].getId();
        else
                funcList += "," +modFunc[i].getId();
    }
    // With no function tied to ZONE_WRITE there is nothing to remove
    if (funcList.length() == 0)
      return;
    // The rights are deleted in the thread's DataContext and not committed here; they reach the
    // database only when that context is committed.
    SelectQuery query = new SelectQuery(ProfileRights.class, Expression.fromString("db:PROFILE_ID = '"+pm_profile.getId() + "' and db:GRANT_RIGHT_ID = " + ProfileGrantRights.get("START_FUNCTION",false).getId() + " and db:GRANT_TYPE_ID = " + ProfileRightTypes.get("FUNCTION",false).getId() + " and db:GRANT_ID in("+funcList+")"));
    DataContext context = DataContext.getThreadDataContext();
    List items = context.performQuery(query);
    context.deleteObjects(items);
    
  }



  private void initializeMask(Profile pm_source, Profiles pm_target, HashMap pm_newAttributes, DataContext pm_context)
  
  {
    // MASKS must hold Masks. Each becomes a ProfileMasks link from the target profile, with the
    // mask taken through localObject so both ends of the link are in pm_context.
    Iterator iterMod = ((List)pm_newAttributes.get("MASKS")).iterator();
    Masks mask;
    ProfileMasks profileMasks;
    
    while (iterMod.hasNext()) {
      mask = (Masks)iterMod.next();
      
        profileMasks = (ProfileMasks)pm_context.createAndRegisterNewObject(ProfileMasks.class);
        profileMasks.setProfile(pm_target);
        profileMasks.setMask((Masks)pm_context.localObject(mask.getObjectId(),mask));
    }
  }
  

  public void saveMask(Profile pm_source, HashMap pm_newAttributes, Operator pm_operator)
    throws BaseException
  {
    try
    {
      // Masks are replaced as a whole: the profile's current ProfileMasks, found with this
      // context, are deleted and the MASKS list is added in the same commit.
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();
      Profiles source = (Profiles)pm_source;
      Profiles profile = (Profiles)context.localObject(source.getObjectId(), source);
      // delete all the Masks

      List masks = Arrays.asList(MaskServiceFactory.createMaskService().findProfileMasks(pm_source,context));
      
      // Remove the old one before adding news ones
      context.deleteObjects(masks);
            
      initializeMask(source, profile, pm_newAttributes, context);
      profile.setLastModifDate(new Date());

      context.commitChanges();     
      
      // Refetching makes the caller's profile object see the committed masks and modification
      // date.
      DataContext.getThreadDataContext().refetchObject(((Profiles)pm_source).getObjectId());
      
    }
    catch (Exception e) {
      throw new ProfileException(new EventSysm1023(e));
    }
  }
}
