package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught
 * <br> Inputs: 0: The file name
 * <br> Template: Cannot locate file: {0}. Please be sure the {0} file is available.
 *
 */
public class EventSysm1001 extends Event {


    /**
     * Both template placeholders read the file name at index 0; creating the event logs it.
     */
    public EventSysm1001(String szFileName, Throwable e) {
        super(new String[]{szFileName}, e);
        Logger.log(this);
    }
}
