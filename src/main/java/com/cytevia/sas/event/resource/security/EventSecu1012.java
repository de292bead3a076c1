/*
 * Security event carrying a profile ID and a Throwable cause; the constructor logs it straight
 * after initialisation.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1012 extends Event {

    public EventSecu1012(String szProfileID, Throwable e) {
        super(new String[]{ szProfileID }, e);
        Logger.log(this);
    }
}
