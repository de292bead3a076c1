package com.cytevia.sas.event.logging.handler.event;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.util.Util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formatter for Events, including their attributes.
 *
 * @see		Formatter
 */

public class EventFormatter extends Formatter {

	public EventFormatter() {
		Console.log( "EventFormatter loaded", EventFormatter.class );
	}

	/**
	 * Formats an Event to a nice and friendly human-readible format.
	 *
	 * @param	record		Requires a record carrying the
	 *                    Event on parameter 0
	 * @return								String
	 */
    public String format(LogRecord record) {
		// Record receives an Event object as its parameter, so we can safely use a cast
		Event event = (Event) record.getParameters()[0];
    	// The output looks like "[7] [time] message [User: bob] [source]" plus Util.EOL, with
    	// attributes in the order shown below.
    	StringBuffer sb = new StringBuffer();
			sb.append('[');
			sb.append( event.getId() );
			sb.append( "] [" );
			sb.append( event.getTime().getFormattedDateTime() );
			sb.append( "] " );
      sb.append( event.getMessage() );
      // Optional attributes are appended only when they are not null.
      if ( event.getUserName() != null ) {
        sb.append( formatAttribute( "User", event.getUserName() ) );
      }
      if ( event.getSessionId() != null ) {
        sb.append( formatAttribute( "Session Id", event.getSessionId() ) );
      }
      if ( event.getApplicationId() != null ) {
        sb.append( formatAttribute( "Application", event.getApplicationId() ) );
      }
      if ( event.getModuleId() != null ) {
        sb.append( formatAttribute( "Module", event.getModuleId() ) );
      }
      if ( event.getCauseId() != null ) {
        sb.append( formatAttribute( "Cause", event.getCauseId() ) );
      }
      // The source is always written, without a label, so it appears as " [value]".
      sb.append( formatAttribute( null, event.getFormattedSource() ) );
      if ( event.getInternalGroupReference() != null ) {
        // Format attribute requires a string
        sb.append( formatAttribute( "Group Reference", event.getInternalGroupReference().toString() ) );
      }
      sb.append( Util.EOL );
      return sb.toString();
    }
    /**
     * A null name leaves out the label. A null value is written as the text "null" by
     * StringBuffer.
     */
    private String formatAttribute( String pm_name, String pm_value ) {
      StringBuffer sb = new StringBuffer();
        sb.append( " [" );
          if ( pm_name != null ) {
            sb.append( pm_name );
            sb.append( ": " );
          }
          sb.append( pm_value );
        sb.append( ']' );
      return sb.toString();
    }

}
