/*
 * Event holding one file name and a Throwable cause, which its constructor logs once the event is
 * built.
 */
package com.cytevia.sas.event.resource.configuration;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventConf1002 extends Event {

    public EventConf1002(String szFileName, Throwable e) {
        super(new String[]{ szFileName }, e);
        Logger.log(this);
    }
}
