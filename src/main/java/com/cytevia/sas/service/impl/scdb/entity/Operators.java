/*
 * Operators is the persistent operator entity behind the Operator interface. It turns 0/1 integer
 * columns into booleans and maps fields such as remarks and zones to the interface's names. Static
 * finders run SelectQuery objects against the thread's DataContext to find operators by login
 * name, by database ID, by master zone, or through the groups visible in a zone. getGroups calls
 * the spGetUserGroups stored procedure to get a list of group IDs, loads those Groups rows, and
 * keeps the array in an instance map keyed by login and zone. Query failures are wrapped in
 * BaseException.
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.SecureData;
import com.cytevia.sas.database.SecureQuery;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.GroupServiceFactory;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.auto._Operators;
import com.cytevia.sas.util.SortableItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;
import org.apache.commons.collections.map.HashedMap;

/**
 * @see com.cytevia.sas.service.impl.scdb.entity.auto._Operators
 */
public class Operators extends _Operators implements Operator, SortableItem
{	
	public static final String ADMIN_OPERATOR = "sysadmin";
	
	/**
	 * Per-instance cache of getGroups results, keyed by "spGetUserGroups-<login>-<zone>". It is
	 * never cleared here and lives as long as this object; empty results are not stored in it.
	 */
	private HashMap m_cachedGroups = new HashMap ();	
	
	public String getFullName () 
	{
		// A null first or last name appears as the text "null", because the parts are joined by
		// string concatenation.
		return getFirstName() + " " + getLastName();
	}

	public String getFirstName () {
        return super.getFirstname();
	}

	public String getLastName ()
	{
		return super.getLastname();
	}
	
	/**
	 * Returns the last name only, not the login name or the full name.
	 */
	public String getName ()
	{
		return getLastName();
	}

	public Zone getMasterZone () 
	{
		return super.getZones();
	}

	public Date getPasswordDate () 
	{
		return super.getLastPasswordDate();
	}

	public String getRemark () 
	{
		return super.getRemarks();
	}

	public String getPassword () 
	{
		// Never returns null: a missing password is reported as an empty string.
		return (super.getPassword() == null) ? "":super.getPassword();
	}

	public boolean isEnabled () 
	{
		// getEnabled() must be non-null for the unboxing. Only 1 counts as enabled, so 0, 2 or -1
		// all give false; isLocked and isDeleted follow the same rule.
		if (super.getEnabled().intValue() == 1)
		    return true;
		else
		    return false;
	}

	public boolean isLocked () 
	{
		if (super.getLocked().intValue() == 1)
		    return true;
		else
		    return false;
	}

	public boolean isPasswordExpirationActivated ()
	{
		// Expiration counts as active whenever any passwordExpiration value is stored, whatever
		// that value is.
		if (getPasswordExpiration() != null)
		    return true;
		else
		    return false;
	}

	public String getId () 
    {
        // Unsaved objects have a temporary ObjectId and give null. Saved ones give the "ID" key
        // column from the snapshot as a string, so 42 becomes "42".
        return (getObjectId() == null || getObjectId().isTemporary() ? null:getObjectId().getIdSnapshot().get("ID").toString());
    }
	
	public Date getLastUpdateDate () {
        return super.getLastModifDate();
	}

	public boolean isDeleted() 
	{
		if (super.getDeleted().intValue() == 1)
			return true;
		else
		    return false;
	}	
	
	public static Operator get(String pm_operatorId) throws BaseException
	{
		// Defaults to the named, nocache lookup path of get(String, boolean).
		return get (pm_operatorId, false);
	}
	
	public boolean isSysAdmin ()
	{
		// Exact, case-sensitive match on the login name, so "SysAdmin" is not treated as the
		// admin.
		if (super.getLoginName().compareTo(Operators.ADMIN_OPERATOR) == 0)
			return true;
		
		return false;
	}
	
	public static Operator get(String pm_operatorId, 
													   boolean pm_isRefreshRequired) throws BaseException 
	{
		Operators operator = null;
		
		try 
		{
			// Deleted operators are excluded, so the login name of a deleted account gives null.
			Expression whereClause = Expression.fromString("loginName =$loginName and deleted = 0");
			Map optionsMap = new HashedMap();
			optionsMap.put("loginName", pm_operatorId);

			SelectQuery query = new SelectQuery (Operators.class, whereClause);
			
			query = query.queryWithParameters(optionsMap);

			// When a refresh is required, the query keeps Cayenne's default name and cache policy.
			// Otherwise it is named "Operators<login>" and set to the "nocache" policy.
			if (pm_isRefreshRequired)
			    ;
			else 
			{
				query.setName(new StringBuffer ("Operators").append(pm_operatorId).toString());
				query.setCachePolicy ("nocache");
			}
			
			DataContext dataContext = DataContext.getThreadDataContext();
		    
			List queryResult = dataContext.performQuery(query);
			
			// Only the first row is used if several operators share the login. When no row
			// matches, the result is null rather than an exception.
			operator = (queryResult.size()>0) ? (Operators)queryResult.get(0):null;				
		}
		catch (Exception e)
		{
			// Any failure, such as a bad expression or a database error, is rethrown as
			// BaseException with the cause kept.
			throw new BaseException (e); 
		}
		
		return operator;
	}	
	
	/**
	 * Two operators are equal when they have the same ID. An unsaved operator has no ID and is
	 * equal to itself only.
	 */
	public boolean equals(Object pm_target) 
	{
		if (!(pm_target instanceof Operators))
			return false;
		
		return getId() == null ? this == pm_target : getId().equals(((Operators) pm_target).getId());
	}

	public int hashCode()
	{
		// Matches equals: unsaved objects fall back to identity hashing, so the hash changes once
		// the object is committed and gets an ID. Do not keep an unsaved operator in a hash set
		// across a commit.
		return getId() == null ? super.hashCode() : getId().hashCode();
	}

	public static Operators[] getByMasterZone(String pm_zone_id) throws BaseException
	{
		try 
		{
			HashMap zoneMap = new HashMap ();
			zoneMap.put("Zones", pm_zone_id);
			
			// Matches on the zones relationship, bound through the "Zones" parameter. Unlike get,
			// this does not filter out deleted operators.
			Expression exp = Expression.fromString("Zones = $ Zones");
			SelectQuery query = new SelectQuery (Operators.class, exp);
			query = query.queryWithParameters(zoneMap);
			DataContext context = DataContext.getThreadDataContext();
			List groupItems = context.performQuery(query);

			Operators[] array = new Operators[groupItems.size()];
			
			// The array is sized to the list, so toArray fills and returns it; an empty result
			// gives an empty array.
			return (Operators[]) groupItems.toArray(array);
		}
		catch (Exception e)
		{
			throw new BaseException (new EventSysm1023 (e));
		}			
	}	
	
	/**
	 * @see com.cytevia.sas.service.Operator#getGroups(String)
	 */
	public Group[] getGroups (String pm_zone_id) throws BaseException
	{		
		try 
		{
			String spName = "spGetUserGroups";
			// For example, login "op1" and zone "12" give "spGetUserGroups-op1-12". The same key
			// also names the stored procedure's cache entry.
			String cacheId = new StringBuffer (spName).append("-").append(getLoginName()).append("-").append(pm_zone_id).toString();
			
			Object cachedGroup = m_cachedGroups.get(cacheId);
			
			// A cache hit returns the very array stored earlier, so a caller that changes it also
			// changes the cached copy.
			if (cachedGroup != null) // Get from cache
					return (Group []) cachedGroup;
			else 
			{
				SecureQuery secQry = new SecureQuery (spName);
				
				secQry.addParameter("@pi_operator", getLoginName());
				secQry.addParameter("@pi_zone_id", pm_zone_id);
				secQry.addParameter("@pi_resultset", "1");
				secQry.setCachePolicy(cacheId, "localcache");
				
				DataContext context = DataContext.getThreadDataContext();
				
				SecureData data = secQry.execute(context);
				
				// The procedure reports the operator's group IDs in the @po_grouplist output
				// parameter; no result set is read here.
				Object result = data.getOutputParameter("@po_grouplist");
 				
				String retour = (result != null ? result.toString():null);
				
				// A null or empty list gives an empty array and is not cached, so the procedure
				// runs again on the next call.
				if (retour == null || retour.length() == 0)
					return new Group [0]; 
				else
				{
					// The list is placed inside an IN clause, so "3,7" gives "db:ID in (3,7)".
					Expression exp = Expression.fromString(new StringBuffer ("db:ID in (").append(retour).append(")").toString());
				
					SelectQuery query = new SelectQuery (Groups.class, exp);

					List groupItems = context.performQuery(query);
					
					Groups[] array =  new Groups[groupItems.size()];
					
					// toArray fills the exactly sized array, so the cached value and the returned
					// value are the same array.
					m_cachedGroups.put(cacheId, groupItems.toArray(array));
					
					return array;
				}
			}
		}
		catch (Exception e)
		{
			throw new BaseException (new EventSysm1023 (e));
		}		
	}
	
	public boolean isMemberOfZone (String pm_zone_id)
	{
		try 
		{
			boolean bFind = false;
			
			// Every profile of this operator is checked, with no early exit. Profiles with no
			// master zone are skipped.
			Profile[] profile = ProfileServiceFactory.createProfileService().findProfiles(this);
			
			for (int i = 0; i < profile.length; i++) 
				if (profile[i].getMasterZone() != null && profile[i].getMasterZone().getId().compareTo(pm_zone_id) == 0)
					bFind = true;
			
			return bFind;			
		}
		catch (BaseException e)
		{
			// A failed profile lookup is reported as non-membership instead of being passed on.
			return false;
		}
	}

	public static Operator getById(String pm_operatorId) throws BaseException
	{
		Operators operator = null;
		
		try 
		{
			
			DataContext dataContext = DataContext.getThreadDataContext();
			
			// Looks up by primary key rather than by login, and still skips deleted rows.
			Expression whereClause = Expression.fromString("db:ID = $operatorId and deleted = 0");
			Map optionsMap = new HashedMap();
			optionsMap.put("operatorId", pm_operatorId);
			SelectQuery query = new SelectQuery (Operators.class, whereClause);			
			query = query.queryWithParameters(optionsMap);
			query.setName(new StringBuffer ("OperatorById_").append(pm_operatorId).toString());
			// Unlike get, this result goes to the local cache under "OperatorById_<id>", so
			// repeated calls can be answered from that cache.
			query.setCachePolicy("localcache");
			
			List queryResult = dataContext.performQuery(query);
			
			operator = (queryResult.size()>0) ? (Operators)queryResult.get(0):null;				 
		}
		catch (Exception e)
		{
			throw new BaseException (e); 
		}
		
		return operator;
	}
	
	public static Operators[] getAllInZone(String pm_zone_id, Operator pm_operator) throws BaseException		
	{
		try 
		{
			HashMap groupMap = new HashMap ();
			DataContext context = DataContext.getThreadDataContext();
			// Only the groups that the group service returns for the given operator and zone are
			// walked.
			Group [] group = GroupServiceFactory.createGroupService().find(pm_operator, Zones.get(pm_zone_id));
			ArrayList groupItems = new ArrayList ();
			
			for (int i = 0; i < group.length; i++) 
			{
				// A single map is reused: each pass overwrites the "Groups" value with the current
				// group's ID.
				groupMap.put("Groups", group[i].getId());
				
				Expression exp = Expression.fromString("Groups = $ Groups");
				SelectQuery query = new SelectQuery (GroupMembers.class, exp);
				query = query.queryWithParameters(groupMap);
				
				List nestGroupItems = context.performQuery(query);
				for (int j = 0; j < nestGroupItems.size(); j++)
				{  
					// An operator who belongs to several of these groups is added once per group,
					// so the result can hold duplicates.
					Operator operator = ((GroupMembers)(nestGroupItems.get(j))).getOperatorMembers();
					// Is operator deleted one ? A row that holds a group has no operator.
					if (operator != null && !operator.isDeleted())
						groupItems.add(((GroupMembers)(nestGroupItems.get(j))).getOperatorMembers());
				}
			}	
			
			Operators[] array = new Operators[groupItems.size()];
			
			return (Operators[])groupItems.toArray (array);
		}
		catch (Exception e)
		{
			throw new BaseException (new EventSysm1023 (e));
		}			
	}	
}
