/*
 * Security event with a user name as its only parameter and no cause; constructing it logs it.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1001 extends Event {

    public EventSecu1001(String szUserName) {
        super(new String[]{ szUserName }, null);
        Logger.log(this);
    }
}
