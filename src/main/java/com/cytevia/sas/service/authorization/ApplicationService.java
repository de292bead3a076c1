package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;

/**
 * This is the application service.<br>
 */

public interface ApplicationService {
	/**
	 * Returns all the applications.
	 *
	 * @return returns all the applications.
	 */
	public Application[] findAll() throws BaseException;

	/**
	 * Returns the application with the given id.<br>
	 *
	 * @param applicationId the application id
	 *
	 * @return the application
	 */
	public Application find(String applicationId) throws BaseException;
	
	/**
	 * Returns the profile rights for the applications of the given
	 * profile.
	 *
	 * @param profile the profile
	 *
	 * @return the profile rights for the applications of the given profile
	 */
	public ProfileRights[] findApplicationsProfileRights(Profile profile) throws BaseException;
	
	/**
	 * Returns the applications for the given profile.<br>
	 *
	 * @param profile the profile
	 *
	 * @return the applications for the given profile
	 */
	public Application[] findApplications(Profile profile) throws BaseException;

	/**
	 * Returns the applications for the given profile which the profile
	 * does not chosen
	 *
	 * @param profile 		the profile
	 * 
	 * @return Application[]the	the applications for the given profile
	 */
	public Application[] findAvailableApplications(Profile profile) throws BaseException;
}
