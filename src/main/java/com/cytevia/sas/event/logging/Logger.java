package com.cytevia.sas.event.logging;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.event.Severity;
import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.logging.handler.event.DefaultHandler;
import com.cytevia.sas.event.resource.system.EventSysm1026;
import com.cytevia.sas.util.xml.XmlDocument;
import com.cytevia.sas.util.xml.XmlNode;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Routes each event to the log handlers. The handlers are listed in the &lt;event-logging&gt;
 * section of the configuration:
 * <pre>
 * &lt;event-logging&gt;
 *   &lt;handler&gt;
 *     &lt;name&gt;event-console&lt;/name&gt;
 *     &lt;class&gt;com.cytevia.sas.event.logging.handler.event.EventConsoleHandler&lt;/class&gt;
 *     &lt;parameters&gt;...&lt;/parameters&gt;   (see HandlerParameterXmlNode)
 *   &lt;/handler&gt;
 *   ...
 * &lt;/event-logging&gt;
 * </pre>
 * Each handler class has a (HandlerParameterXmlNode, String name) constructor. The handlers are
 * loaded once, with the first event after the configuration is loaded. Until then, and when the
 * configuration lists no handler that loads, the events go to the DefaultHandler.
 * <p>
 * An event is published as a LogRecord whose level is the event's severity and whose parameter 0
 * is the event. Logging never throws. An event raised while an event is being logged on the same
 * thread (a handler failing to load or to write raises events itself) goes to the DefaultHandler
 * only, and one raised from there is written by Console.
 */
public final class Logger {

  public static final String SECTION_LOGGING = "event-logging";
  public static final String SECTION_HANDLER = "handler";
  public static final String SECTION_PARAMETERS = "parameters";
  public static final String VALUE_NAME = "name";
  public static final String VALUE_CLASS = "class";

  /** The configured handlers; null until the configuration has been read. */
  private static Handler[] m_handlers;
  private static Handler m_defaultHandler;
  /** How deep the current thread is in log calls. */
  private static final ThreadLocal m_depth = new ThreadLocal();

  private Logger() {
  }

  /**
   * Publishes the event to the handlers.
   */
  public static void log( Event pm_event ) {
    if ( pm_event == null ) {
      return;
    }
    Integer depth = (Integer)m_depth.get();
    int level = ( depth != null ) ? depth.intValue() : 0;
    m_depth.set( Integer.valueOf( level + 1 ) );
    try {
      // Before the event definitions are loaded an event has no text, and its severity has no
      // name, so no formatter can write it.
      if ( EventDefinitionResource.getInstance() == null || level > 1 ) {
        Console.log( describe( pm_event ), Logger.class );
        return;
      }
      Handler[] handlers = ( level == 0 ) ? getHandlers() : new Handler[] { getDefaultHandler() };
      LogRecord record = createRecord( pm_event );
      for ( int i = 0; i < handlers.length; i++ ) {
        try {
          handlers[i].publish( record );
        } catch ( Throwable e ) {
          Console.log( "The handler " + handlers[i].getClass().getName() + " failed to publish the event "
                       + pm_event.getId() + " (" + e + ")", Logger.class );
        }
      }
    } catch ( Throwable e ) {
      Console.log( "The event " + pm_event.getId() + " cannot be logged (" + e + ")", Logger.class );
    } finally {
      if ( level == 0 ) {
        m_depth.remove();
      } else {
        m_depth.set( Integer.valueOf( level ) );
      }
    }
  }

  private static LogRecord createRecord( Event pm_event ) {
    Level severity = pm_event.getSeverity();
    LogRecord record = new LogRecord( severity != null ? severity : Severity.SEVERE, pm_event.getMessage() );
    record.setParameters( new Object[] { pm_event } );
    record.setLoggerName( Logger.class.getName() );
    record.setThrown( pm_event.getCause() );
    return record;
  }

  /**
   * One plain line for an event that cannot be formatted.
   */
  private static String describe( Event pm_event ) {
    StringBuffer sb = new StringBuffer();
    sb.append( "Event [" ).append( pm_event.getId() ).append( "] [" ).append( pm_event.getFormattedSource() ).append( ']' );
    if ( pm_event.getMessage() != null ) {
      sb.append( ' ' ).append( pm_event.getMessage() );
    }
    if ( pm_event.getCause() != null ) {
      sb.append( " [Cause: " ).append( pm_event.getCause() ).append( ']' );
    }
    return sb.toString();
  }

  /**
   * The configured handlers, loaded the first time the configuration is available; the default
   * handler alone while it is not.
   */
  private static synchronized Handler[] getHandlers() {
    if ( m_handlers != null ) {
      return m_handlers;
    }
    XmlDocument configuration;
    try {
      configuration = Configuration.get();
    } catch ( IllegalStateException e ) {
      return new Handler[] { getDefaultHandler() };
    }
    ArrayList handlers = new ArrayList();
    XmlNode logging = configuration.findNode( SECTION_LOGGING );
    XmlNode[] nodes = ( logging != null ) ? logging.findNodes( SECTION_HANDLER, false ) : new XmlNode[0];
    for ( int i = 0; i < nodes.length; i++ ) {
      Handler handler = createHandler( configuration, nodes[i] );
      if ( handler != null ) {
        handlers.add( handler );
      }
    }
    if ( handlers.isEmpty() ) {
      Console.log( "No event log handler is configured, the default handler is used", Logger.class );
      handlers.add( getDefaultHandler() );
    }
    m_handlers = (Handler[])handlers.toArray( new Handler[handlers.size()] );
    return m_handlers;
  }

  private static Handler createHandler( XmlDocument pm_configuration, XmlNode pm_node ) {
    String name = pm_node.getNodeValue( VALUE_NAME, false );
    String className = pm_node.getNodeValue( VALUE_CLASS, false );
    XmlNode parameters = pm_node.findNode( SECTION_PARAMETERS, false );
    try {
      Class handlerClass = Class.forName( className );
      Object handler = handlerClass
        .getConstructor( new Class[] { HandlerParameterXmlNode.class, String.class } )
        .newInstance( new Object[] {
          new HandlerParameterXmlNode( pm_configuration, parameters != null ? parameters.getNode() : null ),
          name } );
      return (Handler)handler;
    } catch ( Throwable e ) {
      Throwable cause = ( e instanceof InvocationTargetException ) ? e.getCause() : e;
      new EventSysm1026( "handler '" + name + "': cannot load the class '" + className + "' (" + cause + ")" );
      return null;
    }
  }

  private static synchronized Handler getDefaultHandler() {
    if ( m_defaultHandler == null ) {
      m_defaultHandler = new DefaultHandler();
    }
    return m_defaultHandler;
  }
}
