package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.entity.ProfileRights;

/**
 * This is the module service
 */
public interface ModuleService {
    /**
     * Retourne tous les modules de l'application donnée
     *
     * @param applicationId the application id
     *
     * @return Module[] the modules
     */
    public Module[] find(String applicationId) throws BaseException;

    /**
     * Returns the module with the given id in the given application.
     *
     * @param applicationId the application id
     * @param moduleId the module id
     *
     * @return Module the module
     */
    public Module find(String applicationId, String moduleId) throws BaseException;

    /**
     * Retourne les droits des modules pour le profil donné et l'application choisie.<br>
     *
     * @param profile the profile
     * @param application the application
     *
     * @return ProfileRights[] the profile rights
     */
    public ProfileRights[] findModulesProfileRights(Profile profile, Application application) throws BaseException;
    
    /**
     * Retourne les modules pour les droits donnés et l'application choisie. Par exemple, les modules
     * autorisés pour un profil.<br>
     *
     * @param profile the profile
     * @param application the application
     *
     * @return Module[] the modules
     */
    public Module[] findModules(Profile profile, Application application) throws BaseException;

    /**
     * Find the modules available for the given profile and the given application.
     *
     * @param profile the profile
     * @param application the application
     *
     * @return Module[] the modules for the given profile and application.
     */
    public Module[] findAvailableModules(Profile profile, Application application) throws BaseException;
}
