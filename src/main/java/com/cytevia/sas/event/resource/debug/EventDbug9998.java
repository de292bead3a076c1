/*
 * Debug event wrapping one message parameter, logged as soon as it is constructed.
 */
package com.cytevia.sas.event.resource.debug;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventDbug9998 extends Event {

    public EventDbug9998(String pm_param1) {
        super(new String[]{pm_param1});
        Logger.log(this);
    }
}
