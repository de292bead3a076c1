package com.cytevia.sas.event.logging.handler.event;

import com.cytevia.sas.event.Severity;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.logging.handler.AbstractConsoleHandler;

import java.util.logging.Filter;
import java.util.logging.Formatter;

/**
 * Default console handler for events.
 */
public class DefaultHandler extends AbstractConsoleHandler {

  /**
   * Constructor of class.
   */
  public DefaultHandler() {
    Console.log("DefaultHandler loaded", DefaultHandler.class );
  }

  /**
   * Sets the properties for DefaultHandler
   */
  protected void initProperties() {
    try {
      // The formatter and filter are loaded by class name at run time. If a lookup fails, the
      // exception is printed and the later settings in this block are skipped.
      setFormatter( (Formatter)Class.forName( "com.cytevia.sas.event.logging.handler.event.SimpleEventFormatter" ).newInstance() );
      setFilter( (Filter)Class.forName( "com.cytevia.sas.event.logging.handler.event.EventFilter" ).newInstance() );
      // Set last, so the level stays unset whenever either class fails to load.
      setLevel( Severity.get( "DEBUG" ) );
    } catch( Exception e ) {
      // Class.forName and newInstance declare checked exceptions
      e.printStackTrace();
    }
  }
}
