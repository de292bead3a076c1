package com.cytevia.sas.event.logging.handler;

import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;

import java.util.logging.ConsoleHandler;

/**
 * Base of the event console handlers: the records go to the standard error stream, as with every
 * java.util.logging console handler, and each record is flushed at once.
 */
public abstract class AbstractConsoleHandler extends ConsoleHandler {

  /**
   * Constructor of class; the subclass sets its level, formatter and filter in initProperties.
   */
  public AbstractConsoleHandler() {
    super();
    initProperties();
  }

  /**
   * Constructor of class using parameters from configuration: the level, formatter and filter
   * given there are applied.
   */
  public AbstractConsoleHandler( HandlerParameterXmlNode pm_configuration ) {
    super();
    pm_configuration.configure( this );
  }

  /**
   * Hook of the no-argument constructor. The default keeps the settings of ConsoleHandler.
   */
  protected void initProperties() {
  }
}
