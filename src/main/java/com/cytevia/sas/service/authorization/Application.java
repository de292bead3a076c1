package com.cytevia.sas.service.authorization;

/**
 * This interface defines the base properties for an application.
 */
public interface Application {
    /** The bundle base name for the application classes */
    public static final String APPLICATION_BUNDLE_BASENAME = "Application";

    /**
     * Returns the id of the application.<br>
     *
     * @return the id of the application
     */
    public String getId();
    
    /**
     * Returns the name of the application.<br>
     *
     * @return the name of the application
     */
    public String getName();
    
    /**
     * Returns the localized name of the application.<br>
     *
     * @return the localized name of the application
     */
    public String getLocalName();
    
    /**
     * Returns the description of the application.<br>
     *
     * @return the description of the application
     */
    public String getDescription();
    
    /**
     * Returns the modules of the application.<br>
     *
     * @return the modules of the application
     */
    public Module[] findModules();
}
