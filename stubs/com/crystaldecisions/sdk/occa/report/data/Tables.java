package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Crystal Reports SDK table list: the tables of a report, by position.
 */
public class Tables
{
  private List m_tables = new ArrayList();

  public int size()
  {
    return m_tables.size();
  }

  public Table getTable( int pm_index )
  {
    return ( Table )m_tables.get( pm_index );
  }

  public void add( Table pm_table )
  {
    m_tables.add( pm_table );
  }

  public void set( int pm_index, Table pm_table )
  {
    m_tables.set( pm_index, pm_table );
  }
}
