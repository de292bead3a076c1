package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.Operator;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.authorization.AuthorizationService;
import com.cytevia.sas.service.authorization.Profile;
import com.cytevia.sas.service.authorization.ProfileService;
import com.cytevia.sas.service.authorization.ProfileServiceFactory;
import com.cytevia.sas.service.impl.BaseOrmService;
import com.cytevia.sas.service.impl.scdb.entity.Zones;

/**
 * Authorization application service
 */
public class AuthorizationServiceImpl 
    extends BaseOrmService 
    implements AuthorizationService
{

    /**
     * Determines if the given operator has access to the application
     */
    public boolean hasApplicationAccess(String pm_applicationName, Operator pm_operator) 
        throws BaseException
    {
        ProfileService profileService = 
            ProfileServiceFactory.createProfileService();
            
        boolean hasApplicationAccess = false;
        Profile[] profiles = profileService.findProfiles(pm_operator);
        
        for (int i=0; i < profiles.length && !hasApplicationAccess; i++)
            hasApplicationAccess = profileService.hasApplicationAccess(pm_applicationName, profiles[i]);
        
        return hasApplicationAccess;
    }

    /**
     * Determines if the given operator has access to the function within the 
     * module at the application
     */
    public boolean hasFunctionAccess(String pm_functionName, String pm_moduleName, String pm_applicationName, Operator pm_operator) 
        throws BaseException
    {
        ProfileService profileService = 
            ProfileServiceFactory.createProfileService();
            
        boolean hasFunctionAccess = false;
        Profile[] profiles = profileService.findProfiles(pm_operator);
        
        for (int i=0; i < profiles.length && !hasFunctionAccess; i++)
            hasFunctionAccess = profileService.hasFunctionAccess(pm_functionName, pm_moduleName, pm_applicationName, profiles[i]);
        
        return hasFunctionAccess;
    }

    /**
     * Determines if the given operator has access to the function within the 
     * module at the application, for a profile whose master zone is the given zone
     */
    public boolean hasFunctionAccess(Zone pm_zone, String pm_functionName, String pm_moduleName, String pm_applicationName, Operator pm_operator) 
        throws BaseException
    {
        //If no zone is supplied try the non-zone functions then...
        if (pm_zone == null)
            return hasFunctionAccess(pm_functionName, pm_moduleName, pm_applicationName, pm_operator);
        
        ProfileService profileService = 
            ProfileServiceFactory.createProfileService();
        
        boolean hasFunctionAccess = false;
        Profile[] profiles = profileService.findProfiles(pm_operator);
        
        for (int i=0; i < profiles.length && !hasFunctionAccess; i++)
        {    
            //If the operator does belong to this zone
            if (profiles[i].getMasterZone() != null && profiles[i].getMasterZone().getId().compareTo(pm_zone.getId()) == 0)
            {
                hasFunctionAccess = profiles[i].hasMasterZoneWriteAccess() 
                    && profileService.hasFunctionAccess(pm_functionName, pm_moduleName, pm_applicationName, profiles[i]);
            }
        }

        return hasFunctionAccess;
    }
    
    
    /**
     * Determines if the given operator has access to the module at the 
     * application
     */
    public boolean hasModuleAccess(String pm_moduleName, String pm_applicationName, Operator pm_operator) 
        throws BaseException
    {
        ProfileService profileService = 
            ProfileServiceFactory.createProfileService();
            
        boolean hasModuleAccess = false;
        Profile[] profiles = profileService.findProfiles(pm_operator);
        
        for (int i=0; i < profiles.length && !hasModuleAccess; i++)
            hasModuleAccess = profileService.hasModuleAccess(pm_moduleName, pm_applicationName, profiles[i]);
        
        return hasModuleAccess;
    }

    /**
     * Determines if the given operator has write access to the zone
     */
    public boolean hasWriteZoneAccess(String pm_zoneId, Operator pm_operator) 
        throws BaseException 
    {
        ProfileService profileService = 
            ProfileServiceFactory.createProfileService();
            
        boolean hasZoneAccess = false;
        Profile[] profiles = profileService.findProfiles(pm_operator);
        
        for (int i=0; i < profiles.length && !hasZoneAccess; i++)
            hasZoneAccess = 
                profileService.hasWriteZoneAccess(Zones.get(pm_zoneId), profiles[i]);
        
        return hasZoneAccess;
    }
}
