package com.cytevia.sas.event.logging.handler.event;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Console;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Filter for Events that are not being ignored.
 *
 * @see Filter
 */

public class EventFilter implements Filter {
	
	public EventFilter() {
		Console.log( "EventFilter loaded", EventFilter.class );
	}

    public boolean isLoggable(LogRecord pm_record) {
	    // Parameter 0 must be an Event. Only ignored events are dropped; all others pass, alarms
	    // included.
	    Event event = (Event) pm_record.getParameters()[0];
      // An event should not be ignored, so we return the opposite of the isIgnored value
	    return event.isIgnored() == false;
    }

}
