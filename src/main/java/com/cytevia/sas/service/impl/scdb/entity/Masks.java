/*
 * Mask entity with static Cayenne lookups on the data context bound to the current thread. findAll
 * turns an application name into its id through the application service and lists that
 * application's masks, while findByName returns the first mask with a given name. Both use locally
 * cached named queries and rethrow any failure as MaskException wrapping an EventSysm1023 event.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.authorization.ApplicationServiceFactory;
import com.cytevia.sas.service.authorization.Mask;
import com.cytevia.sas.service.authorization.MaskException;
import com.cytevia.sas.service.impl.scdb.entity.auto._Masks;
import com.cytevia.sas.util.SortableItem;

import java.util.Collections;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class Masks extends _Masks implements Mask, SortableItem
{
    public Masks() {
        super();
    }
    
    public String getId() {
        if(getObjectId() ==null || getObjectId().isTemporary() ) return null;
        return this.getObjectId().getIdSnapshot().get("ID").toString();    
    }
    public static Masks[] findAll(String pm_applicationName) throws BaseException
    {
        try    {      
            // The application name is resolved to its id through the application service and the
            // id is written into the expression; if find returns null, getId throws and the catch
            // below turns it into MaskException.
            String eval = "application = " + ApplicationServiceFactory.createApplicationService().find(pm_applicationName).getId();
            Expression exp = Expression.fromString(eval);
            
            SelectQuery query = new SelectQuery(Masks.class, exp);
            // The service lookup runs a second time to build the cache key, e.g. application id 3
            // gives "MaskList-3", so each application's mask list is cached separately.
            query.setName("MaskList-" + ApplicationServiceFactory.createApplicationService().find(pm_applicationName).getId());
            query.setCachePolicy("localcache");
            DataContext dataContext = DataContext.getThreadDataContext(); 
            List objs = dataContext.performQuery(query);
            Masks[] grps =  new Masks[objs.size()];
            return (Masks[])objs.toArray(grps);
        } catch(Exception e) {
            throw new MaskException(new EventSysm1023(e));
        }
    }
    public static Masks findByName(String pm_maskName) throws BaseException{
        try    {                            
            // the name is bound as a parameter instead of being pasted into the expression
            String eval = "name = $name"; 
            Expression exp = Expression.fromString(eval)
                    .expWithParameters(Collections.singletonMap("name", pm_maskName));
            
            SelectQuery query = new SelectQuery(Masks.class, exp);
            // Cache key is "Mask" followed by the name, so each mask name keeps its own cached
            // result.
            query.setName("Mask" + pm_maskName);
            query.setCachePolicy("localcache");
            DataContext dataContext = DataContext.getThreadDataContext();             
            List objs = dataContext.performQuery(query);
            // If several masks share the name the first one wins; no match returns null.
            if(objs.size() > 0)
                return (Masks)objs.get(0);
            return null;
        } catch(Exception e) {
            throw new MaskException(new EventSysm1023(e));
       }
    }      
}
