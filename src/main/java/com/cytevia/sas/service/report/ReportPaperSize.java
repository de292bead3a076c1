/*
 * Fixed paper sizes, each holding the size name that GetReportPrintSize returns. The private
 * constructors limit the instances to the three constants, and the no-argument one gives "A4".
 */
package com.cytevia.sas.service.report;

public class ReportPaperSize
{
  public static final ReportPaperSize A4 =
          new ReportPaperSize();
  public static final ReportPaperSize LETER =
          new ReportPaperSize( "LETTER" );
  public static final ReportPaperSize A3 =
          new ReportPaperSize( "A3" );

  private String m_PaperSize;

  private ReportPaperSize(String pm_paperSize ) {
    m_PaperSize = pm_paperSize;
  }

  private ReportPaperSize(){
    m_PaperSize = "A4";
  }

  public String GetReportPrintSize(){
    return m_PaperSize;
  }
}
