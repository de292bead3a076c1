package com.crystaldecisions.sdk.occa.report.document;

/**
 * Stand-in for the Crystal Reports SDK duplex modes of a print job: named constants, printed by name.
 */
public final class PrinterDuplex
{
  public static final PrinterDuplex useDefault = new PrinterDuplex( "useDefault" );

  private String m_name;

  private PrinterDuplex( String pm_name )
  {
    m_name = pm_name;
  }

  public String toString()
  {
    return m_name;
  }
}
