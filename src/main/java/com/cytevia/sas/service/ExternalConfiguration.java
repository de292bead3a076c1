package com.cytevia.sas.service;

/**
 * Access to the external configuration available.
 */
public interface ExternalConfiguration {
    
    /**
     * Section corresponding to the reporting.
     */
    public final static String SECTION_REPORT = "REPORT";
    
    /**
     * Directory path for the external configuration.
     */
    public final static String VALUE_DIRECTORY_PATH = "DIRECTORY_PATH";
    
    /**
     * Format of the report.
     */
    public final static String VALUE_FORMAT = "FORMAT";
    
    /**
     * Section corresponding to the group.
     */
    public final static String SECTION_GROUP = "GROUP";
    
    /**
     * Maximum number of conditions to support in a saved search.
     */
    public final static String  VALUE_NUMBER_OF_CONDITIONS = "NUMBER_OF_CONDITIONS";
    
    /**
     * Section corresponding to the license.
     */
    public final static String SECTION_LICENSE = "LICENSE";
    
    /**
     * Name of license file.
     */
    public final static String VALUE_FILE_NAME = "FILE_NAME";
    
    
    /**
     * Return the value corresponding to the specified value in the
     * specified section.
     * 
     * @param section Section from where to retrieve the configuration value
     * @param value Value whose value must be retrieved
     * @param defaultValue Default value used if no value is found in the
     *                     configuration file
     * 
     * @return The value corresponding to the specified section value
     */
    public String getValue(String section, String value, String defaultValue);

}
