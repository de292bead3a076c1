/*
 * Reads and writes audit events stored as Events entities through Cayenne. find(String) fetches
 * one event by id with a bound parameter. find(HashMap, Operator) turns a map of optional criteria
 * into a query limited to zones the operator can read. save copies an Event into a new Events row
 * in a child of the thread's DataContext, after moving the related operator, zone and application
 * objects into that child context with getPersistent.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Category;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.Audit;
import com.cytevia.sas.service.AuditException;
import com.cytevia.sas.service.AuditService;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.ZoneServiceFactory;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.Applications;
import com.cytevia.sas.service.impl.scdb.entity.Events;
import com.cytevia.sas.service.impl.scdb.entity.Modules;
import com.cytevia.sas.service.impl.scdb.entity.Operators;
import com.cytevia.sas.service.impl.scdb.entity.Zones;
import com.cytevia.sas.util.StringTools;

import java.util.HashMap;
import java.util.List;

import org.apache.cayenne.Persistent;
import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * Implements access to auditing datastore
 */
public class AuditServiceImpl 
    extends BaseOrmService 
    implements AuditService
{
    /**
     * Find an event by id
     */
    public Audit find(String pm_eventId) 
        throws BaseException
    {
        try
        {
            HashMap parameters = new HashMap();
            // The id is bound as the eventId parameter of the expression rather than pasted into
            // its text.
            parameters.put("eventId", pm_eventId);

            SelectQuery query = new SelectQuery(Events.class, Expression.fromString(
                "db:ID = $eventId"
                ).expWithParameters(parameters, false));

            DataContext context = DataContext.getThreadDataContext();

            List items = context.performQuery(query);

            // Returns null when no row has this id, and only the first row when several match.
            return items.size() > 0 ? (Audit)items.get(0) : null;
        }
        catch (Exception e)
        {
            throw new AuditException(new EventSysm1023(e));
        }
    }    

    /**
     * findAll the events matching the search pattern
     */
    public Audit[] find(HashMap pm_attributes, Operator pm_operator) 
        throws BaseException
    {
        try
        {            
            // The caller's map is changed in place: a Category value is replaced by a like
            // pattern, so a category with id X becomes "SIDE-%X%", matching type ids that start
            // with "SIDE-" and contain X.
            Category category = (Category)pm_attributes.get("category");
            if (category != null)
               pm_attributes.put("category", "SIDE-%" + category.getId() + "%");

            String message = (String)pm_attributes.get("message");
            // The message text is rewritten by StringTools.prepareStringForSearch before it is
            // bound to the like clause.
            if (message != null)
                pm_attributes.put("message", StringTools.prepareStringForSearch(message));

            // Every clause but the last uses a named parameter; the last lists the ids of zones on
            // which the operator has ZONE_READ, plus 0, so events with zone 0 are also visible.
            SelectQuery query = new SelectQuery(Events.class, Expression.fromString(
                "creationDate between $dateFrom and $dateTo and " + 
                "severity = $severity and " +
                "typeId like $category and " + 
                "typeId = $typeId and " +
                "message like $message and " + 
                "Applications = $Applications and " + 
                "moduleId = $moduleId and " +
                "zone = $zone and " + //this is the origin of the event
                "zone in (" + ZoneServiceFactory.createZoneService().findZoneList(pm_operator, "ZONE_READ") +",0)"
            ));

            // Cayenne's single-argument queryWithParameters drops clauses whose parameter is
            // absent from the map, so a map holding only severity filters on severity and the zone
            // list alone.
            query = query.queryWithParameters(pm_attributes);

            // Descending by creation date, so the newest events come first.
            query.addOrdering("creationDate", false);

            DataContext context = DataContext.getThreadDataContext();

            List items = context.performQuery(query);

            Audit[] list = new Audit[items.size()];

            return (Audit[])items.toArray(list);
        }
        catch (Exception e)
        {
            throw new AuditException(new EventSysm1023(e));
        }
    }    

    /**
     * Persists an event
     */
    public void save(Event pm_event) 
        throws BaseException
    {
        try
        {
            // A child context keeps the new row and its localized relations apart from pending
            // changes in the thread's context.
            DataContext context = getDataContext();
            
            // Without a thread-bound context, the event is only written to the console and the
            // method returns normally.
            if (context == null)
            {
                Console.log("Sorry, no data context available, the event cannot be stored", this.getClass());
                return;
            }
            
            Events event;

            event = (Events) context.createAndRegisterNewObject(Events.class);

            // The related objects come from other contexts and are localized into this one before
            // being set, since Cayenne relationships must join objects of the same context.
            event.setApplications(getApplication(pm_event, context));
            // The module is stored by numeric id, or null when the event names no module.
            event.setModuleId(getModuleId(pm_event, context));
            event.setOperators(getOperator(pm_event, context));
            event.setCreationDate(pm_event.getTime().getInternalTime());
            event.setHostAddress(pm_event.getHostAddress());
            event.setMessage(pm_event.getMessage());
            event.setSeverity(pm_event.getSeverity().toString());
            event.setTypeId(pm_event.getId());
            event.setZone(getZone(pm_event, context));

            // commitChanges on the child context commits the new row; any exception here or above
            // is wrapped in an AuditException.
            context.commitChanges();
        }
        catch (Exception e)
        {
            throw new AuditException(new EventSysm1023(e));
        }
    }
    
    

    private DataContext getDataContext()
    {
        try
        {
            // getThreadDataContext throws IllegalStateException when no context is bound to the
            // current thread, and that becomes a null return for save to check.
            return DataContext.getThreadDataContext().createChildDataContext();
        }
        catch (IllegalStateException e)
        {
            return null;
        }
    }
    
    public Operators getOperator(Event pm_event, DataContext pm_context)
        throws BaseException
    {
        // The operator is looked up by the event's user name.
        Operators operator = (Operators)Operators.get(pm_event.getUserName());
        return (Operators)getPersistent(operator, pm_context);
    }

    public Zones getZone(Event pm_event, DataContext pm_context)
        throws BaseException
    {
        Zones zone = Zones.get(pm_event.getUserZone());
        return (Zones)getPersistent(zone, pm_context);
    }

    private Applications getApplication(Event pm_event, DataContext pm_context) 
        throws BaseException
    {
        // ApplicationServiceImpl.find throws for an unknown application id, so the event is not
        // stored without its application.
        Applications appl = (Applications)new ApplicationServiceImpl().find(pm_event.getApplicationId());
        return (Applications)getPersistent(appl, pm_context);
    }
    
    private Integer getModuleId(Event pm_event, DataContext pm_context) 
        throws BaseException
    {
        // A null module id and the literal "<None>" both mean no module.
        if (pm_event.getModuleId() == null || pm_event.getModuleId().equals("<None>"))
            return null;
        
        // The module is looked up within the event's application, and a null result also yields a
        // null id.
        Modules module = (Modules)new ModuleServiceImpl().find(pm_event.getModuleId(), pm_event.getApplicationId());
        return module != null ? new Integer(module.getId()) : null;
    }

    protected Persistent getPersistent(Persistent pm_persistent, DataContext pm_context)
    {
        // Null passes through, so a null operator, zone or application leaves that relation unset.
        if (pm_persistent == null)
            return null;

        // localObject returns the instance registered in pm_context for the same ObjectId, using
        // the given object as the source.
        return pm_context.localObject(pm_persistent.getObjectId(), pm_persistent);
    }
}
