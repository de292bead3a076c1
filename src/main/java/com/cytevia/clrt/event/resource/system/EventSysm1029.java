/*
 * Event that puts a single error message into a one-element detail array with its cause, and logs
 * itself through Logger as soon as it is constructed.
 */
package com.cytevia.clrt.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public  class EventSysm1029 extends Event {
    public EventSysm1029(String szErrorMessage,Throwable pm_cause) {
        super(new String[]{szErrorMessage},pm_cause);
        Logger.log(this);
    }
}
