package com.cytevia.sas.event.logging.handler.alarm;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Console;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Filter for alarm Events. Accepts only Events that are alarms.
 *
 * @see Filter
 */

public class AlarmFilter implements Filter {
	
	public AlarmFilter() {
		Console.log( "AlarmFilter loaded", AlarmFilter.class );
	}
	
    public boolean isLoggable(LogRecord pm_record) {
    	// Parameter 0 of every record must be an Event. Records without parameters, or with
    	// another type there, throw here.
    	Event event = (Event) pm_record.getParameters()[0];
    	return event.isAlarm();
    }

}
