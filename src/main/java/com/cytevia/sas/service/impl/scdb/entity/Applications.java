/*
 * Persistent application record built on the generated _Applications base, with lookups that run
 * on the Cayenne data context bound to the current thread. Each finder builds a SelectQuery, runs
 * it through DataContext.getThreadDataContext(), and turns the result list into an array or a
 * single entity. The named finders are cached locally under their query name. Failures in findAll
 * and findByName come out as ApplicationException wrapping an EventSysm1023 event, while get wraps
 * them in a plain BaseException. findModules uses this record's own key to fetch its Modules.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.ApplicationException;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.impl.scdb.entity.auto._Applications;
import com.cytevia.sas.util.resource.Util;
import com.cytevia.sas.util.SortableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class Applications  extends _Applications implements Application, SortableItem {
    public Applications() {
        super();
    }
    /**
     * Reads the primary key from the ObjectId snapshot under the "ID" column; objects not yet
     * committed have a temporary ObjectId and get null, so callers must allow for null.
     */
    public String getId() {
        if(getObjectId() ==null || getObjectId().isTemporary() ) return null;
        return this.getObjectId().getIdSnapshot().get("ID").toString();    
    }    
    /**
     * Looks up the "Application" message bundle with key name + "Application", e.g. name "Billing"
     * gives key "BillingApplication", and falls back to the stored name when no such message is
     * defined.
     */
    public String getLocalName() {
        if( Util.isMessageDefined("Application", getName()+"Application"))
            return (Util.getDisplayMessage("Application", getName()+"Application"));
        else
            return getName();        
    }
    
    public static Applications[] findAll() throws BaseException
    {
        try   {      
            SelectQuery query = new SelectQuery(Applications.class);
            // The query name is the key for the local cache set on the next line, so later calls
            // with the same name can be answered from that cache.
            query.setName("ApplicationList");
            query.setCachePolicy("localcache");
            DataContext dataContext = DataContext.getThreadDataContext(); 
            List objs = dataContext.performQuery(query);
            // Passing a presized typed array makes toArray return an Applications[] rather than
            // Object[], which the cast relies on; an empty result gives a zero-length array.
            Applications[] applications =  new Applications[objs.size()];
            return (Applications[])objs.toArray(applications);
        } catch(Exception e) {
            throw new ApplicationException(new EventSysm1023(e));
        }
    }   
    public static Applications findByName(String pm_applicationName) throws BaseException{
        try    {                            
            // the name is bound as a parameter instead of being pasted into the expression
            String eval = "name = $name";
            Expression exp = Expression.fromString(eval)
                    .expWithParameters(Collections.singletonMap("name", pm_applicationName));
    
            SelectQuery query = new SelectQuery(Applications.class, exp);
            // The cache key includes the name, so each distinct name keeps its own cached result.
            query.setName("Application" + pm_applicationName);
            query.setCachePolicy("localcache");
            DataContext dataContext = DataContext.getThreadDataContext();             
            List objs = dataContext.performQuery(query);
            // If several rows share the name only the first is returned; no match gives null
            // rather than an exception.
            if(objs.size() > 0)
                return (Applications)objs.get(0);
            return null;
        } catch(Exception e) {
            throw new ApplicationException(new EventSysm1023(e));
        }
    }

    
    public static Applications[] get() throws BaseException{
            
        try    {    
            // Unlike findAll, this query sets no name or cache policy and leaves out the row named
            // PROFILINGSQLCORE; errors are wrapped in BaseException instead of
            // ApplicationException.
            Expression exp = Expression.fromString("name not in ('PROFILINGSQLCORE')");
            
            SelectQuery query = new SelectQuery(Applications.class, exp);
            DataContext dataContext = DataContext.getThreadDataContext();             
            List objs = dataContext.performQuery(query);            
            Applications[] applications = new Applications[objs.size()];
            return (Applications[])objs.toArray(applications);
        } catch(Exception e) {
            throw new BaseException(e);
        }
    }
    public Module[] findModules()
    {    
    List items = new ArrayList();
            
    // Matches modules on the raw APPLICATION_ID column with this record's key written into the
    // expression as a bare number; nothing here catches query exceptions, unlike the static
    // finders.
    String eval = "db:APPLICATION_ID = " + this.getId();
    Expression exp = Expression.fromString(eval);
    
        SelectQuery query = new SelectQuery(Modules.class, exp);
        DataContext dataContext = DataContext.getThreadDataContext();
    
    // Each result is copied into a list before the typed Modules[] is built and returned as
    // Module[].
    Iterator iter = dataContext.performQuery(query).iterator();    
    while(iter.hasNext()){
        items.add((Modules)iter.next());
    }    
    Modules[] modules = new Modules[items.size()];
    return (Modules[])items.toArray(modules); 
    }
}
