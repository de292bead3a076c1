/*
 * Security event with a zone ID as its only parameter and a Throwable cause, logged once it is
 * built.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1011 extends Event {

    public EventSecu1011(String szZoneID, Throwable e) {
        super(new String[]{ szZoneID }, e);
        Logger.log(this);
    }
}
