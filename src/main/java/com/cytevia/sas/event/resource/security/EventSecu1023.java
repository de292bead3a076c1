/*
 * Security event carrying a single message parameter and no cause argument, logged as soon as it
 * is built.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1023 extends Event {

    public EventSecu1023(String pm_param1) {
        super(new String[]{ pm_param1 });
        Logger.log(this);
    }
}
