/*
 * Holds a print job's options as plain fields behind getters and setters, with no checks; copies
 * start at one, the other options at null or false.
 */
package com.crystaldecisions.sdk.occa.report.document;

/**
 * Stand-in for the Crystal Reports SDK print options: what a print job is sent with. The stand-in
 * printer writes each of them at the head of the job it spools.
 */
public class PrintReportOptions
{
  private String m_printerName;
  private String m_jobTitle;
  private PrinterDuplex m_printerDuplex;
  private PaperSource m_paperSource;
  private PaperSize m_paperSize;
  private int m_numberOfCopies = 1;
  private boolean m_collated;

  public String getPrinterName()
  {
    return m_printerName;
  }

  public void setPrinterName( String pm_printerName )
  {
    m_printerName = pm_printerName;
  }

  public String getJobTitle()
  {
    return m_jobTitle;
  }

  public void setJobTitle( String pm_jobTitle )
  {
    m_jobTitle = pm_jobTitle;
  }

  public PrinterDuplex getPrinterDuplex()
  {
    return m_printerDuplex;
  }

  public void setPrinterDuplex( PrinterDuplex pm_printerDuplex )
  {
    m_printerDuplex = pm_printerDuplex;
  }

  public PaperSource getPaperSource()
  {
    return m_paperSource;
  }

  public void setPaperSource( PaperSource pm_paperSource )
  {
    m_paperSource = pm_paperSource;
  }

  public PaperSize getPaperSize()
  {
    return m_paperSize;
  }

  public void setPaperSize( PaperSize pm_paperSize )
  {
    m_paperSize = pm_paperSize;
  }

  public int getNumberOfCopies()
  {
    return m_numberOfCopies;
  }

  public void setNumberOfCopies( int pm_numberOfCopies )
  {
    m_numberOfCopies = pm_numberOfCopies;
  }

  public boolean isCollated()
  {
    return m_collated;
  }

  public void setCollated( boolean pm_collated )
  {
    m_collated = pm_collated;
  }
}
