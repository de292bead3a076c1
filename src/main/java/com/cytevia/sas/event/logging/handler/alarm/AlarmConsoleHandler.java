package com.cytevia.sas.event.logging.handler.alarm;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.logging.handler.AbstractConsoleHandler;

/**
 * Class for alarm Events using the console.
 */

public class AlarmConsoleHandler extends AbstractConsoleHandler {

    /**
     * Constructor of class.
     */
    public AlarmConsoleHandler() {
        Console.log("AlarmConsoleHandler loaded", AlarmConsoleHandler.class);
    }

  /**
   * Constructor of class using parameters from configuration.
	 * After constructing (loading) the handler, writes a console message.
   */
  public AlarmConsoleHandler( HandlerParameterXmlNode pm_configuration, String pm_name ) {
    // The configuration goes to the parent constructor; the name is used only in the console
    // message below.
    super( pm_configuration );
	  String message = "AlarmConsoleHandler '" + pm_name + "' loaded";
	  Console.log( message, AlarmConsoleHandler.class );
  }

}
