/*
 * Security event carrying one user name with a null cause, logged by its constructor once built.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1000 extends Event {

    public EventSecu1000(String szUserName) {
        super(new String[]{ szUserName }, null);
        Logger.log(this);
    }
}
