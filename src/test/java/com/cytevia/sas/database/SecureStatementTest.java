/*
 * Tests stored procedure calls made through SecureQuery and SecureUpdate against the database set
 * up by config/service-config.xml. The class setup binds one DataContext to the thread and inserts
 * three report rows. It then creates the procedures held in SEARCH and REMOVE and registers them
 * in the SasMap DataMap. Finally it saves an operator, a system-zone profile and a chain of groups
 * that the tests read back through the static fields. All tests share that thread context and
 * those fields, so the setup must run first. The remove test soft-deletes report 2, which no other
 * test asks for by name.
 */
package com.cytevia.sas.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.EntityException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.GroupService;
import com.cytevia.sas.service.GroupServiceFactory;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorServiceFactory;
import com.cytevia.sas.service.impl.scdb.ProfileServiceImpl;
import com.cytevia.sas.service.impl.scdb.entity.Groups;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.Report;
import com.cytevia.sas.service.impl.scdb.entity.Zones;
import com.cytevia.sas.util.OperatorDataType;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.cayenne.CayenneDataObject;
import org.apache.cayenne.DataRow;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.map.EntityResolver;
import org.apache.cayenne.map.Procedure;
import org.apache.cayenne.map.ProcedureParameter;
import org.apache.cayenne.query.SQLTemplate;
import org.apache.cayenne.query.SelectQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stored procedures called through Cayenne. spGetUserGroups is the SCDB script's own; a search
 * and an update procedure over report rows are made here with their DataMap entries, as a host
 * application maps its own.
 */
public class SecureStatementTest {

  /**
   * A report matches when its name, wrapped in lvalue tags, appears anywhere in the serialized
   * criteria, so each equality criterion on name acts as an alternative. po_nbrecord counts every
   * match before paging. The cursor skips pi_fromrow rows and returns at most pi_maxrow,
   * defaulting to 0 and 1000 when they are null. It sorts by id descending only when the text
   * holds the exact descending order-by tag. A null operator sets po_error to 1 and opens no
   * cursor.
   */
  private static final String SEARCH = "create procedure spTestSearchReports(in pi_parameters varchar(4000),"
      + " in pi_operator varchar(50), in pi_fromrow integer, in pi_maxrow integer, out po_error integer,"
      + " out po_error_message varchar(255), out po_version varchar(20), out po_nbrecord decimal(10))"
      + " reads sql data dynamic result sets 1 begin atomic"
      + " declare v_from integer default 0; declare v_max integer default 1000;"
      + " set v_from = coalesce(pi_fromrow, 0); set v_max = coalesce(pi_maxrow, 1000);"
      + " set po_version = 'test'; set po_error = 0;"
      + " set po_nbrecord = (select count(*) from tReport where deleted = 0 and locate('<lvalue>' || name || '</lvalue>', pi_parameters) > 0);"
      + " if pi_operator is null then set po_error = 1; set po_error_message = 'No operator';"
      + " elseif locate('<orderby>id DESC</orderby>', pi_parameters) > 0 then begin atomic"
      + "  declare result cursor with return for select id from tReport where deleted = 0"
      + "   and locate('<lvalue>' || name || '</lvalue>', pi_parameters) > 0 order by id desc offset v_from rows fetch next v_max rows only;"
      + "  open result; end;"
      + " else begin atomic"
      + "  declare result cursor with return for select id from tReport where deleted = 0"
      + "   and locate('<lvalue>' || name || '</lvalue>', pi_parameters) > 0 order by id offset v_from rows fetch next v_max rows only;"
      + "  open result; end;"
      + " end if; end";

  /**
   * Soft-deletes one report by setting deleted to 1. Afterwards, if no deleted row with that id
   * exists, po_error becomes 2 and the message names the id, so an id that was never inserted is
   * reported as an error.
   */
  private static final String REMOVE = "create procedure spTestRemoveReport(in pi_id integer, in pi_idonly integer,"
      + " out po_error integer, out po_error_message varchar(255), out po_version varchar(20))"
      + " modifies sql data begin atomic"
      + " set po_version = 'test'; set po_error = 0;"
      + " update tReport set deleted = 1 where id = pi_id and deleted = 0;"
      + " if not exists (select 1 from tReport where id = pi_id and deleted = 1) then"
      + "  set po_error = 2; set po_error_message = 'No report ' || pi_id; end if; end";

  /**
   * Saved in setup, then passed as the acting operator to the group and profile services and as
   * the searching operator.
   */
  private static Operator s_operator;
  /**
   * s_direct holds the operator and the system profile; s_outer holds s_direct as its member.
   */
  private static Groups s_direct, s_outer;

  /**
   * Order matters: the configuration and event definitions load before any service can raise an
   * event, and the thread context is bound before sql, map and the services call
   * getThreadDataContext.
   */
  @BeforeClass
  public static void start() throws Exception {
    Configuration.initialize("config/service-config.xml");
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));
    DataContext.bindThreadDataContext(DataContext.createDataContext());

    // Fixed ids 1 to 3, all live: the search test matches ids 1 and 3 by name, the remove test
    // deletes id 2, and the key test reads id 3.
    sql("insert into tReport (id, name, deleted) values (1, 'alpha', 0), (2, 'beta', 0), (3, 'gamma', 0)");
    // The procedures must exist in the database before they are mapped, because Cayenne calls them
    // by the names registered in map.
    sql(SEARCH);
    sql(REMOVE);
    // Parameters are listed in the same order as the procedure declares them, since map adds them
    // as call parameters one after another.
    map("spTestSearchReports", new Object[][] {{"@pi_parameters", 0}, {"@pi_operator", 0}, {"@pi_fromrow", 1},
        {"@pi_maxrow", 1}, {"@po_error", 1}, {"@po_error_message", 0}, {"@po_version", 0}, {"@po_nbrecord", 2}});
    // The remove procedure opens no result set, so only its in and out parameters are mapped.
    map("spTestRemoveReport", new Object[][] {{"@pi_id", 1}, {"@pi_idonly", 1}, {"@po_error", 1},
        {"@po_error_message", 0}, {"@po_version", 0}});

    // ann is in "direct" (a profile of the system zone), which is a member of "outer"; "removed"
    // holds "outer" but is removed, and "other" does not hold her.
    HashMap attributes = new HashMap();
    attributes.put("loginName", "ann");
    attributes.put("password", "pw");
    attributes.put("enabled", Boolean.TRUE);
    attributes.put("locked", Boolean.FALSE);
    // The operator is placed in the system zone, the same zone the profile below is saved in.
    attributes.put("Zones", Zones.get(Zones.SYSTEM_ZONEID));
    // No acting operator exists yet, so null is passed. The operator is then read back by login
    // name rather than taken from save's result.
    OperatorServiceFactory.createOperatorService().save(attributes, null);
    s_operator = Operators.get("ann");

    HashMap profile = new HashMap();
    profile.put("name", "system");
    profile.put("enabled", Boolean.TRUE);
    profile.put("Zone Writable", Boolean.TRUE);
    profile.put("Zones", Zones.get(Zones.SYSTEM_ZONEID));
    // An empty application list: the profile grants no applications.
    profile.put("APPLICATIONS", new ArrayList());
    // The saved profile is kept as a plain Object and handed to group() as the profile of the
    // direct group.
    Object system = new ProfileServiceImpl().save(profile, s_operator);

    // Each call saves a group and reads it back. direct holds the operator and the profile; outer
    // holds direct.
    s_direct = group("direct", s_operator, system);
    s_outer = group("outer", s_direct, null);
    // removed holds outer but is removed as soon as it is saved, so following memberships upward
    // must stop at outer.
    GroupServiceFactory.createGroupService().remove(new Group[] {group("removed", s_outer, null)}, s_operator);
    // other holds no member at all, so it must never appear among the operator's groups.
    group("other", null, null);
  }

  /** Operators.getGroups runs spGetUserGroups through SecureQuery.execute(DataContext). */
  @Test
  public void groupsOfAnOperatorIncludeNestedGroupsInTheZone() throws Exception {
    // A new context, as a new request has: the operator's groups are cached per object.
    DataContext.bindThreadDataContext(DataContext.createDataContext());
    // The cast is needed because getGroups is declared on the Operators entity.
    Operators operator = (Operators) Operators.get("ann");
    // With zone "-1", both the direct group and outer (reached through direct's membership) come
    // back, in that order. With the system zone only direct comes back, and zone "7" yields no
    // group.
    assertEquals(Arrays.asList("direct", "outer"), names(operator.getGroups("-1")));
    assertEquals(Arrays.asList("direct"), names(operator.getGroups(Zones.SYSTEM_ZONEID)));
    assertEquals(0, operator.getGroups("7").length);
  }

  @Test
  public void dataRowsAndOutputParametersOfTheProcedure() throws Exception {
    SecureQuery query = new SecureQuery("spGetUserGroups");
    query.addParameter("@pi_operator", "ann");
    query.addParameter("@pi_zone_id", "-1");
    query.addParameter("@pi_resultset", "1");
    // executeDataRow returns the procedure's rows as DataRow maps instead of entities, which is
    // why the rows below are read by the upper-case column key ID.
    SecureData data = query.executeDataRow(DataContext.getThreadDataContext());
    assertEquals(0, data.getErrorCode());
    assertEquals("1.0", data.getProcedureVersion());
    assertEquals(2, data.getDbRowCount());
    // po_grouplist holds the ids joined by commas, in the same order as the returned rows.
    assertEquals(s_direct.getId() + "," + s_outer.getId(), data.getOutputParameter("@po_grouplist"));
    List rows = data.getRowSetList();
    assertEquals(s_direct.getId(), ((DataRow) rows.get(0)).get("ID").toString());
    assertEquals(s_outer.getId(), ((DataRow) rows.get(1)).get("ID").toString());

    query = new SecureQuery("spGetUserGroups");
    query.addParameter("@pi_operator", "nobody");
    query.addParameter("@pi_zone_id", "-1");
    query.addParameter("@pi_resultset", "1");
    // An unknown operator does not make execute throw. The error code, the po_error out parameter
    // and the message are read from the returned SecureData, and the row list is empty rather than
    // null.
    data = query.execute(DataContext.getThreadDataContext());
    assertEquals(1, data.getErrorCode());
    assertEquals(1, data.getOutputIntParameter("@po_error"));
    assertEquals("Unknown operator: nobody", data.getErrorMessage());
    assertEquals(0, data.getRowSetList().size());
  }

  /** The search criteria reach the procedure serialized; the entities come back in its order. */
  @Test
  public void searchReturnsTheEntitiesInTheOrderOfTheProcedure() throws Exception {
    ArrayList criteria = new ArrayList();
    // Two equality criteria on name plus a descending order by id. Because the procedure looks for
    // each name between lvalue tags, both alpha and gamma match and beta does not.
    criteria.add(new WhereParameter("name", "alpha", OperatorDataType.STRING, com.cytevia.sas.util.Operator.EQUAL_STRING));
    criteria.add(new WhereParameter("name", "gamma", OperatorDataType.STRING, com.cytevia.sas.util.Operator.EQUAL_STRING));
    criteria.add(new OrderByParameter("id", false));
    // The Report entities come back in the procedure's order: gamma (id 3) before alpha (id 1).
    SecureData data = SecureQuery.execute("spTestSearchReports", Report.class, criteria, false, s_operator);
    assertEquals(Arrays.asList("gamma", "alpha"), names(data.getData().toArray()));
    // The row count equals the two matches, not the size of a page.
    assertEquals(2, data.getDbRowCount());

    // a page of one row from the second on
    data = SecureQuery.execute("spTestSearchReports", Report.class, criteria, 1, 1, false, s_operator);
    // Offset 1 with at most 1 row: gamma, first in descending order, is skipped, leaving alpha
    // alone.
    assertEquals(Arrays.asList("alpha"), names(data.getData().toArray()));

    // Swapping the order-by at index 2 for an ascending one removes the descending tag, so the
    // procedure takes its ascending branch: alpha, then gamma.
    criteria.set(2, new OrderByParameter("id", true));
    data = SecureQuery.execute("spTestSearchReports", Report.class, criteria, true, s_operator);
    assertEquals(Arrays.asList("alpha", "gamma"), names(data.getData().toArray()));

    // the procedure refuses a search without an operator
    try {
      // With a null operator the procedure sets po_error to 1. This static execute turns that into
      // an EntityException tied to event SIDE-SYSM1024, whose message carries the procedure's own
      // text.
      SecureQuery.execute("spTestSearchReports", Report.class, criteria, true, null);
      fail("The procedure error was not raised");
    } catch (EntityException e) {
      assertEquals("SIDE-SYSM1024", e.getRelatedEvent().getId());
      assertTrue(e.getMessage(), e.getMessage().contains("No operator"));
    }
  }

  @Test
  public void updateReportsTheErrorOfTheProcedure() throws Exception {
    SecureUpdate update = new SecureUpdate("spTestRemoveReport");
    update.addParameter("@pi_id", new Integer(2));
    // The deletion is checked through a new context so that the deleted flags are read from the
    // database rather than from objects cached in the thread context.
    update.execute(DataContext.getThreadDataContext());
    assertEquals(0, update.getErrorCode());
    List left = DataContext.createDataContext().performQuery(new SelectQuery(Report.class, ExpressionFactory.matchExp("deleted", new Integer(0))));
    assertEquals(Arrays.asList("alpha", "gamma"), names(left.toArray()));

    update = new SecureUpdate("spTestRemoveReport");
    // Id 99 was never inserted, so the procedure's existence check fails and sets error 2. execute
    // does not throw; the code, message and version are read back from the update.
    update.addParameter("@pi_id", new Integer(99));
    update.execute(DataContext.getThreadDataContext());
    assertEquals(2, update.getErrorCode());
    assertEquals("No report 99", update.getErrorMessage());
    assertEquals("test", update.getProcedureVersion());
  }

  /** Records set sorted with no row keys are kept as given; on Oracle "@" names read the "v_" ones. */
  @Test
  public void dataWithoutRowKeysAndOracleOutputNames() throws Exception {
    List records = Arrays.asList(new Object[] {s_direct, s_outer});
    // Empty output-parameter and row collections: only the records handed to setData are read
    // back.
    SecureData data = new SecureData(new HashMap(), new ArrayList(), DbType.MSSQL);
    data.setData(new ArrayList(records), true);
    assertEquals(records, data.getData());

    HashMap out = new HashMap();
    out.put("v_po_nbrecord", new BigDecimal(3));
    // On ORACLE, asking for "@po_nbrecord" finds the value stored under "v_po_nbrecord", and the
    // BigDecimal 3 is returned as the int 3.
    data = new SecureData(out, new ArrayList(), DbType.ORACLE);
    assertEquals(3, data.getOutputIntParameter("@po_nbrecord"));
  }

  @Test
  public void criteriaAndKeyLists() throws Exception {
    Calendar day = Calendar.getInstance();
    day.set(2024, Calendar.JANUARY, 5, 13, 30, 0);
    // An EQUAL_DATE criterion ignores the time of day it is given: the time set above is dropped
    // and the SQL becomes a between covering the whole day, from 00:00:00 to 23:59:59.
    WhereParameter date = WhereParameter.createDate("creation_date", day.getTime(), com.cytevia.sas.util.Operator.EQUAL_DATE);
    assertEquals("creation_date between '20240105 00:00:00' and '20240105 23:59:59'", WhereParameter.toSqlString(date));
    ArrayList criteria = new ArrayList();
    criteria.add(date);
    criteria.add(new OrderByParameter("name", true));
    criteria.add(new WhereParameter("name", "R&D <x>", OperatorDataType.STRING, com.cytevia.sas.util.Operator.EQUAL_STRING));
    // create serializes the criteria in list order. Each WhereParameter becomes a param element
    // (name, operator, lvalue, rvalue, type) and each OrderByParameter an orderby element with ASC
    // or DESC. Ampersands and angle brackets in values are escaped as XML entities.
    assertEquals("<param><name>creation_date</name><operator>between</operator><lvalue>20240105 00:00:00</lvalue>"
        + "<rvalue>20240105 23:59:59</rvalue><type>DateTime</type></param><orderby>name ASC</orderby>"
        + "<param><name>name</name><operator>=</operator><lvalue>R&amp;D &lt;x&gt;</lvalue><rvalue></rvalue>"
        + "<type>String</type></param>", SecureParameter.create(criteria));

    // only committed objects have a key
    DataContext context = DataContext.getThreadDataContext();
    // Report 3 is read from the database, so it has a committed key; the new object is only
    // registered in the context.
    CayenneDataObject saved = (CayenneDataObject) context.performQuery(new SelectQuery(Report.class, ExpressionFactory.matchDbExp("id", new Integer(3)))).get(0);
    CayenneDataObject unsaved = (CayenneDataObject) context.newObject(Report.class);
    // The uncommitted object contributes nothing, so the list is just "3", with no separator.
    assertEquals("3", Util.createQueryIn(new CayenneDataObject[] {unsaved, saved}));
    // The new object is deleted so that a later commit of the shared thread context does not
    // insert it.
    context.deleteObject(unsaved);
    // The leading bracketed codes are stripped, leaving only the message text.
    assertEquals("Login failed", Util.removeExtraTags("[1326][15335]Login failed"));
  }

  /**
   * Saves a group as s_operator with at most one member and one profile, then reads it back by
   * name from the thread context. Group names must be unique, since the first match is returned.
   */
  private static Groups group(String pm_name, Object pm_member, Object pm_profile) throws Exception {
    GroupService service = GroupServiceFactory.createGroupService();
    HashMap attributes = new HashMap();
    attributes.put("name", pm_name);
    attributes.put("GroupMembersArray", pm_member == null ? new ArrayList() : Arrays.asList(new Object[] {pm_member}));
    attributes.put("GroupProfilesArray", pm_profile == null ? new ArrayList() : Arrays.asList(new Object[] {pm_profile}));
    service.save(attributes, s_operator);
    return (Groups) DataContext.getThreadDataContext().performQuery(new SelectQuery(Groups.class, ExpressionFactory.matchExp("name", pm_name))).get(0);
  }

  /**
   * Calls getName reflectively, so groups and reports, which share no common type here, can be
   * compared by name in array order.
   */
  private static List names(Object[] pm_items) throws Exception {
    List names = new ArrayList();
    for (int i = 0; i < pm_items.length; i++) {
      names.add(pm_items[i].getClass().getMethod("getName").invoke(pm_items[i]));
    }
    return names;
  }

  /**
   * Runs any DDL or DML statement; the SQLTemplate root, Report, selects the data node that
   * executes it.
   */
  private static void sql(String pm_sql) {
    DataContext.getThreadDataContext().performNonSelectingQuery(new SQLTemplate(Report.class, pm_sql));
  }

  /** Maps a procedure of the test: its parameters with their type (0 text, 1 integer, 2 decimal). */
  private static void map(String pm_name, Object[][] pm_parameters) {
    // The integer given with each parameter indexes this table to pick its JDBC type.
    int[] types = {Types.VARCHAR, Types.INTEGER, Types.DECIMAL};
    Procedure procedure = new Procedure(pm_name);
    for (int i = 0; i < pm_parameters.length; i++) {
      String name = (String) pm_parameters[i][0];
      // Names starting with @pi become IN parameters and every other name OUT.
      procedure.addCallParameter(new ProcedureParameter(name, types[((Integer) pm_parameters[i][1]).intValue()],
          name.startsWith("@pi") ? ProcedureParameter.IN_PARAMETER : ProcedureParameter.OUT_PARAMETER));
    }
    EntityResolver resolver = DataContext.getThreadDataContext().getEntityResolver();
    // The procedure is added to the SasMap DataMap at run time. clearCache makes the resolver drop
    // its cached lookups so the new procedure can be found by name.
    resolver.getDataMap("SasMap").addProcedure(procedure);
    resolver.clearCache();
  }
}
