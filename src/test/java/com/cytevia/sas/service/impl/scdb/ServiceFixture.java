package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.service.GroupServiceFactory;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorServiceFactory;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.Groups;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;

/**
 * What the service tests do as the host application and its administrator: start the library on
 * a thread with a bound DataContext, enter catalogue rows in the SCDB database, and make operators,
 * profiles and groups through the services.
 */
final class ServiceFixture {

  private ServiceFixture() {
  }

  static void start(String pm_configuration, String[] pm_catalogue) throws Exception {
    Configuration.initialize(pm_configuration);
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));
    DataContext.bindThreadDataContext(DataContext.createDataContext());
    for (int i = 0; i < pm_catalogue.length; i++) {
      DataContext.getThreadDataContext().performNonSelectingQuery(new SQLTemplate(Zones.class, pm_catalogue[i]));
    }
  }

  /** An enabled, unlocked operator whose password never expires. */
  static Operator operator(String pm_login, String pm_password, String pm_zoneId) throws Exception {
    HashMap attributes = new HashMap();
    attributes.put("loginName", pm_login);
    attributes.put("firstname", "First " + pm_login);
    attributes.put("lastname", "Last " + pm_login);
    attributes.put("password", pm_password);
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("locked", Boolean.FALSE);
    attributes.put("Zones", Zones.get(pm_zoneId));
    OperatorServiceFactory.createOperatorService().save(attributes, null);
    return Operators.get(pm_login);
  }

  /** A profile of a master zone, with no application. */
  static Profile profile(String pm_name, String pm_zoneId, boolean pm_zoneWritable) throws Exception {
    HashMap attributes = new HashMap();
    attributes.put("name", pm_name);
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("Zone Writable", Boolean.valueOf(pm_zoneWritable));
    attributes.put("Zones", Zones.get(pm_zoneId));
    attributes.put("APPLICATIONS", new ArrayList());
    return ProfileServiceFactory.createProfileService().save(attributes, null);
  }

  /** A group of operators and groups, active for the given profiles. */
  static Groups group(String pm_name, Object[] pm_members, Object[] pm_profiles) throws Exception {
    HashMap attributes = new HashMap();
    attributes.put("name", pm_name);
    attributes.put("description", "Group " + pm_name);
    attributes.put("GroupMembersArray", Arrays.asList(pm_members));
    attributes.put("GroupProfilesArray", Arrays.asList(pm_profiles));
    GroupServiceFactory.createGroupService().save(attributes, null);
    SelectQuery query = new SelectQuery(Groups.class, ExpressionFactory.matchExp("name", pm_name));
    return (Groups) DataContext.getThreadDataContext().performQuery(query).get(0);
  }
}
