package com.cytevia.sas.event.logging.handler.event;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.util.Util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Simple formatter for all Events.
 * <p>
 * Simple formatter for Events. This formatter does not care whether
 * the Event is an alarm or everything else, it just turns an
 * Event-object into a string for use in a, f.e., log file or a console.
 *
 * @see		Formatter
 */

public class SimpleEventFormatter extends Formatter {

  /**
   * Main constructor for the class.
   */
	public SimpleEventFormatter() {
		Console.log( "SimpleEventFormatter loaded", SimpleEventFormatter.class );
	}

  /**
   * Formats a given log record to a string.
   */
  public String format(LogRecord record) {
    // Record receives an Event object as its parameter, so we can safely use a cast
		Event event = (Event) record.getParameters()[0];
    // Parameter 0 must be an Event, or the cast throws.
    return formatEvent( event );
  }

  /**
   * This method formats a given Event to a 'nice' readable string representation
   * @param 	pm_event 		The event that should be changed to string
   * @return	String			The string representation of the Event
   */
  private String formatEvent( Event pm_event ) {
    // The output is "[id] [time] [severity] message" plus Util.EOL. Unlike EventFormatter, no
    // other attributes are added.
    StringBuffer sb = new StringBuffer();
			sb.append('[');
			sb.append( pm_event.getId() );
			sb.append( "] [" );
      sb.append( pm_event.getTime().getFormattedDateTime() );
      sb.append( "] [" );
      // The time and severity must not be null, or formatting throws.
      sb.append( pm_event.getSeverity().getName() );
      sb.append( "] " );
      sb.append( pm_event.getMessage() );
      sb.append( Util.EOL );
      return sb.toString();
  }

}
