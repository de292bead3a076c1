package com.cytevia.sas.event;

import java.util.Locale;

/**
 * This interface defines method for extracting
 * client locale which is being actually used.
 * The client locale is used event messages,
 * recommended actions, or GUI items localization.
 * The implementing of this interface must define
 * empty constructor.
 * The class name is specified in the event-definition configuration.
 *
 */
public interface ClientLocaleFinder
{
    /**
     * This method obtains current used locale for defined
     * client.
     * The method is used for language localization
     * of events, recommended actions and other text
     * attributes included in response.
     *
     * @return Locale
     */
    public Locale getClientLocale();
}
