package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1020;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.ApplicationException;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.authorization.ModuleException;
import com.cytevia.sas.service.authorization.ModuleService;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.Modules;
import com.cytevia.sas.service.impl.scdb.entity.ProfileGrantRights;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRightTypes;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.Expression;
import org.apache.cayenne.query.SelectQuery;

/**
 * Looks up an application's modules and which of them a profile may start.
 */
public class ModuleServiceImpl
extends BaseOrmService
implements ModuleService {
	public Module[] find(String pm_applicationId)
	throws BaseException {
		
		Modules[] list = Modules.find(pm_applicationId);
		
		return list;
	}

	public Module find(String pm_moduleName, String pm_applicationName)
		throws BaseException {

		Module module = Modules.findByName(pm_moduleName, pm_applicationName);

		if (module == null) {
			// An unknown name raises a ModuleException carrying the name instead of returning
			// null.
			throw new ModuleException(new EventSysm1020(pm_moduleName));
		}

		return module;
	}

	public ProfileRights[] findModulesProfileRights(Profile pm_profile, Application pm_application) 
		throws BaseException {
		
		try {
			// check if a profile has not been given
			if (pm_profile == null) {
				// Without a profile nothing is granted; the result is an empty array.
				return new ProfileRights[0];
			}

			// create list that will store the rights
			List rights = new ArrayList();

			// get all available modules and convert it to a list
			List allModules = Arrays.asList(find(pm_application.getId()));

			// convert modules into a list of comma separated ids
			Iterator iter = allModules.iterator();
			String listMod = "";
			while (iter.hasNext()) {
				Modules mod = (Modules) iter.next();
				listMod += mod.getId() + ",";
			}
			if (listMod.length() > 0) {
				// Module ids 2 and 5 become "2,5". An application with no modules skips the rights
				// query.
				listMod = listMod.substring(0, listMod.length() - 1);

				// initialize query that gets all the profile rights for modules
				SelectQuery query =
					new SelectQuery(
						ProfileRights.class,
						Expression.fromString(
							"db:PROFILE_ID = "
								+ pm_profile.getId()
								+ " and db:GRANT_TYPE_ID = "
								+ ProfileRightTypes.get("MODULE", false).getId()
								+ " and "
								+ "db:GRANT_RIGHT_ID = "
								+ ProfileGrantRights.get("START_MODULE", false).getId()
								+ " and "
								+ "db:GRANT_ID in ("
								+ listMod
								+ ")"));
				
				// fetch query result
				iter = DataContext.createDataContext().performQuery(query).iterator();
				// Rights come from a new DataContext, not the thread's, so they are not registered
				// in the caller's context.
				while (iter.hasNext()) {
					rights.add((ProfileRights) iter.next());
				}
			}

			// cast list content to array
			ProfileRights[] list = new ProfileRights[rights.size()];
			return (ProfileRights[]) rights.toArray(list);
		} catch (Exception e) {
			// Catches Exception, so a BaseException from the module lookup also comes out as
			// ApplicationException.
			throw new ApplicationException(new EventSysm1023(e));
		}
	}
	
	public Module[] findModules(Profile pm_profile, Application pm_application)
	throws BaseException {
		try {
			// check if a profile has not been given
			if (pm_profile == null) {
				// A null profile gets an empty array, which makes findAvailableModules return
				// every module.
				return new Modules[0];
			}

			// create list that will store the modules
			List modules = new ArrayList();

			// get all available modules and convert it to a list
			List allModules = Arrays.asList(find(pm_application.getId()));

			// convert modules into a list of comma separated ids
			Iterator iter = allModules.iterator();
			String listMod = "";
			while (iter.hasNext()) {
				Modules mod = (Modules) iter.next();
				listMod += mod.getId() + ",";
			}
			if (listMod.length() > 0) {
				listMod = listMod.substring(0, listMod.length() - 1);

				// initialize query that gets all the profile rights for modules
				SelectQuery query =
					new SelectQuery(
						ProfileRights.class,
						Expression.fromString(
							"db:PROFILE_ID = "
								+ pm_profile.getId()
								+ " and db:GRANT_TYPE_ID = "
								+ ProfileRightTypes.get("MODULE", false).getId()
								+ " and "
								+ "db:GRANT_RIGHT_ID = "
								+ ProfileGrantRights.get("START_MODULE", false).getId()
								+ " and "
								+ "db:GRANT_ID in ("
								+ listMod
								+ ")"));

				// fetch query result
				DataContext context = DataContext.getThreadDataContext();
				iter = context.performQuery(query).iterator();

				while (iter.hasNext()) {
					ProfileRights profilerights = (ProfileRights) iter.next();

					// initialize query that gets module details
					query =
						new SelectQuery(Modules.class, Expression.fromString("db:ID=" + profilerights.getGrantId()));

					// fetch query result
					context = DataContext.getThreadDataContext();
					Iterator moduleIter = context.performQuery(query).iterator();
					// One query per right resolves it to its module. next() expects the row to
					// exist, and a missing one is wrapped below.
					modules.add((Modules) moduleIter.next());
				}
			}

			// cast list content to array
			Modules[] list = new Modules[modules.size()];
			return (Modules[]) modules.toArray(list);
		} catch (RuntimeException e) {
			// Only runtime failures are wrapped; BaseExceptions pass through.
			throw new ModuleException(new EventSysm1023(e));
		}
	}

	public Module[] findAvailableModules(Profile pm_profile, Application pm_application) 
		throws BaseException {
			try {
				// A mutable copy is needed because the list from Arrays.asList cannot shrink.
				List allModules = new ArrayList(Arrays.asList(Modules.find(pm_application.getId())));
				List selectedModules = Arrays.asList(findModules(pm_profile, pm_application));
	
				Iterator iter = selectedModules.iterator();
				while (iter.hasNext()) {
					// remove() goes by equals. The result holds the modules the profile has no
					// START_MODULE right for, in their original order.
					allModules.remove(iter.next());
				}
	
				Module[] list = new Module[allModules.size()];
				return (Module[]) allModules.toArray(list);
			} catch (BaseException e) {
				// Keeps BaseExceptions unchanged.
				throw e;
			} catch (Exception e) {
				throw new ModuleException(new EventSysm1023(e));
			}
	}
}
