/*
 * Profiles is the persistent profile entity behind the Profile interface, mapping 0/1 columns to
 * booleans and remarks and zones to the interface's names. Static get methods find one non-deleted
 * profile by name, or list all non-deleted profiles, through the thread's DataContext, and wrap
 * failures in BaseException. Equality and hashing follow the database ID, and the natural ordering
 * follows the name. Write access to the master zone is decided by the profile service.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.auto._Profiles;
import com.cytevia.sas.util.SortableItem;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.collections.map.HashedMap;

public class Profiles extends _Profiles implements Profile, Comparable, SortableItem
{
	/**
	 * Profile names to pass to get(String); for example, get(ADMIN_PROFILE) looks for the row
	 * named "[Administrators Profile]".
	 */
	public static final String DEFAULT_PROFILE = "[Default Profile]";
	public static final String ADMIN_PROFILE = "[Administrators Profile]";
	public static final String SWF_PROFILE = "SWF";
	
    public String getId () 
    {
        return (getObjectId() == null || getObjectId().isTemporary() ? null:getObjectId().getIdSnapshot().get("ID").toString());
    }
	
	/**
	 * Profiles are equal when their IDs match. An unsaved profile has no ID and is equal to itself
	 * only. Any object that is not a Profiles gives false.
	 */
	public boolean equals (Object pm_object)
	{
		if (pm_object instanceof Profiles)
		    return getId() == null ? this == pm_object : getId().equals(((Profiles)pm_object).getId());
		else
		    return false;
	}

	public int hashCode ()
	{
		// Consistent with equals: unsaved profiles use identity hashing, and the hash changes once
		// an ID is assigned.
		return getId() == null ? super.hashCode() : getId().hashCode();
	}
	
    public static Profile get (String pm_profileId) throws BaseException
    {
        // Defaults to the named, nocache query path.
        return get (pm_profileId, false);
    }
    
	public static Profile get (String pm_profileId, 
                            	    boolean pm_isRefreshNeeded) throws BaseException
	{		
		Profiles profile = null;
		
		try 
		{
			// pm_profileId is matched against the name column, not the ID, and deleted profiles
			// are excluded.
			Expression whereClause = Expression.fromString("name =$name and deleted = 0");
			Map optionsMap = new HashedMap();
			optionsMap.put("name", pm_profileId);

			SelectQuery query = new SelectQuery (Profiles.class, whereClause);
			
			query = query.queryWithParameters(optionsMap);

			// With a refresh, the query keeps its default name and caching. Otherwise it is named
			// "Profiles<name>" and set to "nocache".
			if (pm_isRefreshNeeded)
			    ;
			else 
			{
				query.setName(new StringBuffer ("Profiles").append(pm_profileId).toString());
				query.setCachePolicy ("nocache");
			}
			
			DataContext dataContext = DataContext.getThreadDataContext();
		    
			List queryResult = dataContext.performQuery(query);
			
			// Returns the first match, or null when none exists.
			profile = (queryResult.size()>0) ? (Profiles)queryResult.get(0):null;				
		}
		catch (Exception e)
		{
			throw new BaseException (e); 
		}
		
		return profile;
	}
	
	public static Profiles[] get () throws BaseException 
	{
		List queryResult = null;
		Profiles[] profiles = null;
		
		try 
		{
			
			Expression whereClause = Expression.fromString("deleted = 0");

			SelectQuery query = new SelectQuery (Profiles.class, whereClause);
			
			DataContext dataContext = DataContext.getThreadDataContext();
		    
			queryResult = dataContext.performQuery(query);
			
			// When there are no rows, the result is an empty array; it is never null on success.
			profiles = new Profiles [queryResult.size()];
			
			profiles = (Profiles[])queryResult.toArray (profiles);
		}
		catch (Exception e)
		{
			throw new BaseException (e); 
		}				
		
		return profiles;
	}
	
	public Date getLastUpdateDate() 
	{
		return super.getLastModifDate();
	}

	public Zone getMasterZone() 
	{
		return super.getZones();
	}

	public String getRemark() 
	{
		return super.getRemarks();
	}

	public boolean isDeleted()
	{
		// getDeleted() must be non-null. Only 1 means deleted, as in isEnabled and isStandard.
		if (super.getDeleted().intValue() == 1)
		   return true;
		else
		   return false;
	}

	public boolean isEnabled()
	{
		if (super.getEnabled().intValue() == 1)
		    return true;
		else
		    return false;		
	}

	public boolean isStandard ()
	{
		if (super.getStandard().intValue() == 1)
		    return true;
		else
		    return false;		
	}
	
	/**
	 * Checks whether this profile has write access on its master zone
	 */
	public boolean hasMasterZoneWriteAccess () throws BaseException
	{
		// Passes the master zone relation and this profile to the profile service, which makes the
		// decision; its BaseException is passed on.
		return ProfileServiceFactory.createProfileService().hasWriteZoneAccess(
												super.getZones(), this);
	}

	/**
	 * Compare alphabetically
	 */
	public int compareTo(Object pm_compared) {
		// Any non-Profiles argument gives -1, so this profile is ordered before it. Names compare
		// case-sensitively, so "B" comes before "a".
		if (!(pm_compared instanceof Profiles)) return -1;
		
		return (getName().compareTo(((Profiles) pm_compared).getName()));
	}
}
