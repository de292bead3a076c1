/*
 * Entity for named grant rights, with constants for the right names. get looks one right up by
 * name through the thread's DataContext.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.entity.auto._ProfileGrantRights;
import com.cytevia.sas.util.SortableItem;

import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.collections.map.HashedMap;

public class ProfileGrantRights extends _ProfileGrantRights implements SortableItem
{
	/**
	 * Names to pass to get; for example, get(RIGHT_READ, false) looks for the row named "READ".
	 */
	public static final String RIGHT_START_APPL = "START_APPL";
	public static final String RIGHT_START_MODULE = "START_MODULE";
	public static final String RIGHT_START_FUNCTION = "START_FUNCTION";
	public static final String RIGHT_EXECUTE = "EXECUTE";
	public static final String RIGHT_READ = "READ";
	public static final String RIGHT_WRITE = "WRITE";
	public static final String RIGHT_ZONE_READ = "ZONE_READ";
	public static final String RIGHT_ZONE_WRITE = "ZONE_WRITE";
		
    public String getId () 
    {
        // Null for unsaved rows; otherwise the "ID" key column as a string.
        return (getObjectId() == null || getObjectId().isTemporary() ? null:getObjectId().getIdSnapshot().get("ID").toString());
    }
	
	public static ProfileGrantRights get(String pm_name, 
													   boolean pm_isRefreshRequired) throws BaseException 
	{
		ProfileGrantRights grantRight = null;
		
		try 
		{
			Expression whereClause = Expression.fromString("name =$name");
			Map optionsMap = new HashedMap();
			optionsMap.put("name", pm_name);

			SelectQuery query = new SelectQuery (ProfileGrantRights.class, whereClause);
			
			query = query.queryWithParameters(optionsMap);

			// With a refresh, the query keeps its default name and caching. Otherwise it is named
			// "ProfilesGrantRights<name>" and set to "nocache".
			if (pm_isRefreshRequired)
			    ;
			else 
			{
				query.setName(new StringBuffer ("ProfilesGrantRights").append(pm_name).toString());
				query.setCachePolicy ("nocache");
			}
			
			DataContext dataContext = DataContext.getThreadDataContext();
		    
			List queryResult = dataContext.performQuery(query);
			
			// The first match wins and no match gives null; any failure becomes a BaseException.
			grantRight = (queryResult.size()>0) ? (ProfileGrantRights)queryResult.get(0):null;				
		}
		catch (Exception e)
		{
			throw new BaseException (e); 
		}
		
		return grantRight;
	}		
}
