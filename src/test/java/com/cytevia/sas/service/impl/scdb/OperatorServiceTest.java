/*
 * Saves one operator through the operator service, with no acting operator, and finds him again by
 * login and password. Unlike the fixture-based tests, the setup works by hand: it loads the sample
 * configuration, then the event definitions from its event-definition node, then binds a new
 * Cayenne DataContext to the thread, in that order, before any service is created.
 */
package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorService;
import com.cytevia.sas.service.OperatorServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.HashMap;

import org.apache.cayenne.access.DataContext;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Operators: the Cayenne project and the SCDB script work together.
 */
public class OperatorServiceTest {

  @BeforeClass
  public static void start() throws Exception {
    Configuration.initialize("config/service-config.xml");
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));
    DataContext.bindThreadDataContext(DataContext.createDataContext());
  }

  @Test
  public void createThenFindByLoginAndPassword() throws Exception {
    OperatorService service = OperatorServiceFactory.createOperatorService();
    HashMap attributes = new HashMap();
    attributes.put("loginName", "jdoe");
    attributes.put("firstname", "John");
    attributes.put("lastname", "Doe");
    attributes.put("password", "secret");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("locked", Boolean.FALSE);
    attributes.put("Zones", Zones.get(Zones.SYSTEM_ZONEID));
    // The master zone is passed under the Zones attribute, and the last assertion reads it back as
    // the system zone's name.
    service.save(attributes, null);

    Operator operator = service.find("jdoe", "secret");
    assertNotNull(operator.getId());
    assertEquals("Doe", operator.getLastName());
    assertEquals(Zones.SYSTEM_ZONE, operator.getMasterZone().getName());
  }
}
