/*
 * Module function entity that maps its generated relationships onto the ModuleFunction interface
 * and lists the functions of a module. find filters on both the module and application key columns
 * and caches the result under a name built from both ids. Display names come from the Application
 * message bundle.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.authorization.ModuleFunction;
import com.cytevia.sas.service.impl.scdb.entity.auto._ModuleFunctions;
import com.cytevia.sas.util.resource.Util;
import com.cytevia.sas.util.SortableItem;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class ModuleFunctions extends _ModuleFunctions implements ModuleFunction, SortableItem
{
    public ModuleFunctions() {
        super();
    }
    public Application getApplication() {
        return super.getApplications();
    }    
     public String getId() {
        if(getObjectId() ==null || getObjectId().isTemporary() ) return null;
        return this.getObjectId().getIdSnapshot().get("ID").toString();    
    }
    public Module getModule() {
        return super.getModules();
    }    
    public static List find(Module pm_module) {
        // The module id is quoted as a string while the application id is left bare; pm_module and
        // its application must be non-null or this throws before any query runs.
        String eval = "db:MODULE_ID = '" + pm_module.getId() + "'"+
                 " and db:APPLICATION_ID = " + pm_module.getApplication().getId(); 
        Expression exp = Expression.fromString(eval);
        
        SelectQuery query = new SelectQuery(ModuleFunctions.class, exp);
        // Cache key pairs both ids, e.g. module 5 in application 2 gives "ModuleFunction5-2".
        query.setName("ModuleFunction" + pm_module.getId() + "-" + pm_module.getApplication().getId());
        query.setCachePolicy("localcache");
        DataContext dataContext = DataContext.getThreadDataContext();             
        // Returns the Cayenne result list as is, unlike Modules.findFunctions which copies it into
        // an array; exceptions are not caught here.
        List objs = dataContext.performQuery(query);
        return objs;
    }
    /**
     * Display name comes from key name + "Function" in the Application bundle, falling back to the
     * stored name.
     */
    public String getLocalName() {
      if( Util.isMessageDefined("Application", getName()+"Function"))
            return (Util.getDisplayMessage("Application", getName()+"Function"));
        else
            return getName();            
    }
	/**
	 * Exposes the generated profileGrantRights relationship under the name getGrantRight.
	 */
	public ProfileGrantRights getGrantRight() {
		return super.getProfileGrantRights();
	}
    
}
