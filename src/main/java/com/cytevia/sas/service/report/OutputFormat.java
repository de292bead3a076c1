/*
 * Fixed set of export formats, each carrying the file extension that OutputFile appends. The
 * private constructor means these constants are the only instances.
 */
package com.cytevia.sas.service.report;

public final class OutputFormat
{
  public static final OutputFormat PDF =
   new OutputFormat( "pdf" );
  public static final OutputFormat RTF =
   new OutputFormat( "rtf" );
  public static final OutputFormat MSEXCEL =
   new OutputFormat( "xls" );
  public static final OutputFormat MSWORD =
   new OutputFormat( "doc" );
  public static final OutputFormat TEXT =
   new OutputFormat( "txt" );
  /**
   * CRYSTAL has the same "txt" extension as TEXT, so both produce identical file names, although
   * they are distinct objects.
   */
  public static final OutputFormat CRYSTAL =
   new OutputFormat( "txt" );


  private String m_fileExtension;

  private OutputFormat( String pm_extension )
  {
    m_fileExtension = pm_extension;
  }

  public String getFileExtension()
  {
    return m_fileExtension;
  }
}
