/*
 * Builds the client locale finder whose class name is read once, when this class loads, from the
 * event-definition configuration.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

public class ClientLocaleFinderFactory
{
    private static final String EVENT_NODE_NAME = "event-definition";
    private static final String CLIENT_LOCALE_FINDER_CLASS = "client-locale-finder-class";
    private static String m_finderClass = Configuration.getImplementationClass(CLIENT_LOCALE_FINDER_CLASS, EVENT_NODE_NAME);


    public static ClientLocaleFinder create()
    {
        try
        {
            return (ClientLocaleFinder)Util.instantiateClass(m_finderClass);
        }
        catch (BaseException pm_error)
        {
            // Instantiation failure gives null, so callers must check before use.
            return null;
        }
    }
}
