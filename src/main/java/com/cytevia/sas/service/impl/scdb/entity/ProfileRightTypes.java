/*
 * Entity for right types (application, module, function, zone), looked up by name through an
 * optionally named "nocache" query.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.entity.auto._ProfileRightTypes;
import com.cytevia.sas.util.SortableItem;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.collections.map.HashedMap;

public class ProfileRightTypes extends _ProfileRightTypes implements SortableItem {

	/**
	 * Type names to pass to get; for example, TYPE_ZONE looks for the row named "ZONE".
	 */
	public static final String TYPE_APPLICATION = "APPLICATION";
	public static final String TYPE_MODULE = "MODULE";
	public static final String TYPE_FUNCTION = "FUNCTION";
	public static final String TYPE_ZONE = "ZONE";
	
    public String getId () 
    {
        // Null for unsaved rows; otherwise the "ID" key column as a string.
        return (getObjectId() == null || getObjectId().isTemporary() ? null:getObjectId().getIdSnapshot().get("ID").toString());
    }
	
	public static ProfileRightTypes get(String pm_name, 
													   boolean pm_isRefreshRequired) throws BaseException 
	{
		ProfileRightTypes rightType = null;
		
		try 
		{
			Expression whereClause = Expression.fromString("name =$name");
			Map optionsMap = new HashedMap();
			optionsMap.put("name", pm_name);

			SelectQuery query = new SelectQuery (ProfileRightTypes.class, whereClause);
			
			query = query.queryWithParameters(optionsMap);

			// Without a refresh, the query is named "ProfilesRightTypes<name>" and set to
			// "nocache". With a refresh, both stay at their defaults.
			if (pm_isRefreshRequired)
			    ;
			else 
			{
				query.setName(new StringBuffer ("ProfilesRightTypes").append(pm_name).toString());
				query.setCachePolicy ("nocache");
			}
			
			DataContext dataContext = DataContext.getThreadDataContext();
		    
			List queryResult = dataContext.performQuery(query);
			
			// Returns the first matching row, or null when none matches; any failure is wrapped in
			// BaseException.
			rightType = (queryResult.size()>0) ? (ProfileRightTypes)queryResult.get(0):null;				
		}
		catch (Exception e)
		{
			throw new BaseException (e); 
		}
		
		return rightType;
	}		
}
