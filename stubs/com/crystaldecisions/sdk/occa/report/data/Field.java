package com.crystaldecisions.sdk.occa.report.data;

/**
 * Stand-in for the Crystal Reports SDK field: a named field of a report.
 */
public class Field
{
  private String m_name;

  public Field( String pm_name )
  {
    m_name = pm_name;
  }

  public String getName()
  {
    return m_name;
  }

  public void setName( String pm_name )
  {
    m_name = pm_name;
  }
}
