package com.cytevia.sas.event.logging;

/**
 * Plain diagnostic output. It runs while the configuration and the event definitions are being
 * loaded, so it uses neither: each call writes one line, the source class then the message, to
 * the standard output.
 */
public final class Console {

  private Console() {
  }

  /**
   * Writes one diagnostic line, for example
   * "[com.cytevia.sas.configuration.Configuration] Loading the SAS configuration file...".
   *
   * @param pm_message  the message; a message holding line breaks is written as it is.
   * @param pm_source   the class the message comes from; null is written as "unknown".
   */
  public static void log( String pm_message, Class pm_source ) {
    StringBuffer sb = new StringBuffer();
    sb.append( '[' );
    sb.append( pm_source != null ? pm_source.getName() : "unknown" );
    sb.append( "] " );
    sb.append( pm_message );
    System.out.println( sb.toString() );
  }
}
