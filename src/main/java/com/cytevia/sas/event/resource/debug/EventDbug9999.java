/*
 * Debug event for a free-form message with an optional Throwable; the one-argument form passes a
 * null cause, and both constructors log the event immediately.
 */
package com.cytevia.sas.event.resource.debug;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventDbug9999 extends Event {

    public EventDbug9999(String szMessage) {
        super(new String[]{szMessage}, null);
        Logger.log(this);
    }

    public EventDbug9999(String pm_message, Throwable pm_exception) {
        super(new String[]{pm_message}, pm_exception);
        Logger.log(this);
    }
}
