/*
 * Security event with a single group name parameter and no cause, logged by its constructor once
 * built.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1017 extends Event {

    public EventSecu1017(String szGroupName) {
        super(new String[]{ szGroupName }, null);
        Logger.log(this);
    }
}
