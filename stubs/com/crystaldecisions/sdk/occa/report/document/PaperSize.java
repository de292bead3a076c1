package com.crystaldecisions.sdk.occa.report.document;

/**
 * Stand-in for the Crystal Reports SDK paper sizes of a print job: named constants, printed by name.
 */
public final class PaperSize
{
  public static final PaperSize paperA4 = new PaperSize( "paperA4" );
  public static final PaperSize paperA3 = new PaperSize( "paperA3" );
  public static final PaperSize paperLetter = new PaperSize( "paperLetter" );

  private String m_name;

  private PaperSize( String pm_name )
  {
    m_name = pm_name;
  }

  public String toString()
  {
    return m_name;
  }
}
