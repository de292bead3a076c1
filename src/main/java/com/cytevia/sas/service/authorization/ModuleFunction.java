package com.cytevia.sas.service.authorization;

import com.cytevia.sas.service.impl.scdb.entity.ProfileGrantRights;

/**
 * This interface defines the base properties for a module function.
 */
public interface ModuleFunction {
    /**
     * Returns the id of the module function.<br>
     *
     * @return a string class
     */
    public String getId();
    
    /**
     * Returns the name of the module function.<br>
     *
     * @return the name of the module function
     */
    public String getName();
    
    /**
     * Returns the localized name of the module function.<br>
     *
     * @return the localized name of the module function
     */
    public String getLocalName();
    
    /**
     * Returns the description of the module function.<br>
     *
     * @return the description of the module function
     */
    public String getDescription();
    
    /**
     * Returns the application of the module function.<br>
     *
     * @return the application of the module function
     */
    public Application getApplication();

    /**
     * Returns the module of the module function.<br>
     *
     * @return the module of the module function
     */
    public Module getModule();

    /**
     * Returns the grant right of the module function.<br>
     *
     * @return the grant right of the module function
     */
    public ProfileGrantRights getGrantRight();
}
