package com.cytevia.sas.event.logging.configuration;

import com.cytevia.sas.event.Severity;
import com.cytevia.sas.event.resource.system.EventSysm1026;
import com.cytevia.sas.util.xml.XmlDocument;
import com.cytevia.sas.util.xml.XmlNode;

import java.util.logging.Filter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;

import org.w3c.dom.Node;

/**
 * The parameters of one event log handler, as written in the configuration:
 * <pre>
 * &lt;parameters&gt;
 *   &lt;level&gt;INFO&lt;/level&gt;
 *   &lt;formatter&gt;com.cytevia.sas.event.logging.handler.event.EventFormatter&lt;/formatter&gt;
 *   &lt;filter&gt;com.cytevia.sas.event.logging.handler.event.EventFilter&lt;/filter&gt;
 *   &lt;path&gt;target/logs/event.log&lt;/path&gt;   (file handlers only)
 *   &lt;size&gt;1048576&lt;/size&gt;
 *   &lt;count&gt;3&lt;/count&gt;
 * &lt;/parameters&gt;
 * </pre>
 * Every parameter is optional. A value that cannot be used raises EventSysm1026 and is left out,
 * so the handler keeps its own default for it.
 */
public class HandlerParameterXmlNode extends XmlNode {

  public static final String LEVEL = "level";
  public static final String FORMATTER = "formatter";
  public static final String FILTER = "filter";
  public static final String PATH = "path";
  public static final String SIZE = "size";
  public static final String COUNT = "count";

  public HandlerParameterXmlNode( XmlDocument pm_document, Node pm_node ) {
    super( pm_document, pm_node );
  }

  /**
   * Applies the level, formatter and filter that are given to the handler.
   */
  public void configure( Handler pm_handler ) {
    Level level = getLevel();
    if ( level != null ) {
      pm_handler.setLevel( level );
    }
    Formatter formatter = getFormatter();
    if ( formatter != null ) {
      pm_handler.setFormatter( formatter );
    }
    Filter filter = getFilter();
    if ( filter != null ) {
      pm_handler.setFilter( filter );
    }
  }

  /**
   * An event severity name (DEBUG, INFO, ERROR...) or a java.util.logging level name (ALL, OFF...).
   * Null when not given or unknown.
   */
  public Level getLevel() {
    String name = getParameter( LEVEL );
    if ( name.length() == 0 ) {
      return null;
    }
    Level level = Severity.get( name );
    if ( level == null ) {
      try {
        level = Level.parse( name );
      } catch ( IllegalArgumentException e ) {
        new EventSysm1026( "unknown level '" + name + "'" );
      }
    }
    return level;
  }

  public Formatter getFormatter() {
    return (Formatter)createInstance( FORMATTER, Formatter.class );
  }

  public Filter getFilter() {
    return (Filter)createInstance( FILTER, Filter.class );
  }

  /**
   * The log file path, relative to the working directory or absolute; "" when not given.
   */
  public String getPath() {
    return getParameter( PATH );
  }

  /**
   * The size in bytes at which the log file is rolled; 0 (never) when not given.
   */
  public int getSize() {
    return getNumber( SIZE, 0 );
  }

  /**
   * The number of log files kept; 1 when not given.
   */
  public int getCount() {
    return getNumber( COUNT, 1 );
  }

  private String getParameter( String pm_name ) {
    return getNodeValue( pm_name, false );
  }

  private int getNumber( String pm_name, int pm_default ) {
    String value = getParameter( pm_name );
    if ( value.length() == 0 ) {
      return pm_default;
    }
    try {
      return Integer.parseInt( value );
    } catch ( NumberFormatException e ) {
      new EventSysm1026( "the " + pm_name + " '" + value + "' is not a number" );
      return pm_default;
    }
  }

  private Object createInstance( String pm_name, Class pm_type ) {
    String className = getParameter( pm_name );
    if ( className.length() == 0 ) {
      return null;
    }
    try {
      Object instance = Class.forName( className ).getDeclaredConstructor().newInstance();
      if ( pm_type.isInstance( instance ) ) {
        return instance;
      }
      new EventSysm1026( "the " + pm_name + " class '" + className + "' is not a " + pm_type.getName() );
    } catch ( Exception e ) {
      new EventSysm1026( "cannot load the " + pm_name + " class '" + className + "' (" + e + ")" );
    }
    return null;
  }
}
