/*
 * Event with one message parameter and a Throwable cause; the constructor logs it right after the
 * superclass sets both.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1006 extends Event {

    public EventConf1006(String pm_param1, Throwable pm_cause) {
        super(new String[]{ pm_param1 }, pm_cause);
        Logger.log(this);
    }
}
