/*
 * Runs the audit service against a database seeded with two zones, one application, one module and
 * one older event, and checks that saved events are stored with their context and found again. The
 * class setup seeds the rows and the operators once. The single test saves three events, lists
 * them through nora's zones, reloads one by id to compare its fields, then tries each search key
 * of the filter map on its own. The helpers build one-key criteria maps and sorted type-id lists,
 * so the assertions never depend on the order in which rows come back.
 */
package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cytevia.sas.event.Category;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.resource.security.EventSecu1000;
import com.cytevia.sas.event.resource.security.EventSecu1023;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.Audit;
import com.cytevia.sas.service.AuditService;
import com.cytevia.sas.service.AuditServiceFactory;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.impl.scdb.entity.Applications;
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
 * The audit service. The events take their user, zone, application and module from the configured
 * attribute finder of the client application: CLRT_USER, zone 1, CLRT, EventViewer. nora reads
 * zone 1, sid zone 2 only.
 */
public class AuditServiceImplTest {

  /**
   * Shared by the test: s_nora reads zone 1, which holds the seeded event and every saved one,
   * while s_sid reads zone 2 only, so his searches are expected to return nothing.
   */
  private static Operator s_nora, s_sid;

  @BeforeClass
  public static void start() throws Exception {
    // The seeded event with id 1 lies in zone 1, so it counts in every zone-1 search below; that
    // is why the unfiltered search finds four rows although only three events are saved.
    ServiceFixture.start("config/service-config.xml", new String[] {
        "insert into tZones (ID, NAME, DISPLAY_NAME) values (1, 'North', 'North'), (2, 'South', 'South')",
        "insert into tApplications (ID, NAME) values (2, 'CLRT')",
        "insert into tModules (ID, APPLICATION_ID, NAME) values (5, 2, 'EventViewer')",
        // an older event whose code has a number between the prefix and the category
        "insert into tEvents (ID, TYPE_ID, SEVERITY, MESSAGE, CREATION_DATE, ZONE_ID) values (1, 'SIDE-200000-SECU-0001', 'INFO', 'Imported', '2020-01-01 00:00:00', 1)"});
    // CLRT_USER is given no group and never searches; it exists because the saved events carry it
    // as their operator.
    ServiceFixture.operator("CLRT_USER", "pw", "1");
    s_nora = ServiceFixture.operator("nora", "pw", "1");
    s_sid = ServiceFixture.operator("sid", "pw", "2");
    // Each group gives its single member one non-writable profile in one zone, and that profile is
    // what bounds the zones the member's searches read.
    ServiceFixture.group("north", new Object[] {s_nora}, new Object[] {ServiceFixture.profile("north", "1", false)});
    ServiceFixture.group("south", new Object[] {s_sid}, new Object[] {ServiceFixture.profile("south", "2", false)});
  }

  /** Events raised by the library are stored whole, found again, and searched with each filter. */
  @Test
  public void saveFindAndSearch() throws Exception {
    AuditService service = AuditServiceFactory.createAuditService();
    // One second before the saves, so a window from here to one second after now holds the three
    // new events but not the seeded row dated 2020.
    Date before = new Date(System.currentTimeMillis() - 1000);
    Event wrongPassword = new EventSecu1000("alice");
    service.save(wrongPassword);
    service.save(new EventSecu1023("alice"));
    service.save(new EventSysm1023(new IllegalStateException("disk full")));

    // An empty criteria map adds no filter beyond the operator's zones.
    Audit[] all = service.find(new HashMap(), s_nora);
    assertEquals(Arrays.asList("SIDE-200000-SECU-0001", "SIDE-SECU1000", "SIDE-SECU1023", "SIDE-SYSM1023"), types(all));
    Audit stored = null;
    for (int i = 0; i < all.length; i++) {
      if (all[i].getTypeId().equals("SIDE-SECU1000")) {
        // The row is reloaded by id rather than taken from the search result, so the checks below
        // compare what was stored with the event object still held in memory.
        stored = service.find(all[i].getId());
      }
    }
    assertEquals(wrongPassword.getMessage(), stored.getMessage());
    assertEquals("WARNING", stored.getSeverity());
    assertNotNull(wrongPassword.getHostAddress());
    assertEquals(wrongPassword.getHostAddress(), stored.getHostAddress());
    // The stored creation date must equal the event's own timestamp to the millisecond, not the
    // moment of the save.
    assertEquals(wrongPassword.getTime().getInternalTime().getTime(), stored.getCreationDate().getTime());
    assertEquals("CLRT", stored.getApplication().getName());
    assertEquals("EventViewer", stored.getModule().getName());
    assertEquals("CLRT_USER", stored.getOperator().getLoginName());
    assertEquals("North", stored.getAuditZone().getName());

    // limited to the operator's zones
    assertEquals(0, service.find(new HashMap(), s_sid).length);

    assertEquals(Arrays.asList("SIDE-SECU1000"), types(service.find(filter("severity", "WARNING"), s_nora)));
    // The category filter matches the older code with a number before SECU as well as the newer
    // SIDE-SECU form, so it finds three events.
    assertEquals(Arrays.asList("SIDE-200000-SECU-0001", "SIDE-SECU1000", "SIDE-SECU1023"), types(service.find(filter("category", new Category("SECU")), s_nora)));
    assertEquals(Arrays.asList("SIDE-SECU1023"), types(service.find(filter("typeId", "SIDE-SECU1023"), s_nora)));
    // The message filter takes a pattern with % wildcards; the test expects the SYSM event's
    // stored message to contain the exception's text.
    assertEquals(Arrays.asList("SIDE-SYSM1023"), types(service.find(filter("message", "%disk full%"), s_nora)));
    // Only the three saved events match the application and module filters, because the seeded row
    // was inserted without application or module; the zone filter below counts all four.
    assertEquals(3, service.find(filter("Applications", Applications.findByName("CLRT")), s_nora).length);
    assertEquals(0, service.find(filter("Applications", Applications.findByName("SAS")), s_nora).length);
    assertEquals(3, service.find(filter("moduleId", new Integer(5)), s_nora).length);
    assertEquals(0, service.find(filter("moduleId", new Integer(6)), s_nora).length);
    assertEquals(4, service.find(filter("zone", Zones.get("1")), s_nora).length);
    assertEquals(0, service.find(filter("zone", Zones.get("2")), s_nora).length);

    // The first window around the saves finds the three new events; the second ends at before and
    // finds none, which shows that both bounds are applied.
    HashMap dates = filter("dateFrom", before);
    dates.put("dateTo", new Date(System.currentTimeMillis() + 1000));
    assertEquals(3, service.find(dates, s_nora).length);
    dates = filter("dateFrom", new Date(before.getTime() - 60000));
    dates.put("dateTo", before);
    assertEquals(0, service.find(dates, s_nora).length);
  }

  private static HashMap filter(String pm_key, Object pm_value) {
    HashMap filter = new HashMap();
    filter.put(pm_key, pm_value);
    return filter;
  }

  /**
   * The list is sorted in natural String order, so SIDE-200000-SECU-0001 comes first: after SIDE-,
   * the character 2 sorts before S.
   */
  private static List types(Audit[] pm_audits) {
    List list = new ArrayList();
    for (int i = 0; i < pm_audits.length; i++) {
      list.add(pm_audits[i].getTypeId());
    }
    Collections.sort(list);
    return list;
  }
}
