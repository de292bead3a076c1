/*
 * Event with one message parameter and no cause argument; creating an instance is enough to log
 * it.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1005 extends Event {

    public EventConf1005(String pm_param1) {
        super(new String[]{ pm_param1 });
        Logger.log(this);
    }
}
