package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.ZoneException;
import com.cytevia.sas.service.ZoneService;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileService;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRightTypes;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class ZoneServiceImpl extends BaseOrmService implements ZoneService {

  public ZoneServiceImpl() {
  }

  /**
   * Retrieves all the zones available.
   *
   * @return All the zones of the system.
   * @throws BaseException
   */
  public Zone[] findAll() throws BaseException {

    try {

      // Creates the query
      SelectQuery query = new SelectQuery(Zones.class);
      query.setName("ZoneList");
      query.setCachePolicy("localcache");

      // Gets the current context and retrieves the result of the query
      DataContext context = DataContext.getThreadDataContext();
      List items = context.performQuery(query);

      // Returns the result of the query as an array
      Zone[] list = new Zone[items.size()];
      return (Zone[]) items.toArray(list);
    }
    catch (Exception e) {
      throw new ZoneException(new EventSysm1023(e));
    }
  }

  /**
   * Searches for a particular zone from its identifier.
   *
   * @param pm_id The identifier of the zone to find.
   * @return The zone (null if it does not exist).
   * @throws BaseException
   */
  public Zone find(String pm_id) throws BaseException {

    try {
      // Checks the parameter validity
      if (pm_id == null || pm_id.length() == 0) {
        throw new IllegalArgumentException("The specified id cannot be null or empty");
      }

      // Creates the query, with the id bound as a parameter
      HashMap idParameters = new HashMap();
      idParameters.put("id", pm_id);
      SelectQuery query = new SelectQuery(Zones.class, Expression.fromString("db:ID = $id").expWithParameters(idParameters));
      query.setName(new StringBuffer("Zone").append(pm_id).toString());
      query.setCachePolicy("localcache");

      // Gets the current context and retrieves the result of the query
      DataContext context = DataContext.getThreadDataContext();
      List items = context.performQuery(query);

      return items.size() > 0 ? (Zone) items.get(0) : null;
    }
    catch (Exception e) {
      throw new ZoneException(new EventSysm1023(e));
    }
  }

  public ProfileRights[] findZonesProfileRights(Profile pm_profile, DataContext pm_context) throws BaseException {
    try {
      if (pm_profile == null) {
        return new ProfileRights[0];
      }

      List rights = new ArrayList();

      // Creates the query
      SelectQuery query = new SelectQuery(ProfileRights.class, Expression.fromString(new StringBuffer("db:PROFILE_ID = ").append(pm_profile.getId()).append(" and db:GRANT_TYPE_ID = ").append(ProfileRightTypes.get("ZONE", false).getId()).toString()));
      Iterator iter = pm_context.performQuery(query).iterator();

      while (iter.hasNext()) {
        rights.add((ProfileRights) iter.next());
      }

      // Returns the result of the query as an array
      ProfileRights[] list = new ProfileRights[rights.size()];
      return (ProfileRights[]) rights.toArray(list);
    }
    catch (Exception e) {
      throw new ZoneException(new EventSysm1023(e));
    }
  }

  /**
   * Retrieves all the zone for an operator.
   *
   * @param pm_operator The operator to find the zones of.
   * @param zone_right  The zone right required ("ZONE_READ" or "ZONE_WRITE").
   * @return All the zones the operator has the right to access.
   * @throws BaseException
   */
  public Zone[] find(Operator pm_operator, String zone_right) throws BaseException {
    try {
      // Checks the parameter validity
      if (pm_operator == null) {
        throw new IllegalArgumentException("Operator cannot be null");
      }

      Profile[] profiles = ProfileServiceFactory.createProfileService().findProfiles(pm_operator);

      // Retrieves the zones from the profiles
      ArrayList zoneList = retrieveZone(profiles, zone_right);

      // Converts the output in a array
      Zone[] zones = new Zone[zoneList.size()];
      return (Zone[]) zoneList.toArray(zones);
    }
    catch (Exception e) {
      throw new ZoneException(new EventSysm1023(e));
    }
  }

  public String findZoneList(Operator pm_operator, String zone_right) throws BaseException {
    try {
      // Checks the parameter validity
      if (pm_operator == null) {
        throw new IllegalArgumentException("Operator cannot be null");
      }

      Profile[] profiles = ProfileServiceFactory.createProfileService().findProfiles(pm_operator);

      // Retrieves the zones from the profiles
      ArrayList zoneList = retrieveZone(profiles, zone_right);

      String ids = "";

      for (int i = 0; i < zoneList.size(); i++) {
        if (i > 0) ids += ',';
        ids += ((Zone) zoneList.get(i)).getId();
      }
      // Returns the zone ids as a comma-separated list
      return ids;
    }
    catch (Exception e) {
      throw new ZoneException(new EventSysm1023(e));
    }
  }

  private ArrayList retrieveZone(Profile[] pm_profiles, String zone_right) throws BaseException {
    if (pm_profiles == null) {
      throw new IllegalArgumentException("Profiles cannot be null");
    }

    // A map is used to avoid duplicate zones in the output list
    HashMap map = new HashMap();
    Zones zone;

    for (int i = 0; i < pm_profiles.length; i++) {
      zone = (Zones) pm_profiles[i].getMasterZone();
      if (zone != null) {
        ProfileService profService = ProfileServiceFactory.createProfileService();
        if (!map.containsValue(zone.getId())) {
          if (zone_right.compareTo("ZONE_WRITE") == 0) {
            if (profService.hasWriteZoneAccess(zone, pm_profiles[i])) {
              map.put(zone.getId(), zone);
            }
          } else {
            map.put(zone.getId(), zone);
          }
        }
      }
    }

    // Returns the zone list in the ArrayList (no cast possible)
    return new ArrayList(map.values());
  }

  public boolean isMemberOfSystemZone(Operator pm_operator) throws BaseException {
    Profile[] profile = ProfileServiceFactory.createProfileService().findProfiles(pm_operator);
    boolean bMemberSystemZone = false;
    for (int i = 0; i < profile.length && !bMemberSystemZone; i++) {
      if (profile[i].getMasterZone() != null && profile[i].getMasterZone().getId().toString().compareTo("0") == 0)
        bMemberSystemZone = true;
    }
    return bMemberSystemZone;
  }

  public boolean isMultiZone(Operator pm_operator) throws BaseException {
    Zone[] zone = find(pm_operator, "ZONE_READ");
    return zone.length > 1;
  }

  public boolean hasWritableZone(Operator pm_operator) throws BaseException {
    Zone[] zone = find(pm_operator, "ZONE_WRITE");
    return zone.length > 0;
  }
}
