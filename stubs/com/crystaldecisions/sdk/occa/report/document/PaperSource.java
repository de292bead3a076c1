package com.crystaldecisions.sdk.occa.report.document;

/**
 * Stand-in for the Crystal Reports SDK paper sources of a print job: named constants, printed by name.
 */
public final class PaperSource
{
  public static final PaperSource auto = new PaperSource( "auto" );

  private String m_name;

  private PaperSource( String pm_name )
  {
    m_name = pm_name;
  }

  public String toString()
  {
    return m_name;
  }
}
