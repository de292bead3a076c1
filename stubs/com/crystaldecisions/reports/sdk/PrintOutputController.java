package com.crystaldecisions.reports.sdk;

import com.crystaldecisions.sdk.occa.report.data.ConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.Table;
import com.crystaldecisions.sdk.occa.report.data.Tables;
import com.crystaldecisions.sdk.occa.report.data.Values;
import com.crystaldecisions.sdk.occa.report.document.PrintReportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the Crystal Reports SDK print output controller. Its output is a document that
 * lists what the report was given: the report name, the connection of each table and the value of
 * each parameter field. Exports are plain UTF-8 text headed by the format; print jobs are spooled
 * as text to the file named after the printer (.prn) in the folder of the system property
 * standin.printer.dir (default: the temporary folder).
 */
public class PrintOutputController
{
  public static final String PRINTER_DIRECTORY_PROPERTY = "standin.printer.dir";

  private ReportClientDocument m_document;

  PrintOutputController( ReportClientDocument pm_document )
  {
    m_document = pm_document;
  }

  /**
   * A plain text document whose first line names the format it stands for.
   */
  public InputStream export( ReportExportFormat pm_format ) throws ReportSDKException
  {
    return new ByteArrayInputStream( ("Format: " + pm_format + "\n" + toText( describe() )).getBytes( StandardCharsets.UTF_8 ) );
  }

  /**
   * Appends the job, headed by its print options, to the spool file of its printer.
   */
  public void printReport( PrintReportOptions pm_options ) throws ReportSDKException
  {
    String l_printer = pm_options.getPrinterName() == null || pm_options.getPrinterName().length() == 0
                       ? "default" : pm_options.getPrinterName();
    List l_lines = new ArrayList();
    l_lines.add( "Print job: " + pm_options.getJobTitle() );
    l_lines.add( "Printer: " + l_printer );
    l_lines.add( "Paper size: " + pm_options.getPaperSize() );
    l_lines.add( "Paper source: " + pm_options.getPaperSource() );
    l_lines.add( "Duplex: " + pm_options.getPrinterDuplex() );
    l_lines.add( "Copies: " + pm_options.getNumberOfCopies() );
    l_lines.add( "Collated: " + pm_options.isCollated() );
    l_lines.addAll( describe() );

    java.io.File l_folder = new java.io.File( System.getProperty( PRINTER_DIRECTORY_PROPERTY, System.getProperty( "java.io.tmpdir" ) ) );
    java.io.File l_spool = new java.io.File( l_folder, l_printer.replaceAll( "[^A-Za-z0-9._-]", "_" ) + ".prn" );
    try
    {
      OutputStream l_out = new FileOutputStream( l_spool, true );
      try
      {
        l_out.write( toText( l_lines ).getBytes( StandardCharsets.UTF_8 ) );
        l_out.write( '\f' );
      }
      finally
      {
        l_out.close();
      }
    }
    catch( IOException e )
    {
      throw new ReportSDKException( "The report cannot be printed on " + l_printer, e );
    }
  }

  /**
   * The lines of the document: the report, then each table and parameter of the report and of its
   * subreports.
   */
  private List describe() throws ReportSDKException
  {
    List l_lines = new ArrayList();
    l_lines.add( "Report: " + m_document.getReportName() );
    l_lines.add( "File: " + m_document.getFileName() );
    describe( m_document.getMainPart(), "", l_lines );
    Iterator iter = m_document.getSubreportController().getSubreportNames().iterator();
    while( iter.hasNext() )
    {
      String l_name = ( String )iter.next();
      l_lines.add( "Subreport: " + l_name );
      describe( m_document.getSubreportController().getSubreport( l_name ), "  ", l_lines );
    }
    return l_lines;
  }

  private void describe( ReportPart pm_part, String pm_indent, List pm_lines )
  {
    Tables l_tables = pm_part.getDatabaseController().getDatabase().getTables();
    for( int i = 0; i < l_tables.size(); i++ )
    {
      Table l_table = l_tables.getTable( i );
      ConnectionInfo l_info = l_table.getConnectionInfo();
      pm_lines.add( pm_indent + "Table: " + l_table.getName() + " (" + l_table.getQualifiedName() + ")" );
      // The connection attributes, sorted by name; the password is only said to be given
      Iterator iter = new TreeMap( l_info.getAttributes() ).entrySet().iterator();
      while( iter.hasNext() )
      {
        java.util.Map.Entry l_entry = ( java.util.Map.Entry )iter.next();
        pm_lines.add( pm_indent + "  " + l_entry.getKey() + ": " + l_entry.getValue() );
      }
      pm_lines.add( pm_indent + "  User: " + l_info.getUserName() );
      pm_lines.add( pm_indent + "  Password: " + (l_info.getPassword() == null || l_info.getPassword().length() == 0 ? "(none)" : "(given)") );
    }

    Iterator iter = pm_part.getParameterFields().iterator();
    while( iter.hasNext() )
    {
      ParameterField l_field = ( ParameterField )iter.next();
      String l_value;
      if( l_field.getValues().size() > 0 )
      {
        l_value = format( l_field.getValues() );
      }
      else if( l_field.getDefaultValues().size() > 0 )
      {
        l_value = format( l_field.getDefaultValues() ) + " (default)";
      }
      else
      {
        l_value = "(no value)";
      }
      pm_lines.add( pm_indent + "Parameter: " + l_field.getName() + " (" + l_field.getType() + ") = " + l_value );
    }
  }

  private static String format( Values pm_values )
  {
    Object l_value = (( ParameterFieldDiscreteValue )pm_values.get( 0 )).getValue();
    if( l_value instanceof Date )
    {
      return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( ( Date )l_value );
    }
    return String.valueOf( l_value );
  }

  private static String toText( List pm_lines )
  {
    StringBuffer l_sb = new StringBuffer();
    for( int i = 0; i < pm_lines.size(); i++ )
    {
      l_sb.append( pm_lines.get( i ) ).append( '\n' );
    }
    return l_sb.toString();
  }
}
