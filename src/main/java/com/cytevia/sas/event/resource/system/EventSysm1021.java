package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught Throwable (NOT an exception) in attempting to instantiate a logger
 * <br> Inputs: 0: Name of the logger
 * <br> Template: Initialization of the logger ({0}) has failed.
 *
 */
public class EventSysm1021 extends Event {

    /**
     * Same template as the logger-initialisation event; logger name at index 0, no cause, logged
     * on creation.
     */
    public EventSysm1021(String szLogger) {
        super(new String[]{szLogger});
        Logger.log(this);
    }

}
