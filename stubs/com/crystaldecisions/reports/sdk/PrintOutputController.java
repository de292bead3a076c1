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
 * each parameter field. Exports are PDF or RTF documents of those lines (any other format plain
 * UTF-8 text); print jobs are spooled as text to the file named after the printer (.prn) in the
 * folder of the system property standin.printer.dir (default: the temporary folder).
 */
public class PrintOutputController
{
  public static final String PRINTER_DIRECTORY_PROPERTY = "standin.printer.dir";

  private static final int LINES_PER_PAGE = 60;

  private ReportClientDocument m_document;

  PrintOutputController( ReportClientDocument pm_document )
  {
    m_document = pm_document;
  }

  public InputStream export( ReportExportFormat pm_format ) throws ReportSDKException
  {
    List l_lines = describe();
    byte[] l_bytes;
    if( pm_format == ReportExportFormat.PDF )
    {
      l_bytes = toPdf( l_lines );
    }
    else if( pm_format == ReportExportFormat.RTF )
    {
      l_bytes = toRtf( l_lines );
    }
    else
    {
      l_bytes = toText( l_lines ).getBytes( StandardCharsets.UTF_8 );
    }
    return new ByteArrayInputStream( l_bytes );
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

  /**
   * An RTF document of the lines, in a fixed-width font.
   */
  private static byte[] toRtf( List pm_lines )
  {
    StringBuffer l_sb = new StringBuffer( "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fmodern Courier New;}}\\f0\\fs20\n" );
    for( int i = 0; i < pm_lines.size(); i++ )
    {
      String l_line = ( String )pm_lines.get( i );
      for( int j = 0; j < l_line.length(); j++ )
      {
        char c = l_line.charAt( j );
        if( c == '\\' || c == '{' || c == '}' )
        {
          l_sb.append( '\\' ).append( c );
        }
        else if( c > 127 )
        {
          l_sb.append( "\\u" ).append( ( int )( short )c ).append( '?' );
        }
        else
        {
          l_sb.append( c );
        }
      }
      l_sb.append( "\\par\n" );
    }
    l_sb.append( '}' );
    return l_sb.toString().getBytes( StandardCharsets.US_ASCII );
  }

  /**
   * A PDF 1.4 document of the lines: A4 pages of LINES_PER_PAGE lines in Courier.
   */
  private static byte[] toPdf( List pm_lines )
  {
    int l_pages = Math.max( 1, (pm_lines.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE );
    List l_objects = new ArrayList();
    StringBuffer l_kids = new StringBuffer();
    for( int p = 0; p < l_pages; p++ )
    {
      l_kids.append( 4 + 2 * p ).append( " 0 R " );
    }
    l_objects.add( "<< /Type /Catalog /Pages 2 0 R >>" );
    l_objects.add( "<< /Type /Pages /Kids [" + l_kids + "] /Count " + l_pages + " >>" );
    l_objects.add( "<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>" );
    for( int p = 0; p < l_pages; p++ )
    {
      StringBuffer l_content = new StringBuffer( "BT /F1 9 Tf 12 TL 40 800 Td\n" );
      for( int i = p * LINES_PER_PAGE; i < Math.min( pm_lines.size(), (p + 1) * LINES_PER_PAGE ); i++ )
      {
        l_content.append( '(' ).append( escapePdf( ( String )pm_lines.get( i ) ) ).append( ") Tj T*\n" );
      }
      l_content.append( "ET" );
      l_objects.add( "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                     + (5 + 2 * p) + " 0 R >>" );
      l_objects.add( "<< /Length " + l_content.length() + " >>\nstream\n" + l_content + "\nendstream" );
    }

    // Every character is one byte (ISO-8859-1), so offsets are counted in characters
    StringBuffer l_pdf = new StringBuffer( "%PDF-1.4\n" );
    int[] l_offsets = new int[l_objects.size()];
    for( int i = 0; i < l_objects.size(); i++ )
    {
      l_offsets[i] = l_pdf.length();
      l_pdf.append( i + 1 ).append( " 0 obj\n" ).append( l_objects.get( i ) ).append( "\nendobj\n" );
    }
    int l_xref = l_pdf.length();
    l_pdf.append( "xref\n0 " ).append( l_objects.size() + 1 ).append( "\n0000000000 65535 f \n" );
    for( int i = 0; i < l_offsets.length; i++ )
    {
      l_pdf.append( String.format( "%010d 00000 n \n", Integer.valueOf( l_offsets[i] ) ) );
    }
    l_pdf.append( "trailer\n<< /Size " ).append( l_objects.size() + 1 ).append( " /Root 1 0 R >>\nstartxref\n" )
         .append( l_xref ).append( "\n%%EOF\n" );
    return l_pdf.toString().getBytes( StandardCharsets.ISO_8859_1 );
  }

  private static String escapePdf( String pm_text )
  {
    StringBuffer l_sb = new StringBuffer();
    for( int i = 0; i < pm_text.length(); i++ )
    {
      char c = pm_text.charAt( i );
      if( c == '\\' || c == '(' || c == ')' )
      {
        l_sb.append( '\\' );
      }
      l_sb.append( c > 255 ? '?' : c );
    }
    return l_sb.toString();
  }
}
