/*
 * Loads the mask rows of one profile and caches the list locally under "ProfileMasks-<profile
 * id>".
 */
package com.cytevia.sas.service.impl.scdb.entity;

import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.impl.scdb.entity.auto._ProfileMasks;

import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class ProfileMasks extends _ProfileMasks 
{
	public static List find (Profile pm_profile)
	{
		// The profile ID is written into the expression text, so ID 5 gives "profileId = 5". A
		// null profile throws before any query runs.
		SelectQuery query = new SelectQuery (ProfileMasks.class, 
												Expression.fromString (new StringBuffer ("profileId = ").append(pm_profile.getId())
												.toString()));				
		query.setName (new StringBuffer ("ProfileMasks-")
									.append(pm_profile.getId()).toString());
		
		query.setCachePolicy("localcache");

		DataContext context = DataContext.getThreadDataContext();
		
		List res = context.performQuery(query);
		
		return res;			
	}
}
