/*
 * Security event with a user name, display name and zone name, in that order, and a null cause,
 * logged on construction.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1014 extends Event {

    public EventSecu1014(String szUserName, String szDisplayName, String szZoneName) {
        super(new String[]{ szUserName, szDisplayName, szZoneName }, null);
        Logger.log(this);
    }
}
