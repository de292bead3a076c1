/*
 * Returns one configuration value of a section for an application. It looks the application up by
 * the given string through the application service, uses that application's id, logs a missing
 * key, and returns null whenever any step fails.
 */
package com.cytevia.sas.service.impl.scdb;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.service.ExternalConfiguration;
import com.cytevia.sas.service.authorization.ApplicationServiceFactory;
import com.cytevia.sas.service.impl.scdb.entity.Config;

/**
 * The default implementation of the external configuration
 */
public class ExternalConfigurationImpl 
    implements ExternalConfiguration
{

    /**
     * Returns the configured value of the section for the given application
     */
    public String getValue(String pm_applicationId, String pm_sectionName, String pm_valueName)
    {
        try
        {
            // find throws for an unknown application, which lands in the catch below and gives
            // null.
            String id = ApplicationServiceFactory.createApplicationService().find(pm_applicationId).getId();
            
            String value = Config.getValue(id, pm_sectionName, pm_valueName);
            
            if (value == null)
                Console.log("Configuration key " + pm_sectionName + "/" + pm_valueName + " not found.", this.getClass());
        
            return value;
        }
        catch (Exception e)
        {
            // Errors are printed and swallowed, so callers see only a null result, the same as for
            // a missing key.
            e.printStackTrace();
            return null;
        }
    }
}
