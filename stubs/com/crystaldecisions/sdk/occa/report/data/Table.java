package com.crystaldecisions.sdk.occa.report.data;

/**
 * Stand-in for the Crystal Reports SDK table: a table a report reads, with its qualified name
 * (for example SCDB.dbo.tReports) and its connection information.
 */
public class Table
{
  private String m_name;
  private String m_qualifiedName;
  private ConnectionInfo m_connectionInfo = new ConnectionInfo();

  public Table( String pm_name, String pm_qualifiedName )
  {
    m_name = pm_name;
    m_qualifiedName = pm_qualifiedName;
  }

  public String getName()
  {
    return m_name;
  }

  public String getQualifiedName()
  {
    return m_qualifiedName;
  }

  public void setQualifiedName( String pm_qualifiedName )
  {
    m_qualifiedName = pm_qualifiedName;
  }

  public ConnectionInfo getConnectionInfo()
  {
    return m_connectionInfo;
  }
}
