/*
 * Event without parameters, built by Event's no-argument constructor and logged on creation.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1004 extends Event {

    public EventConf1004() {
        Logger.log(this);
    }
}
