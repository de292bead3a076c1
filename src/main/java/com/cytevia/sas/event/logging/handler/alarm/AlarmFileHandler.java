package com.cytevia.sas.event.logging.handler.alarm;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.logging.handler.AbstractRollingFileHandler;

/**
 * Class for alarm Events using a log file.
 */

public class AlarmFileHandler extends AbstractRollingFileHandler {

  /**
   * Constructor of class.
   */
  public AlarmFileHandler() {
    Console.log("AlarmFileHandler loaded", AlarmFileHandler.class );
  }

  /**
   * Constructor of class using parameters from configuration.
	 * After constructing (loading) the handler, writes a console message.
   */
  public AlarmFileHandler( HandlerParameterXmlNode pm_configuration, String pm_name ) {
    // getOutputInformation runs only after the parent has been built from the configuration and
    // name. Its line is logged before the 'loaded' line.
    super( pm_configuration, pm_name );
		String message = "AlarmFileHandler " + getOutputInformation( pm_name );
	  Console.log( message, AlarmFileHandler.class );
		message = "AlarmFileHandler '" + pm_name + "' loaded";
	  Console.log( message, AlarmFileHandler.class );
  }

}
