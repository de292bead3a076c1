package com.cytevia.sas.event.logging.handler.event;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.logging.handler.AbstractRollingFileHandler;

/**
 * Class for all Events handled through a log file.
 */

public class EventFileHandler extends AbstractRollingFileHandler {

  /**
   * Constructor of class.
   */
  public EventFileHandler() {
    Console.log("EventFileHandler loaded", EventFileHandler.class );
  }

  /**
   * Constructor of class using parameters from configuration.
	 * After constructing (loading) the handler, writes a console message.
   */
  public EventFileHandler( HandlerParameterXmlNode pm_configuration, String pm_name ) {
    // getOutputInformation runs only after the parent has been built from the configuration and
    // name. Its line is logged before the 'loaded' line.
    super( pm_configuration, pm_name );
		String message = "EventFileHandler " + getOutputInformation( pm_name );
	  Console.log( message, EventFileHandler.class );
		message = "EventFileHandler '" + pm_name + "' loaded";
	  Console.log( message, EventFileHandler.class );
  }

}
