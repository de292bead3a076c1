/*
 * Security event with a field name as its only parameter and a null cause, logged on construction.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1021 extends Event {

    public EventSecu1021(String szFieldName) {
        super(new String[]{ szFieldName }, null);
        Logger.log(this);
    }
}
