/*
 * Security event carrying one user name and no cause; the constructor logs it as soon as it is
 * built.
 */
package com.cytevia.sas.event.resource.security;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSecu1004 extends Event {

    public EventSecu1004(String szUserName) {
        super(new String[]{ szUserName }, null);
        Logger.log(this);
    }
}
