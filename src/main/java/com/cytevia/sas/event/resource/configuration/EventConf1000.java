/*
 * Event with a class name as its only message parameter and a Throwable cause; constructing it
 * logs it right away.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1000 extends Event {

    public EventConf1000(String szClassName, Throwable t) {
        super(new String[]{ szClassName }, t);
        Logger.log(this);
    }
}
