/*
 * Manages operator accounts stored as Operators entities: checking a login and password,
 * searching, creating, editing, soft-deleting, changing passwords and listing a group's members.
 * Searches go through internalFind, which narrows results to the caller's readable zones unless
 * the caller belongs to the system zone. Each write copies objects into a child of the thread's
 * DataContext, edits them there and commits them with commitChanges. Creation and editing share
 * initializeOperator, which copies attributes from a HashMap and rewrites the password fields only
 * when the password or its expiration differs from the stored one. Deleted operators keep their
 * row with deleted set to 1, and every query here skips them.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.security.EventSecu1000;
import com.cytevia.sas.event.resource.security.EventSecu1001;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.OperatorException;
import com.cytevia.sas.service.OperatorService;
import com.cytevia.sas.service.ZoneServiceFactory;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.GroupMembers;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.Zones;
import com.cytevia.sas.util.StringTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class OperatorServiceImpl extends BaseOrmService implements OperatorService {

  public OperatorServiceImpl() {
  }

  public Operator find(String pm_operatorId, String pm_password) throws BaseException {
    Operator operator = Operators.get(pm_operatorId);

    // Login (name) does not exist
    if (operator == null) {
      // An unknown login fails with a different event than a wrong password, so callers can tell
      // the two cases apart.
      throw new OperatorException(new EventSecu1001(pm_operatorId));
    }

    // Password to check
    if (operator.getPassword() == null) {
      // Both entered and stored are null: this is OK
      if (pm_password != null) {
        // A stored null password accepts only a null entry; an entered empty string "" fails here.
        throw new OperatorException(new EventSecu1000(pm_operatorId));
      }
    }
    else {
      // The stored value is compared to the entered one with plain equals, so the comparison is
      // case-sensitive and a null entry fails.
      if (!operator.getPassword().equals(pm_password)) {
        throw new OperatorException(new EventSecu1000(pm_operatorId));
      }
    }

    return operator;
  }

  public Operator[] find(HashMap pm_attributes, Operator pm_operator) throws BaseException {
    try {
      // Any failure, including a BaseException from the zone lookup, is wrapped below as a system
      // event.
      List items = internalFind(pm_attributes, pm_operator);
      Operator[] list = new Operator[items.size()];

      // Returns the result of the query as an array
      return (Operator[]) items.toArray(list);
    }
    catch (Exception e) {
      throw new OperatorException(new EventSysm1023(e));
    }
  }

  public List internalFind(HashMap pm_attributes, Operator pm_operator) throws BaseException {
    // Prepares the string parameters for the search
    String s = (String) pm_attributes.get("loginName");
    // Values are replaced inside the caller's map, so the caller sees the prepared strings after
    // the call returns.
    if (s != null) {
      pm_attributes.put("loginName", StringTools.prepareStringForSearch(s));
    }
    s = (String) pm_attributes.get("department");
    if (s != null) {
      pm_attributes.put("department", StringTools.prepareStringForSearch(s));
    }

    String userZone = "";
    // Operators in the system zone see every zone, so they get no zone clause.
    if (!ZoneServiceFactory.createZoneService().isMemberOfSystemZone(pm_operator)) {
      // An operator who reads no zone finds nobody
      String zones = ZoneServiceFactory.createZoneService().findZoneList(pm_operator, "ZONE_READ");
      // An empty id list would produce "Zones in ()", so the search returns an empty list and runs
      // no query.
      if (zones.length() == 0)
        return new ArrayList();
      // The ids come from findZoneList already comma-separated, for example "3,7" gives " and
      // Zones in (3,7)".
      userZone = new StringBuffer(" and Zones in (").append(zones).append(")").toString();
    }

    // Creates the basic query and adds the parameters
    SelectQuery query = new SelectQuery(Operators.class, Expression.fromString(new StringBuffer("loginName like $loginName and department like $department and Zones = $Zones and deleted = 0 ")
      .append(userZone).toString()));
    // Cayenne drops the clauses whose parameter is missing from the map, so a search with only a
    // department filters by department alone.
    SelectQuery queryParams = query.queryWithParameters(pm_attributes);

    // Sorts the result by login name
    queryParams.addOrdering("loginName", true);

    // Gets the current context and retrieves the result of the query
    DataContext context = DataContext.getThreadDataContext();
    List items = context.performQuery(queryParams);
    return items;
  }

  public void save(HashMap pm_attributes, Operator pm_operator) throws BaseException {
    try {

      // Login already exists
      if (Operators.get((String) getNonPersistent("loginName", pm_attributes)) != null) {
        throw new IllegalArgumentException("The login name already exists");
      }

      // A child context keeps the new object away from the thread's shared context until
      // commitChanges succeeds.
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();
      Operators operator = (Operators) context.createAndRegisterNewObject(Operators.class);

      // A null source means both old password values are null, so the password fields are written
      // only if the map holds a password or an expiration.
      initializeOperator(null, operator, pm_attributes, context);

      // Sets the remaining properties
      operator.setZones((Zones) getPersistent("Zones", pm_attributes, context));
      operator.setLoginName((String) getNonPersistent("loginName", pm_attributes));
      operator.setCreationDate(new Date());
      operator.setLastModifDate(new Date());
      operator.setDeleted(new Integer(0));
      operator.setChecksum(new Integer(0));

      operator.setFailedLoginCount(new Integer(0));
      operator.setPasswordReset(new Byte((byte) 0));

      context.commitChanges();
    }
    catch (Exception e) {
      throw new OperatorException(new EventSysm1023(e));
    }
  }

  public void save(Operator pm_source, HashMap pm_newAttributes, Operator pm_operator) throws BaseException {
    try {
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();

      Operators source = (Operators) pm_source;
      // localObject gives a copy registered in the child context, so the caller's instance is not
      // edited directly.
      Operators operator = (Operators) context.localObject(source.getObjectId(), source);

      initializeOperator(source, operator, pm_newAttributes, context);

      // Sets the modification date
      operator.setLastModifDate(new Date());

      context.commitChanges();
    }
    catch (Exception e) {
      throw new OperatorException(new EventSysm1023(e));
    }
  }

  public void remove(Operator[] pm_operators, Operator pm_operator) throws BaseException {
    try {
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();

      Operators itemToRemove;
      Operators operator;
      for (int i = 0; i < pm_operators.length; i++) {
        itemToRemove = (Operators) pm_operators[i];
        operator = (Operators) context.localObject(itemToRemove.getObjectId(), itemToRemove);

        // Removal is a soft delete: the row stays with deleted = 1, which internalFind and
        // find(Group) both filter out.
        operator.setDeleted(new Integer(1));
        operator.setLastModifDate(new Date());

        // Removes the operator from all its groups
        context.deleteObjects(operator.getGroupMembersArray());
      }

      // One commit covers the whole array, so either all the operators are removed or none are.
      context.commitChanges();
    }
    catch (Exception e) {
      throw new OperatorException(new EventSysm1023(e));
    }
  }

  /**
   * Copies the new attribute collection into the entity object.
   *
   * @param pm_source        The original operator (if existing) - can be null
   * @param pm_target        The entity that is going to be modified
   * @param pm_newAttributes Collection with the new attributes
   * @param pm_context       The context used to resolve the persistent attributes
   */
  private void initializeOperator(Operator pm_source, Operators pm_target, HashMap pm_newAttributes, DataContext pm_context) {
    pm_target.setFirstname((String) getNonPersistent("firstname", pm_newAttributes));
    pm_target.setLastname((String) getNonPersistent("lastname", pm_newAttributes));
    pm_target.setDepartment((String) getNonPersistent("department", pm_newAttributes));
    pm_target.setEmail((String) getNonPersistent("email", pm_newAttributes));
    pm_target.setRemarks((String) getNonPersistent("remarks", pm_newAttributes));

    pm_target.setZones((Zones) getPersistent("Zones", pm_newAttributes, pm_context));

    // The map must yield a non-null Boolean for "enabled" and for "locked", or the cast or the
    // unboxing throws.
    boolean enabled = ((Boolean) getNonPersistent("enabled", pm_newAttributes)).booleanValue();
    pm_target.setEnabled(enabled ? new Byte("1") : new Byte("0"));

    boolean locked = ((Boolean) getNonPersistent("locked", pm_newAttributes)).booleanValue();
    pm_target.setLocked(locked ? new Byte("1") : new Byte("0"));

    // If the password or its expiration has changed, we set the new password information
    String oldPassword = pm_source != null ? pm_source.getPassword() : null;
    String newPassword = (String) getNonPersistent("password", pm_newAttributes);

    Integer oldPasswordExpiration = (pm_source != null) ? pm_source.getPasswordExpiration() : null;
    Integer newPasswordExpiration = (Integer) getNonPersistent("passwordExpiration", pm_newAttributes);

    // Saving the unchanged password and expiration leaves the password dates as they are, so
    // editing other fields doesn't reset the password history.
    if (isModified(oldPassword, newPassword) || isModified(oldPasswordExpiration, newPasswordExpiration)) {
      pm_target.setPassword(newPassword);

      // Must also persist the other properties
      pm_target.setPasswordExpiration(newPasswordExpiration);
      pm_target.setLastPasswordDate((Date) getNonPersistent("lastPasswordDate", pm_newAttributes));
      pm_target.setPasswordExpirationDate((Date) getNonPersistent("passwordExpirationDate", pm_newAttributes));
    }
  }

  /**
   * Returns true when exactly one value is null or the two differ by equals; two nulls count as
   * unchanged.
   */
  private boolean isModified(Object pm_source, Object pm_target) {
    if (pm_source == null) {
      if (pm_target != null) {
        return true;
      }
    }
    else {
      if (!pm_source.equals(pm_target)) {
        return true;
      }
    }

    return false;
  }

  public boolean isPasswordExpired(Operator pm_operator) {
    if (pm_operator.isPasswordExpirationActivated() && pm_operator.getPasswordExpirationDate() != null) {
      // A date still in the future means the password is valid; a date equal to now or in the past
      // counts as expired.
      if (pm_operator.getPasswordExpirationDate().compareTo(new Date()) > 0) {
        return false;
      }
      else {
        return true;
      }
    }
    else {
      return false;
    }
  }

  public void changePassword(Operator pm_operator, String pm_newPassword) throws BaseException {
    try {
      DataContext context = DataContext.getThreadDataContext().createChildDataContext();
      Operators source = (Operators) pm_operator;
      Operators operator = (Operators) context.localObject(source.getObjectId(), source);

      // Sets the new password information
      operator.setLastModifDate(new Date());
      operator.setPassword(pm_newPassword);
      operator.setLastPasswordDate(new Date());
      // Expiration is a number of days, converted with 86400000 milliseconds per day; the long
      // literal keeps 30 days, 2592000000 ms, from overflowing int.
      if (operator.getPasswordExpiration() != null) // the new password expires a period later
        operator.setPasswordExpirationDate(new Date(System.currentTimeMillis() + operator.getPasswordExpiration().intValue() * 86400000L));

      context.commitChanges();
    }
    catch (Exception e) {
      throw new OperatorException(new EventSysm1023(e));
    }
  }

  /**
   * Finds all the non-deleted operators associated with a group.
   */
  public Operator[] find(Group pm_group) {

    // The group id is written straight into the expression string rather than bound as a
    // parameter.
    SelectQuery query = new SelectQuery(GroupMembers.class, Expression.fromString(new StringBuffer("Groups = ").append(pm_group.getId()).toString()));
    // Ordering by the membership row id keeps members in the order they were added to the group.
    query.addOrdering("db:ID", true);

    DataContext context = DataContext.getThreadDataContext();
    List items = context.performQuery(query);

    List operator = new ArrayList();
    Iterator iter = items.iterator();
    GroupMembers item;

    while (iter.hasNext()) {
      item = (GroupMembers) iter.next();
      // Memberships with no operator, and operators marked deleted, are left out of the result.
      if (item.getOperatorMembers() != null && item.getOperatorMembers().getDeleted().intValue() == 0) {
        operator.add(item.getOperatorMembers());
      }
    }

    Operators[] list = new Operators[operator.size()];
    return (Operators[]) operator.toArray(list);
  }

}
