package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Group;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.impl.scdb.entity.Profiles;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

import java.util.HashMap;

/**
 * This is the profile service.
 */
public interface ProfileService {
    /**
     * Returns the profiles in corresponding to the given parameters.
     *
     * @param params	the parameters
     *					a hashmap indexed on profile's attributes. The corresponding values are the
     *					search parameters.
     * @param pm_operator the operator currently logged in and performing the search
     *
     * @return Profile[] the profiles
     */
    public Profile[] findProfiles(HashMap params, Operator pm_operator) throws BaseException;

    /**
     * Returns the profiles of the group accessed by the given operator.
     *
     * @param params	the parameters
     *					a hashmap indexed on profile's attributes. The corresponding values are the
     *					search parameters.
     *
     * @param pm_operator Operator the operator where we want to find all the profile he can access
     * @param orderBy the ordering
     * @return Profile[] the profiles
     */
    public Profile[] findProfiles(HashMap params,
                                  Operator pm_operator,
                                  String orderBy) throws
        BaseException;
    
    /**
     * Returns the profiles of all the groups accessed by the operator
     *
     * @param pm_operator The operator we want to find profiles attach to him
     *
     * @return Profile[] the profiles
     */
    public Profile[] findProfiles(Operator pm_operator) throws BaseException;

    /**
     * Returns the profiles of the group.
     *
     * @param pm_group Group group we are looking profiles attach to
     *
     * @return Profile[] the profiles
     */
    public Profile[] findProfiles(Group pm_group) throws BaseException;

    /**
     * Returns the profiles of the given groups.
     *
     * @param groups Group[] 
     *
     * @return Profile
     * @throws BaseException
     */
    public Profile[] findProfiles(Group[] groups) throws BaseException;
    
    /**
     * Returns the profiles available for a group.
     *
     * @param group Group the group
     *
     * @return Profile[] the profiles
     */
    public Profile[] findAvailableProfiles(Group group) throws BaseException;

    /**
     * Removes the profiles from the system.
     *
     * @param profiles Profiles[] the profile to delete
     * @param pm_operator Operator the operator we want to delete profiles
     */
    public void remove(Profile[] profiles, Operator pm_operator) throws BaseException;
    
    /**
     * Returns true if the profile has acess to the given application, false
     * otherwise.<br>
     *
     * @param applicationId the application id
     * @param profile Profile the profile we want to query on
     *
     * @return true if the profile has acess to the given application, false
     * otherwise
     */
    public boolean hasApplicationAccess(String applicationId,
                                        Profile profile) throws BaseException;
    
    /**
     * Returns true if the profile has acess to the given module, false
     * otherwise.<br>
     *
     * @param applicationId the application id
     * @param moduleId of the module id
     * @param profile Profile the profile we want to query on
     * 
     * @return true if the profile has acess to the given module, false
     * otherwise
     */
    public boolean hasModuleAccess(String applicationId,
                                   String moduleId,
                                   Profile profile) throws BaseException;    

    /**
     * Returns true if the profile has acess to the given function, false
     * otherwise.<br>
     *
     * @param applicationId the Id of the application the operator try to access
     * @param moduleId of the module id
     * @param functionId the function id
     * @param pm_profile Profile the profile we want to query on
     *
     * @return true if the profile has acess to the given function, false
     * otherwise
     */
    public boolean hasFunctionAccess(String applicationId,
                                     String moduleId,
                                     String functionId,
                                     Profile pm_profile) throws BaseException;    

    /**
     * Returns true if the profile has write access to the given zone, false otherwise.<br>
     *
     * @param zone the zone
     * @param profile the profile we want to query on
     *
     * @return true if the profile has write access to the given zone, false otherwise
     */
    public boolean hasWriteZoneAccess(Zones zone, Profile profile) throws BaseException;

    /**
     * Save the given profile with given parameters.<br>
     *
     * @param profile the profile we have to save
     * @param values particular profile values
     * @param operator the operator currently login and try to perform the save
     */
    public void save(Profile profile,
                     HashMap values,
                     Operator operator) throws BaseException;
    
    
    /**
     * Saves a profile built from the given parameters.<br>
     *
     * @param values particular profile values
     * @param operator the operator currently login and try to perform the save
     *
     * @return Profiles the saved profile
     */
    public Profiles save(HashMap values,
            Operator operator) throws BaseException;

    /**
     * Save the given profile application, module and rights with given
     * parameters.<br>
     *
     * @param profile the profile we have to save
     * @param application the application we have to save
     * @param module the module we have to save
     * @param values particular profile values
     * @param operator the operator currently login and try to perform the save
     */
    public void saveModules(Profile profile,
                            Application application,
                            Module module,
                            HashMap values,
                            Operator operator) throws BaseException;

    /**
     * Returns the profile with the given id.
     *
     * @param profileId	the profileId
     * 
     * @return Profile the profile
     */
    public Profile find(String profileId) throws BaseException;

    /**
     * Save the given profile with given parameters.<br>
     *
     * @param profile the profile we have to save
     * @param values particular profile values
     * @param operator the operator currently login and try to perform the save
     */
    public void saveMask(Profile profile,
            HashMap values,
            Operator operator) throws BaseException;
}
