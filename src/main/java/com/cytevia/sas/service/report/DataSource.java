/*
 * Holds report connection settings as strings under the four key constants. putValue stores a
 * value and getValue reads it back. A key that was never put, or was put with null, makes getValue
 * throw IllegalArgumentException, so settings must be stored before they are read.
 */
package com.cytevia.sas.service.report;

import java.util.HashMap;

public class DataSource
{
  public static final String DB_CONNECTION_URL = "Connection URL";
  public static final String USER_NAME = "Username";
  public static final String USER_PASSWORD = "Password";
  public static final String DB_DRIVER_CLASS = "DB Driver Class";

  private HashMap m_attributes = new HashMap();

  public DataSource()
  {
  }

  public String getValue( String pm_key )
  {
    String l_tmpVal = ( String )m_attributes.get( pm_key );
    if( l_tmpVal == null )
    {
      throw new IllegalArgumentException( "This attribute is not set" );
    }
    return l_tmpVal;
  }

  public void putValue( String pm_key,
                        String pm_value )
  {
    m_attributes.put( pm_key,
                      pm_value );
  }
}
