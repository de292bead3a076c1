package com.crystaldecisions.sdk.occa.report.data;

/**
 * Stand-in for the Crystal Reports SDK database of a report: the tables it reads.
 */
public class Database
{
  private Tables m_tables = new Tables();

  public Tables getTables()
  {
    return m_tables;
  }
}
