package com.cytevia.sas.event.logging.handler.event;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.logging.handler.AbstractConsoleHandler;

/**
 * Class for Handling all messages through the console.
 */

public class EventConsoleHandler extends AbstractConsoleHandler {

  /**
   * Constructor of class.
   */
  public EventConsoleHandler() {
    Console.log("EventConsoleHandler loaded", EventConsoleHandler.class );
  }

  /**
   * Constructor of class using parameters from configuration.
	 * After constructing (loading) the handler, writes a console message.
   */
  public EventConsoleHandler( HandlerParameterXmlNode pm_configuration, String pm_name ) {
    // The configuration goes to the parent constructor; the name is used only in the console
    // message below.
    super( pm_configuration );
	  String message = "EventConsoleHandler '" + pm_name + "' loaded";
	  Console.log( message, EventConsoleHandler.class );
  }

}
