/*
 * Module entity, ordered by name, with static finders that look modules up by name and application
 * name, by module id and application id, by application id alone, or all at once. Each finder
 * builds a Cayenne SelectQuery, names it for the local cache, runs it on the data context bound to
 * the current thread, and wraps any failure in ModuleException carrying an EventSysm1023 event.
 * Instance methods link a module back to its application and fetch its functions. Localized names
 * come from the Application message bundle.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.authorization.ModuleException;
import com.cytevia.sas.service.authorization.ModuleFunction;
import com.cytevia.sas.service.impl.scdb.ApplicationServiceImpl;
import com.cytevia.sas.service.impl.scdb.entity.auto._Modules;
import com.cytevia.sas.util.resource.Util;
import com.cytevia.sas.util.SortableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class Modules extends _Modules implements Module, Comparable, SortableItem{
	public Modules() {
		super();
	}
	public Application getApplication() 
	{
		return super.getApplications();
	}
	public ModuleFunction[] findFunctions() 
	{
		List items = new ArrayList();	    	
		// Filters on both the application and module key columns, with the application id quoted
		// and the module id bare; the query is not cached, and its errors are not caught here.
		String eval = "db:APPLICATION_ID = '" + this.getApplication().getId() + "'"+
						" and db:MODULE_ID = "+this.getId(); 
		Expression exp = Expression.fromString(eval);
		
		SelectQuery query = new SelectQuery(ModuleFunctions.class, exp);
		DataContext dataContext = DataContext.getThreadDataContext();
		
		// Each result is copied into a list, then into a ModuleFunctions[] returned as
		// ModuleFunction[].
		Iterator iter = dataContext.performQuery(query).iterator();	
		while(iter.hasNext()){
			items.add((ModuleFunctions)iter.next());
		}	
		ModuleFunctions[] functions = new ModuleFunctions[items.size()];
		return (ModuleFunctions[])items.toArray(functions); 	
	}
	/**
	 * Display name comes from key name + "Module", e.g. "Reports" gives "ReportsModule", falling
	 * back to the stored name.
	 */
	public String getLocalName() {
	  if( Util.isMessageDefined("Application", this.getName()+"Module"))
			return (Util.getDisplayMessage("Application", this.getName()+"Module"));
		else
			return this.getName();		
	}
	public String getId() 
	{
		// Uncommitted modules have a temporary ObjectId and no usable key, so they return null.
		if(this.getObjectId() ==null || this.getObjectId().isTemporary() ) 
			return null;
		return this.getObjectId().getIdSnapshot().get("ID").toString();	
	
	}
	public static Modules findByName(String pm_moduleName, String pm_applicationName) throws BaseException{
		try	{							
			// A new ApplicationServiceImpl resolves the application name to its id; if it returns
			// null, getId throws and the catch turns that into ModuleException.
			Application application = new ApplicationServiceImpl().find(pm_applicationName);
			// the module name is bound as a parameter instead of being pasted into the expression
			String eval = "name = $name" +
					      " and Applications = "+application.getId();   
			Expression exp = Expression.fromString(eval)
					.expWithParameters(Collections.singletonMap("name", pm_moduleName));
			
		SelectQuery query = new SelectQuery(Modules.class, exp);
		// Cache key carries both names, e.g. "ModuleReports-Billing", so the same module name
		// under two applications is cached separately.
		query.setName("Module" + pm_moduleName + "-" + pm_applicationName);
		query.setCachePolicy("localcache");
		DataContext dataContext = DataContext.getThreadDataContext();             
		List objs = dataContext.performQuery(query);
		// The first match wins; no match gives null.
		if(objs.size() > 0)
			return (Modules)objs.get(0);
			return null;
		} catch(Exception e) {
			throw new ModuleException(new EventSysm1023(e));
		}
	}   
public static Modules findById(String pm_moduleId, String pm_applicationId) 
			throws BaseException{
		try	{							
			
			String eval = "db:ID = $moduleId" +
					      " and db:APPLICATION_ID = $applicationId";   
			Map parameters = new HashMap();
			parameters.put("moduleId", pm_moduleId);
			// The application id is trimmed and parsed to a Long so it binds as a number, while
			// the module id stays a String; a null or non-numeric application id throws here and
			// ends in ModuleException.
			parameters.put("applicationId", Long.valueOf(pm_applicationId.trim()));
			Expression exp = Expression.fromString(eval).expWithParameters(parameters);
			
		SelectQuery query = new SelectQuery(Modules.class, exp);
		// Cache key is "Module" + module id + "-" + application id, e.g. "Module5-2".
		query.setName("Module" + pm_moduleId + "-" + pm_applicationId);
		query.setCachePolicy("localcache");
		DataContext dataContext = DataContext.getThreadDataContext();             
		List objs = dataContext.performQuery(query);
		if(objs.size() > 0)
			return (Modules)objs.get(0);
			return null;
		} catch(Exception e) {
			throw new ModuleException(new EventSysm1023(e));
		}
	} 
	public static Modules[] findAll() throws BaseException
	{
		try    {      
			SelectQuery query = new SelectQuery(Modules.class);
			// Every module of every application is cached under the single name "ModuleList".
			query.setName("ModuleList");
			query.setCachePolicy("localcache");
			DataContext dataContext = DataContext.getThreadDataContext(); 
			List objs = dataContext.performQuery(query);
			Modules[] modules =  new Modules[objs.size()];
			return (Modules[])objs.toArray(modules);

			} catch(Exception e) {
				throw new ModuleException(new EventSysm1023(e));
			}
		}   
public static Modules[] find(String pm_applicationId) 
			throws BaseException{
		try{
			// A null or empty id returns an empty array without running a query.
			if(pm_applicationId == null || pm_applicationId.length() == 0)
				return new Modules[0];
			String eval = "db:APPLICATION_ID = $applicationId";	    
			
			Expression exp = Expression.fromString(eval)
					.expWithParameters(Collections.singletonMap("applicationId", Long.valueOf(pm_applicationId.trim())));

			SelectQuery query = new SelectQuery(Modules.class, exp);
			// Cache key appends the id, e.g. "ModuleList4", which keeps it apart from findAll's
			// plain "ModuleList".
			query.setName("ModuleList" + pm_applicationId);
			query.setCachePolicy("localcache");
			DataContext dataContext = DataContext.getThreadDataContext(); 
		
			List objs = dataContext.performQuery(query);
			Modules[] modules =  new Modules[objs.size()];
			return (Modules[])objs.toArray(modules);

		} catch(Exception e) {
			throw new ModuleException(new EventSysm1023(e));
		}
	}
	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object pm_compared) {
		// Anything that is not a Modules, null included, gives -1, so this module sorts before it;
		// otherwise names compare case-sensitively with String.compareTo, and a null name on this
		// module throws.
		if(!(pm_compared instanceof Modules))
			return -1;
		return getName().compareTo(((Modules)pm_compared).getName());
	}

}
