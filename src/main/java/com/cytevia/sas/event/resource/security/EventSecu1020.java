/*
 * Security event with a group name first and the updated data second, and a null cause, logged as
 * soon as it is constructed.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1020 extends Event {

    public EventSecu1020(String szGroupName, String szUpdatedData) {
        super(new String[]{ szGroupName, szUpdatedData }, null);
        Logger.log(this);
    }
}
