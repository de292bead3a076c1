package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.entity.ProfileGrantRights;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;

import org.apache.cayenne.access.DataContext;

/**
 * This is the module function service.<br>
 */

public interface ModuleFunctionService {
	/**
	 * Returns the functions for the given application and module
	 *
	 * @param applicationId the application id
	 * @param moduleId the module id
	 *
	 * @return ModuleFunction[] the functions
	 */
	public ModuleFunction[] find(
		String applicationId, String moduleId
	) throws BaseException;
	
	/**
	 * Returns the function for the given application, module and function ids.
	 *
	 * @param applicationId the application id
	 * @param moduleId the module id
	 * @param functionId the function id
	 *
	 * @return ModuleFunction the function
	 */
	public ModuleFunction find(
		String applicationId,
		String moduleId,
		String functionId
	) throws BaseException;
	
	/**
	 * Returns the functions for the given profile, application and module
	 *
	 * @param profile the profile
	 * @param moduleParam the module
	 * @param applicationParam the application
	 * @param moduleId the module id
	 *
	 * @return ModuleFunction[] the functions
	 */
	public ModuleFunction[] find(
		Profile profile,
        Module moduleParam,
        Application applicationParam,
		String moduleId
	) throws BaseException;

	/**
	 * Returns the functions for the given grant rights.
	 *
	 * @param grantRights the grant rights
	 *
	 * @return ModuleFunction[] the functions
	 */
	public ModuleFunction[] find(ProfileGrantRights grantRights) 
    throws BaseException;

	/**
	 * Returns the module functions for the given application and module
	 *
	 * @param profile the profile
	 * @param application the application
	 * @param module the module
	 *
	 * @return ModuleFunction[] the module functions
	 */
	public ModuleFunction[] findModuleFunctions(
			  Profile profile,
			  Application application,
			  Module module) 
	  throws BaseException;
	
	  /**
	 * Returns the functions available for the given application and module
	 *
	 * @param profile the profile
	 * @param applicationParam the application
	 * @param module the module
	 */
    public ModuleFunction[] findAvailableModuleFunctions(
        Profile profile, 
        Application applicationParam,
        Module module
    ) throws BaseException;

    /**
     * Returns the profile rights of the module functions for the given
     * profile, application and module.
     *
     * @param profile the profile
     * @param application the application
     * @param module the module
     * @param context the data context
     *
     * @return ProfileRights[] the profile rights
     */
    public ProfileRights[] findModuleFunctionsProfileRights(
        Profile profile, 
        Application application,
        Module module,
        DataContext context
    ) throws BaseException;
}
