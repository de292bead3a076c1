package com.crystaldecisions.sdk.occa.report.exportoptions;

/**
 * Stand-in for the Crystal Reports SDK export formats. The stand-in writes every format as plain
 * text headed by the format's name.
 */
public final class ReportExportFormat
{
  public static final ReportExportFormat PDF = new ReportExportFormat( "PDF" );
  public static final ReportExportFormat RTF = new ReportExportFormat( "RTF" );
  public static final ReportExportFormat MSExcel = new ReportExportFormat( "MSExcel" );
  public static final ReportExportFormat MSWord = new ReportExportFormat( "MSWord" );
  public static final ReportExportFormat text = new ReportExportFormat( "text" );

  private String m_name;

  private ReportExportFormat( String pm_name )
  {
    m_name = pm_name;
  }

  public String toString()
  {
    return m_name;
  }
}
