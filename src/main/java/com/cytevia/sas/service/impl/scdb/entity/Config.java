/*
 * Reads one configuration value, keyed by application id, section name and variable name, from the
 * Config entity through a parameterized, locally cached Cayenne query on the thread's data
 * context.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.impl.scdb.entity.auto._Config;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.collections.map.HashedMap;

public class Config extends _Config {
    public Config() {
        super();
    }
    public static String getValue(String pm_applicationId,String pm_sectionName, String pm_valueName) {
	
    try{       
	
	
		// The three $ placeholders are filled from the parameters map by queryWithParameters
		// below, which returns a new bound query; only that bound query is executed.
		Expression exp = Expression.fromString("application =$application "+
										" and sectionName =$sectionName"+
										" and variableName =$variableName");
		Map parameters = new HashedMap();
		parameters.put("application", pm_applicationId);
		parameters.put("sectionName", pm_sectionName);
		parameters.put("variableName", pm_valueName);
		
        SelectQuery query = new SelectQuery(Config.class, exp);
		SelectQuery boundQuery = query.queryWithParameters(parameters);
		// Cache key joins all three inputs with hyphens, e.g. application "7", section "mail",
		// variable "host" gives "Config-7-mail-host".
		boundQuery.setName("Config-" + pm_applicationId + "-" + pm_sectionName +"-" + pm_valueName);
		boundQuery.setCachePolicy("localcache");
		DataContext dataContext = DataContext.getThreadDataContext();
		List objs = dataContext.performQuery(boundQuery);	
		// With several matches the first row's value wins; any exception is printed and swallowed,
		// so null means either no matching row or a failure.
		if(objs.size() > 0)
			return ((Config)objs.get(0)).getVariableValue();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	return null;
	
	}
}
