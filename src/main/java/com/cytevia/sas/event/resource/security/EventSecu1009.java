/*
 * Security event with a user name followed by update information, and a null cause, logged by its
 * constructor.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1009 extends Event {

    public EventSecu1009(String szUserName, String szUpdateInfo) {
        super(new String[]{ szUserName, szUpdateInfo }, null);
        Logger.log(this);
    }
}
