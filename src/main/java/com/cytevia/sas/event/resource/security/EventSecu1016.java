/*
 * Security event carrying one group name and a null cause; constructing it logs it.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1016 extends Event {

    public EventSecu1016(String szGroupName) {
        super(new String[]{ szGroupName }, null);
        Logger.log(this);
    }
}
