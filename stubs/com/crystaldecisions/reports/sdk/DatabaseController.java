package com.crystaldecisions.reports.sdk;

import com.crystaldecisions.sdk.occa.report.data.Database;
import com.crystaldecisions.sdk.occa.report.data.Table;
import com.crystaldecisions.sdk.occa.report.data.Tables;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

/**
 * Stand-in for the Crystal Reports SDK database controller of a report or subreport: its tables
 * and where they are read from.
 */
public class DatabaseController
{
  private Database m_database;

  DatabaseController( Database pm_database )
  {
    m_database = pm_database;
  }

  public Database getDatabase()
  {
    return m_database;
  }

  /**
   * Puts the new table (qualified name and connection) in the place of the report's table of the
   * old table's name.
   *
   * @throws ReportSDKException when the report has no table of that name
   */
  public void setTableLocation( Table pm_oldTable, Table pm_newTable ) throws ReportSDKException
  {
    Tables l_tables = m_database.getTables();
    for( int i = 0; i < l_tables.size(); i++ )
    {
      if( l_tables.getTable( i ).getName().equals( pm_oldTable.getName() ) )
      {
        l_tables.set( i, pm_newTable );
        return;
      }
    }
    throw new ReportSDKException( "The report has no table " + pm_oldTable.getName() );
  }
}
