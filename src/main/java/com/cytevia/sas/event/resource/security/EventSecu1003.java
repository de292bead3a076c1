/*
 * Security event with an application name as its only parameter and a null cause, logged on
 * construction.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1003 extends Event {

    public EventSecu1003(String szApplName) {
        super(new String[]{ szApplName }, null);
        Logger.log(this);
    }
}
