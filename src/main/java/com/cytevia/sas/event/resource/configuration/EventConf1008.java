/*
 * Event carrying one message parameter through the single-argument Event constructor, logged once
 * it is constructed.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1008 extends Event {

    public EventConf1008(String pm_param1) {
        super(new String[]{ pm_param1 });
        Logger.log(this);
    }
}
