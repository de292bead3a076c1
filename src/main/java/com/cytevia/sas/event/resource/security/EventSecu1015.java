/*
 * Security event with a group ID as its only parameter and no cause, logged as soon as it is
 * built.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1015 extends Event {

    public EventSecu1015(String szGroupID) {
        super(new String[]{ szGroupID }, null);
        Logger.log(this);
    }
}
