/*
 * Security event with one message parameter and a Throwable cause, logged by its constructor after
 * the superclass stores both.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1025 extends Event {

    public EventSecu1025(String pm_param1, Throwable pm_cause) {
        super(new String[]{ pm_param1 }, pm_cause);
        Logger.log(this);
    }
}
