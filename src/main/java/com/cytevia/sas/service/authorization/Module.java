package com.cytevia.sas.service.authorization;

/**
 * This interface defines the base properties for a module.
 */
public interface Module {
    /**
     * Returns the id of the module.<br>
     *
     * @return the id of the module
     */
    public String getId();
    
    /**
     * Returns the name of the module.<br>
     *
     * @return the name of the module
     */
    public String getName();
    
    /**
     * Returns the localized name of the module.<br>
     *
     * @return the localized name of the module
     */
    public String getLocalName();
    
    /**
     * Returns the description of the module.<br>
     *
     * @return the description of the module
     */
    public String getDescription();
    
    /**
     * Returns the application of the module.<br>
     *
     * @return the application of the module
     */
    public Application getApplication();

    /**
     * Returns the version of the module.<br>
     *
     * @return the version of the module
     */
    public String getVersion();
    
    /**
     * Returns the functions of the module.<br>
     *
     * @return the functions of the module
     */
    public ModuleFunction[] findFunctions();
}
