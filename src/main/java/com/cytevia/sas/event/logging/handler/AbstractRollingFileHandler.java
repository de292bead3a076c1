package com.cytevia.sas.event.logging.handler;

import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.resource.system.EventSysm1026;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Base of the event file handlers. The records are appended to a log file, flushed one by one.
 * When the file reaches the configured size it is rolled: path becomes path.1, path.1 becomes
 * path.2 and so on, keeping count files in all, and a new file is started.
 */
public abstract class AbstractRollingFileHandler extends StreamHandler {

  /** Used by the no-argument constructor: a file of the temporary directory, 1 MB, 1 file. */
  private static final int DEFAULT_SIZE = 1024 * 1024;

  private File m_file;
  private int m_size;
  private int m_count;
  private MeteredStream m_stream;

  /**
   * Constructor of class: the log file is the handler class's simple name with ".log", in the
   * temporary directory, rolled at 1 MB with no older file kept.
   */
  public AbstractRollingFileHandler() {
    super();
    m_file = new File( System.getProperty( "java.io.tmpdir" ), getClass().getSimpleName() + ".log" );
    m_size = DEFAULT_SIZE;
    m_count = 1;
    open( true );
  }

  /**
   * Constructor of class using parameters from configuration: level, formatter, filter, path,
   * size and count. A handler without a path writes to "&lt;name&gt;.log" in the working directory.
   */
  public AbstractRollingFileHandler( HandlerParameterXmlNode pm_configuration, String pm_name ) {
    super();
    pm_configuration.configure( this );
    String path = pm_configuration.getPath();
    m_file = new File( path.length() > 0 ? path : pm_name + ".log" );
    m_size = Math.max( 0, pm_configuration.getSize() );
    m_count = Math.max( 1, pm_configuration.getCount() );
    open( true );
  }

  /**
   * Describes where the handler writes, for example
   * "'event-file' writes to /app/target/logs/event.log (rolled at 1048576 bytes, 3 files)".
   */
  public String getOutputInformation( String pm_name ) {
    StringBuffer sb = new StringBuffer();
    sb.append( '\'' ).append( pm_name ).append( "' writes to " ).append( m_file.getAbsolutePath() );
    if ( m_size > 0 ) {
      sb.append( " (rolled at " ).append( m_size ).append( " bytes, " ).append( m_count ).append( " files)" );
    } else {
      sb.append( " (never rolled)" );
    }
    if ( m_stream == null ) {
      sb.append( " - the file cannot be opened" );
    }
    return sb.toString();
  }

  /**
   * Writes the record, flushes it, and rolls the file once it has reached its size.
   */
  public synchronized void publish( LogRecord pm_record ) {
    if ( m_stream == null ) {
      return;
    }
    super.publish( pm_record );
    flush();
    if ( m_size > 0 && m_stream.m_written >= m_size ) {
      roll();
    }
  }

  private void roll() {
    close();
    for ( int i = m_count - 1; i > 0; i-- ) {
      File older = generation( i );
      File newer = generation( i - 1 );
      if ( newer.exists() ) {
        older.delete();
        newer.renameTo( older );
      }
    }
    open( false );
  }

  private File generation( int pm_index ) {
    return pm_index == 0 ? m_file : new File( m_file.getPath() + "." + pm_index );
  }

  private void open( boolean pm_append ) {
    try {
      File directory = m_file.getAbsoluteFile().getParentFile();
      if ( directory != null ) {
        directory.mkdirs();
      }
      long length = pm_append ? m_file.length() : 0;
      m_stream = new MeteredStream( new FileOutputStream( m_file, pm_append ), length );
      setOutputStream( m_stream );
    } catch ( IOException e ) {
      m_stream = null;
      new EventSysm1026( "cannot open the log file " + m_file.getPath() + " (" + e + ")" );
    }
  }

  /**
   * Counts the bytes written to the log file.
   */
  private static class MeteredStream extends FilterOutputStream {
    long m_written;

    MeteredStream( OutputStream pm_out, long pm_written ) {
      super( pm_out );
      m_written = pm_written;
    }

    public void write( int pm_byte ) throws IOException {
      out.write( pm_byte );
      m_written++;
    }

    public void write( byte[] pm_bytes, int pm_offset, int pm_length ) throws IOException {
      out.write( pm_bytes, pm_offset, pm_length );
      m_written += pm_length;
    }
  }
}
