/*
 * Looks up module functions, and the profile rights that grant them, through Cayenne select
 * queries built from string expressions. The profile-based `find` runs first: it returns a
 * module's functions but leaves out the ZONE_WRITE grant for profiles without master zone write
 * access. `findModuleFunctions` and `findModuleFunctionsProfileRights` turn that result into a
 * list of ids and keep what the profile holds START_FUNCTION rights for.
 * `findAvailableModuleFunctions` subtracts the held functions from the full list. Name-based
 * lookups resolve the module through `ModuleServiceImpl`, and failures are rethrown wrapped in
 * event-carrying exceptions.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.system.EventSysm1023;
import com.cytevia.sas.event.resource.system.EventSysm1025;
import com.cytevia.sas.service.authorization.Application;
import com.cytevia.sas.service.authorization.ApplicationException;
import com.cytevia.sas.service.authorization.Module;
import com.cytevia.sas.service.authorization.ModuleFunction;
import com.cytevia.sas.service.authorization.ModuleFunctionException;
import com.cytevia.sas.service.authorization.ModuleFunctionService;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.ModuleFunctions;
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

public class ModuleFunctionServiceImpl
extends BaseOrmService
implements ModuleFunctionService {
	public ModuleFunction[] find(ProfileGrantRights pm_grant)
		throws BaseException {

		// initialize query that gets module functions for a given grant
		SelectQuery query =  new SelectQuery(ModuleFunctions.class, Expression.fromString("db:GRANT_RIGHT_ID = " + pm_grant.getId()));

		// configure query
		query.setName("ModuleFunctionByGrant" + pm_grant.getId());
		// The query name above includes the grant id, so each grant's cached result is stored
		// under its own name.
		query.setCachePolicy("localcache");

		// fetch query result
		DataContext context = DataContext.getThreadDataContext();
		// Relies on a DataContext already bound to the current thread.
		List result = context.performQuery(query);

		// cast list content to array
		ModuleFunctions[] list = new ModuleFunctions[result.size()];
		// The array is presized to the result count, so `toArray` fills it and returns that same
		// array.
		return (ModuleFunctions[])result.toArray(list);
	}

	public ModuleFunction[] find(Profile pm_profile, Module pm_module, Application pm_application)
		throws BaseException {

		// Defaults to the local cache; the variant below takes the application id from
		// `pm_module`, not from `pm_application`.
		return find(pm_profile, pm_module, pm_application, "localcache");
	}

	public ModuleFunction[] find(Profile pm_profile, Module pm_module, Application pm_application, String pm_cachePolicy)
		throws BaseException {

		// Empty defaults mean no extra filter and a cache name shared by everyone with the same
		// module and application.
		String grant = "";
		String queryCacheNameSuffix = "";
		if (pm_profile != null) {
			// For a restricted profile, the ZONE_WRITE grant is excluded and the profile id goes
			// into the cache name, because the result differs per profile. For example, module M1,
			// application 3 and profile 7 give the name "ModuleFunction-M1-3-7", while a null or
			// unrestricted profile gives "ModuleFunction-M1-3".
			if (!pm_profile.hasMasterZoneWriteAccess()) {
				grant = " and db:GRANT_RIGHT_ID <> " + ProfileGrantRights.get("ZONE_WRITE", false).getId();
				queryCacheNameSuffix = "-" + pm_profile.getId();
			}
		}

		// initialize query that gets module functions for a given system module
		SelectQuery query =  new SelectQuery(ModuleFunctions.class, Expression.fromString(
			"db:MODULE_ID = '" + pm_module.getId() + "' and db:APPLICATION_ID = " + pm_module.getApplication().getId() + grant));

		// configure query
		query.setName("ModuleFunction-" + pm_module.getId() + "-" + pm_module.getApplication().getId() + queryCacheNameSuffix);
		// The caller chooses the cache policy.
		query.setCachePolicy(pm_cachePolicy);

		// fetch query result
		DataContext context = DataContext.getThreadDataContext();
		List result = context.performQuery(query);

		// cast list content to array
		ModuleFunctions[] list = new ModuleFunctions[result.size()];
		return (ModuleFunctions[])result.toArray(list);
	}

	public ModuleFunction[] find(String pm_moduleName, String pm_applicationName)
	throws BaseException {
		// Both names are checked before any lookup, and a null raises IllegalArgumentException
		// outside the try block.
		if (pm_moduleName == null)
			throw new IllegalArgumentException("Module cannot be null");
		if (pm_applicationName == null)
			throw new IllegalArgumentException("Application cannot be null");


		// An unknown module makes `ModuleServiceImpl.find` throw ModuleException; the catch below
		// wraps it, like any other failure, in a ModuleFunctionException.
		try {
			// get system module instance
			Module module = new ModuleServiceImpl().find(pm_moduleName, pm_applicationName);

			// instantiate module functions
			List result = ModuleFunctions.find(module);
				
			ModuleFunction[] list = new ModuleFunction[result.size()];
			return (ModuleFunction[])result.toArray(list);
		} catch (Exception e) {
			throw new ModuleFunctionException(new EventSysm1025(e));
		}
	}

	public ModuleFunction find(String pm_functionName, String pm_moduleName, String pm_applicationName)
		throws BaseException {
		if (pm_functionName == null)
			throw new IllegalArgumentException("Function cannot be null");

		try {
			ModuleFunction[] functions = find(pm_moduleName, pm_applicationName);
			//iterate array to find given function name
			for (int i = 0; i < functions.length; i++) {
				// The match is exact and case-sensitive, and the first matching function is
				// returned.
				if (functions[i].getName().compareTo(pm_functionName) == 0) {
					return functions[i];
				}
			}
			// Null means the module exists but has no function with that name.
			return null;
		} catch (Exception e) {
			// A ModuleFunctionException from the name-based `find` is wrapped again here.
			throw new ModuleFunctionException(new EventSysm1025(e));
		}
	}

	public ModuleFunction[] findModuleFunctions(Profile pm_profile, Application pm_application, Module pm_module)
		throws BaseException {
		try {

			// check if a profile has not been given
			if (pm_profile == null) {
				// With no profile, the method returns an empty array without querying.
				return new ModuleFunctions[0];
			}

			// create list that will store the functions
			List functions = new ArrayList();

			// Candidates come from the profile-filtered lookup, so a restricted profile never gets
			// ZONE_WRITE functions back.
			List allFunctions = Arrays.asList(find(pm_profile, pm_module, pm_application));

			// convert module functions into a list of comma separated ids
			Iterator iter = allFunctions.iterator();
			String listFunc = "";
			while (iter.hasNext()) {
				ModuleFunctions func = (ModuleFunctions) iter.next();
				// Builds an id list for the SQL `in` clause; ids 4 and 9 give "4,9,".
				listFunc += func.getId() + ",";
			}
			if (listFunc.length() > 0) {
				// Drops the trailing comma, turning "4,9," into "4,9". With no functions the block
				// is skipped, so no empty `in ()` is built.
				listFunc = listFunc.substring(0, listFunc.length() - 1);

				// initialize query that gets all the profile rights for module functions
				SelectQuery query =
					new SelectQuery(ProfileRights.class, Expression.fromString("db:PROFILE_ID = " + pm_profile.getId() + " and db:GRANT_TYPE_ID = " + ProfileRightTypes.get("FUNCTION", false).getId() + " and " +
						"db:GRANT_RIGHT_ID = " + ProfileGrantRights.get("START_FUNCTION", false).getId() + " and " +
						"db:GRANT_ID in (" + listFunc + ")"));

				// fetch query result
				DataContext context = DataContext.getThreadDataContext();
				// Selects the profile's FUNCTION-type rights that carry START_FUNCTION for any of
				// the listed ids.
				iter = context.performQuery(query).iterator();

				while (iter.hasNext()) {
					ProfileRights profilerights = (ProfileRights) iter.next();

					// initialize query that gets module functions details
					query =
						new SelectQuery(ModuleFunctions.class, Expression.fromString("db:ID=" + profilerights.getGrantId()));

					// fetch query result
					context = DataContext.getThreadDataContext();
					Iterator functionIter = context.performQuery(query).iterator();
					// Each right triggers its own query by id, and only the first row is taken. If
					// no row is found, `next()` throws NoSuchElementException, which the catch
					// below wraps.
					functions.add((ModuleFunctions) functionIter.next());
				}
			}
			// cast list content to array
			ModuleFunctions[] list = new ModuleFunctions[functions.size()];
			return (ModuleFunctions[]) functions.toArray(list);
		} catch (RuntimeException e) {
			// Only runtime failures are wrapped; a BaseException from `find` propagates unchanged.
			throw new ModuleFunctionException(new EventSysm1023(e));
		}
	}

	public ModuleFunction[] findAvailableModuleFunctions(Profile pm_profile, Application pm_application, Module pm_module)
		throws BaseException {

		try {
			if (pm_module == null) {
				// A null module yields null, not an empty array.
				return null;
			}

			// The list is copied into an ArrayList because the list from `Arrays.asList` is
			// fixed-size and `remove` would throw.
			List allModuleFunctions = new ArrayList(Arrays.asList(find(pm_profile, pm_module, pm_application)));
			List selectedModuleFunctions = Arrays.asList(findModuleFunctions(pm_profile, pm_application, pm_module));

			Iterator iter = selectedModuleFunctions.iterator();
			while (iter.hasNext()) {
				// Each call removes the first element equal to a held function, leaving the
				// functions not yet granted.
				allModuleFunctions.remove(iter.next());
			}

			ModuleFunction[] list = new ModuleFunction[allModuleFunctions.size()];
			return (ModuleFunction[]) allModuleFunctions.toArray(list);
		} catch (BaseException e) {
			// Rethrown as is, so it is not wrapped a second time.
			throw e;
		} catch (Exception e) {
			throw new ModuleFunctionException(new EventSysm1023(e));
		}
	}
	/**
	 * Runs the same rights query as `findModuleFunctions` but returns the ProfileRights rows
	 * themselves, fetched through the caller's context instead of the thread's.
	 */
	public ProfileRights[] findModuleFunctionsProfileRights(Profile pm_profile, Application pm_application, Module pm_module, DataContext pm_context)
		throws BaseException {
		try {
			// check if a profile has not been given
			if (pm_profile == null) {
				return new ProfileRights[0];
			}

			// create list that will store the rights
			List rights = new ArrayList();

			List allFunctions = Arrays.asList(find(pm_profile, pm_module, pm_application));

			// convert module functions into a list of comma separated ids
			Iterator iter = allFunctions.iterator();
			String listFunc = "";
			while (iter.hasNext()) {
				ModuleFunctions func = (ModuleFunctions) iter.next();
				listFunc += func.getId() + ",";
			}
			if (listFunc.length() > 0) {
				listFunc = listFunc.substring(0, listFunc.length() - 1);

				// initialize query
				SelectQuery query =
					new SelectQuery(
						ProfileRights.class,
						Expression.fromString(
							"db:PROFILE_ID = "
								+ pm_profile.getId()
								+ " and db:GRANT_TYPE_ID = "
								+ ProfileRightTypes.get("FUNCTION", false).getId()
								+ " and "
								+ "db:GRANT_RIGHT_ID = "
								+ ProfileGrantRights.get("START_FUNCTION", false).getId()
								+ " and "
								+ "db:GRANT_ID in ("
								+ listFunc
								+ ")"));

				// fetch query result
				iter = pm_context.performQuery(query).iterator();

				while (iter.hasNext()) {
					// Each right is kept as fetched, with no follow-up query for function details.
					rights.add((ProfileRights) iter.next());
				}
			}

			// cast list content to array
			ProfileRights[] list = new ProfileRights[rights.size()];
			return (ProfileRights[]) rights.toArray(list);
		} catch (RuntimeException e) {
			// Failures here are wrapped as ApplicationException, unlike the
			// ModuleFunctionException used elsewhere in this class.
			throw new ApplicationException(new EventSysm1023(e));
		}
	}
}
