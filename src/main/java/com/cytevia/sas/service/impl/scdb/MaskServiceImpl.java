/*
 * Looks up authorization masks and their links to profiles. Plain lookups delegate to static
 * finders on the Masks entity. Profile-based lookups query ProfileMasks rows by profile id and
 * resolve each one to its Masks row. The available set is all masks of an application minus those
 * already linked to the profile. Failures in the profile-based lookups are wrapped in
 * MaskException with a system event.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.security.EventSecu1003;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.authorization.Mask;
import com.cytevia.sas.service.authorization.MaskException;
import com.cytevia.sas.service.authorization.MaskService;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.Masks;
import com.cytevia.sas.service.impl.scdb.entity.ProfileMasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

public class MaskServiceImpl extends BaseOrmService 
	implements MaskService {
	
	public Mask[] findAll(String pm_applicationName) 
		throws BaseException {
			
		Mask[] masks = Masks.findAll(pm_applicationName);
			
		return masks;
		
	}
	
	public Mask find(String pm_maskName) 
		throws BaseException {

		Mask mask = Masks.findByName(pm_maskName);
		// An unknown name raises a MaskException carrying the name, so callers never receive null.
		if (mask == null)
			throw new MaskException(
				new EventSecu1003(pm_maskName));
			
		return mask;
		
	}
	
	public Mask[] findMasks(Profile pm_profile)
		throws BaseException {

		try {		

			// A null profile yields an empty array rather than an error.
			if (pm_profile == null) {
				return new Masks[0];
			}

			List maskList = new ArrayList();

			SelectQuery pmSelQuery = new SelectQuery(
				ProfileMasks.class,
				Expression.fromString(
				new StringBuffer()
				.append("profileId = ")
				.append(pm_profile.getId()).toString()));
			DataContext context = DataContext.getThreadDataContext();
			List registeredProfileMasks = 
				context.performQuery(pmSelQuery);

			Iterator iter = registeredProfileMasks.iterator();
				
			while (iter.hasNext()) {

				ProfileMasks profileMask = 
					(ProfileMasks)iter.next();

				// Each link costs one more query, which resolves its mask id to the Masks row.
				pmSelQuery = new SelectQuery(
					Masks.class,
					Expression.fromString(
					new StringBuffer()
					.append("db:ID=")
					.append(profileMask.getMaskId())
					.toString()));
				context = DataContext.getThreadDataContext();
				List registeredMasks = 
					context.performQuery(pmSelQuery);				
				Iterator iterator = registeredMasks.iterator(); 
				// Takes the first match only. A link whose mask id has no row makes next() throw
				// NoSuchElementException, which becomes a MaskException.
				maskList.add((Masks)iterator.next());
			}

			Masks[] masks = new Masks[maskList.size()];

			return (Masks[])maskList.toArray(masks);					
			
		}
		catch(Exception e) {
			throw new MaskException(new EventSysm1023(e));
		}
		
	}	
	
	public Mask[] findAvailableMasks(Profile pm_profile,String pm_applicationName)
		throws BaseException {

		try {	
		
			//if profile is null I cannot return an empty array
			//to indicate a null profile the application name is 
			//needed, so I have to return a filled array
		
			//find all list	
			List allMasks = new ArrayList(
				Arrays.asList(Masks.findAll(pm_applicationName)));	

			//find working list
			List workingMasks = Arrays.asList(findMasks(pm_profile));
				
			Iterator iter = workingMasks.iterator();
			while (iter.hasNext()) {
				// Removes by equals, one occurrence per linked mask, and ignores linked masks that
				// belong to other applications. With masks [A, B, C] and a link to B, the result
				// is [A, C].
				allMasks.remove(iter.next());
			}

			Mask[] available = new Mask[allMasks.size()];
				
			return (Mask[])allMasks.toArray(available);
			
		}
		catch(BaseException be) {
			// Rethrown unchanged, so exceptions from findMasks or Masks.findAll keep their own
			// event instead of being wrapped again.
			throw be;
		}
		catch(Exception e) {
			throw new MaskException(new EventSysm1023(e));
		}
			
	}	
	
	/**
	 * Runs in the caller's context rather than the thread's, so the returned link rows belong to
	 * pm_context and can be changed or deleted in the caller's commit. A null profile fails on
	 * getId and is wrapped as a MaskException.
	 */
	public ProfileMasks[] findProfileMasks(
		Profile pm_profile,DataContext pm_context)
		throws BaseException {
			
		try {
								
			List toReturn = new ArrayList();				

			SelectQuery pmSelQuery = 
				new SelectQuery(ProfileMasks.class,
				Expression.fromString(new StringBuffer()
						.append("profileId = ")
						.append(pm_profile.getId())
						.toString()));
	
			Iterator iter = pm_context.performQuery(pmSelQuery).iterator();
				
			while (iter.hasNext()) {
				toReturn.add(
					(ProfileMasks)iter.next());
			}

				
			ProfileMasks[] list = new ProfileMasks[toReturn.size()];
				
			return (ProfileMasks[])toReturn.toArray(list);
						
		}
		catch(Exception e) {
			throw new MaskException(new EventSysm1023(e));
		}
				
	}		
	
}
