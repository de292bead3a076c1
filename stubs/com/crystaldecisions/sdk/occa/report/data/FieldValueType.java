package com.crystaldecisions.sdk.occa.report.data;

/**
 * Stand-in for the Crystal Reports SDK field value types: the types a parameter field of a
 * stand-in report file may have, each with the code that value() returns.
 */
public final class FieldValueType
{
  public static final FieldValueType numberField = new FieldValueType( "number", 6 );
  public static final FieldValueType dateField = new FieldValueType( "date", 9 );
  public static final FieldValueType stringField = new FieldValueType( "string", 11 );
  public static final FieldValueType dateTimeField = new FieldValueType( "datetime", 15 );

  private static final FieldValueType[] m_all = { numberField, dateField, stringField, dateTimeField };

  private String m_name;
  private int m_value;

  private FieldValueType( String pm_name, int pm_value )
  {
    m_name = pm_name;
    m_value = pm_value;
  }

  public int value()
  {
    return m_value;
  }

  /**
   * The type named as in a report file (number, date, string, datetime, any case); null for any
   * other name.
   */
  public static FieldValueType fromName( String pm_name )
  {
    for( int i = 0; i < m_all.length; i++ )
    {
      if( m_all[i].m_name.equalsIgnoreCase( pm_name ) )
      {
        return m_all[i];
      }
    }
    return null;
  }

  public String toString()
  {
    return m_name;
  }
}
