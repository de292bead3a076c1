package com.cytevia.sas.event;

/**
 * This interface defines methods for extracting
 * the named attributes of the event.
 * It is used for all events regardless on the severity.
 *
 */
public interface EventAttributeFinder
{
    /**
     * This method obtains current user name for
     * defined client who is logged in.
     *
     * @return String
     */
    public String getActiveUserName();


    /**
     * This method obtains current user zone for
     * defined client who is logged in.
     *
     * @return String
     */
    public String getActiveUserZone();


    /**
     * This method obtains current session Id for
     * the defined client.
     *
     * @return String
     */
    public String getActiveSessionId();


    /**
     * This method obtains current application Id for
     * the defined client.
     *
     * @return String
     */
    public String getActiveApplicationId();


    /**
     * This method obtains current module Id for
     * the defined client.
     *
     * @return String
     */
    public String getActiveModuleId();
}
