package com.crystaldecisions.reports.sdk;

import com.crystaldecisions.sdk.occa.report.data.FieldValueType;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.Table;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Crystal Reports SDK report document (the SDK is not served here). It renders
 * nothing from a database: its report file is a small text file of its own, one entry a line,
 * blank lines and lines starting with # ignored:
 * <pre>
 * report: Operators by zone
 * table: tOperators | SCDB.dbo.tOperators
 * parameter: @pi_zone | number | 0
 * parameter: @pi_from | date | 2024-01-31
 * subreport: Detail
 * table: tZones | SCDB.dbo.tZones
 * parameter: @pi_name | string
 * </pre>
 * Tables and parameters belong to the report, or to the last subreport named above them. A
 * parameter has a name, a type (number, string, date as yyyy-MM-dd, datetime as
 * yyyy-MM-dd HH:mm:ss) and an optional default value. Exports and print jobs list the report name,
 * the connection of each table and the parameter values the document was given.
 */
public class ReportClientDocument
{
  private String m_fileName;
  private String m_reportName;
  private ParameterFieldController m_parameterFieldController = new ParameterFieldController( this );
  private ReportPart m_main;
  private Map m_subreports = new LinkedHashMap();
  private SubreportController m_subreportController = new SubreportController( m_subreports );
  private PrintOutputController m_printOutputController = new PrintOutputController( this );

  /**
   * Reads the report file.
   *
   * @param pm_options unused by the stand-in
   * @throws ReportSDKException when the file cannot be read (a missing file gives the
   *         FileNotFoundException as the cause of the cause) or breaks the format above
   */
  public void open( String pm_fileName, int pm_options ) throws ReportSDKException
  {
    m_fileName = pm_fileName;
    m_reportName = new java.io.File( pm_fileName ).getName();
    m_main = new ReportPart( "", m_parameterFieldController );
    m_subreports.clear();

    int l_lineNumber = 0;
    try
    {
      BufferedReader l_reader = new BufferedReader( new InputStreamReader( new FileInputStream( pm_fileName ), StandardCharsets.UTF_8 ) );
      try
      {
        ReportPart l_part = m_main;
        String l_line;
        while( (l_line = l_reader.readLine()) != null )
        {
          l_lineNumber++;
          l_line = l_line.trim();
          if( l_line.length() == 0 || l_line.startsWith( "#" ) )
          {
            continue;
          }
          int l_colon = l_line.indexOf( ':' );
          if( l_colon <= 0 )
          {
            throw new ParseException( "An entry is written keyword: value", l_lineNumber );
          }
          String l_keyword = l_line.substring( 0, l_colon ).trim();
          String[] l_values = l_line.substring( l_colon + 1 ).split( "\\|", -1 );
          for( int i = 0; i < l_values.length; i++ )
          {
            l_values[i] = l_values[i].trim();
          }

          if( l_keyword.equals( "report" ) )
          {
            m_reportName = l_values[0];
          }
          else if( l_keyword.equals( "subreport" ) )
          {
            l_part = new ReportPart( l_values[0], m_parameterFieldController );
            m_subreports.put( l_values[0], l_part );
          }
          else if( l_keyword.equals( "table" ) && l_values.length == 2 )
          {
            l_part.getDatabaseController().getDatabase().getTables().add( new Table( l_values[0], l_values[1] ) );
          }
          else if( l_keyword.equals( "parameter" ) && (l_values.length == 2 || l_values.length == 3) )
          {
            FieldValueType l_type = FieldValueType.fromName( l_values[1] );
            if( l_type == null )
            {
              throw new ParseException( "Unknown parameter type " + l_values[1], l_lineNumber );
            }
            Object l_default = l_values.length == 3 ? parseValue( l_values[2], l_type, l_lineNumber ) : null;
            l_part.getParameterFields().add( new ParameterField( l_values[0], l_type, l_part.getName(), l_default ) );
          }
          else
          {
            throw new ParseException( "Unknown entry " + l_keyword, l_lineNumber );
          }
        }
      }
      finally
      {
        l_reader.close();
      }
    }
    catch( IOException e )
    {
      throw new ReportSDKException( "The report " + pm_fileName + " cannot be opened",
                                    new IOException( "The report file cannot be read", e ) );
    }
    catch( ParseException e )
    {
      throw new ReportSDKException( "The report " + pm_fileName + " is not valid, line " + l_lineNumber + ": " + e.getMessage(), e );
    }
  }

  /**
   * A default value of a report file: null for an empty text, else a Double, a Date or the text.
   */
  private Object parseValue( String pm_text, FieldValueType pm_type, int pm_lineNumber ) throws ParseException
  {
    if( pm_text.length() == 0 )
    {
      return null;
    }
    if( pm_type == FieldValueType.numberField )
    {
      try
      {
        return Double.valueOf( pm_text );
      }
      catch( NumberFormatException e )
      {
        throw new ParseException( "Not a number: " + pm_text, pm_lineNumber );
      }
    }
    if( pm_type == FieldValueType.dateField )
    {
      return new SimpleDateFormat( "yyyy-MM-dd" ).parse( pm_text );
    }
    if( pm_type == FieldValueType.dateTimeField )
    {
      return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse( pm_text );
    }
    return pm_text;
  }

  /**
   * Releases the report; the document is not used afterwards.
   */
  public void close()
  {
    m_subreports.clear();
    m_main = null;
  }

  public String getFileName()
  {
    return m_fileName;
  }

  /**
   * The name given by the report file, else the file's own name.
   */
  public String getReportName()
  {
    return m_reportName;
  }

  ReportPart getMainPart()
  {
    return m_main;
  }

  public DataDefController getDataDefController()
  {
    return m_main.getDataDefController();
  }

  public DatabaseController getDatabaseController()
  {
    return m_main.getDatabaseController();
  }

  public SubreportController getSubreportController()
  {
    return m_subreportController;
  }

  public PrintOutputController getPrintOutputController()
  {
    return m_printOutputController;
  }
}
