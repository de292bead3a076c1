/*
 * Security event with one message parameter passed through the single-argument Event constructor,
 * logged on creation.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1022 extends Event {

    public EventSecu1022(String pm_param1) {
        super(new String[]{ pm_param1 });
        Logger.log(this);
    }
}
