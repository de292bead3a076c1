/*
 * Event with two message parameters, kept in argument order, plus a Throwable cause, logged by its
 * constructor after it is built.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1007 extends Event {

    public EventConf1007(String pm_param1, String pm_param2, Throwable pm_cause) {
        super(new String[]{ pm_param1, pm_param2 }, pm_cause);
        Logger.log(this);
    }
}
