/*
 * Event built from a caller-supplied array of detail strings and a cause, logged through Logger
 * the moment it is constructed.
 */
package com.cytevia.clrt.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSysm1030 extends Event{
    public EventSysm1030(String[] repInfo,Throwable pm_cause) {
        super(repInfo,pm_cause);
        Logger.log(this);
    }
}
