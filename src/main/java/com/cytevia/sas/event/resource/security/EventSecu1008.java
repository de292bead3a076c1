/*
 * Security event carrying a user name and no cause; creating an instance is enough to log it.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1008 extends Event {

    public EventSecu1008(String szUserName) {
        super(new String[]{ szUserName }, null);
        Logger.log(this);
    }
}
