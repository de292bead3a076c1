package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.Zone;

/**
 * This is the authorization service.
 */
public interface AuthorizationService {
	/**
	 * Returns true if the operator has acess to the given application, false otherwise.
	 *
	 * @param applicationId		the application id
	 * @param operator			the operator
	 * @return		boolean
	 * boolean	true if the operator has access to the given application, false otherwise.
	 */
	public boolean hasApplicationAccess(
    	final String applicationId,
    	final Operator operator) throws BaseException;

	/**
	 * Returns true if the operator has acess to the given module, false otherwise.
	 *
	 * @param applicationId	the application id
	 * @param moduleId		the module id
	 * @param operator		the operator
	 * @return		boolean
	 * boolean	true if the operator has acess to the given module, false otherwise.
	 */
	public boolean hasModuleAccess(
		final String applicationId,
		final String moduleId,
		final Operator operator) throws BaseException;

	/**
	 * Returns true if the operator has acess to the given function, false otherwise.
	 *
	 * @param applicationId	the application id
	 * @param moduleId		the module id
	 * @param functionId	the function id
	 * @param operator		the operator
	 * @return		boolean
	 * boolean	true if the operator has acess to the given function, false otherwise.
	 */
	public boolean hasFunctionAccess(
		final String applicationId,
		final String moduleId,
		final String functionId,
		final Operator operator) throws BaseException;

	/**
	 * Returns true if the operator has acess to the given function, false otherwise.
	 *
	 * @param currentZone	the current zone
	 * @param applicationId	the application id
	 * @param moduleId		the module id
	 * @param functionId	the function id
	 * @param operator		the operator
	 * @return 	boolean	
	 */
	public boolean hasFunctionAccess(final Zone currentZone, final String applicationId,
		final String moduleId,
		final String functionId,
		final Operator operator) throws BaseException;
	
		

	/**
	 * Returns true if the operator has write acess to the given zone, false otherwise.
	 *
	 * @param zoneId		the zone id
	 * @param operator		the operator
	 * @return	boolean	true if the operator has write access to the given zone	
	 */
	public boolean hasWriteZoneAccess(
		final String zoneId,
		final Operator operator) throws BaseException;
}
