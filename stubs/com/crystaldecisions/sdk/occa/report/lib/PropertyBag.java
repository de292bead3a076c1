package com.crystaldecisions.sdk.occa.report.lib;

import java.util.HashMap;

/**
 * Stand-in for the Crystal Reports SDK property bag: the connection attributes of a report table,
 * a map of names to values.
 */
public class PropertyBag extends HashMap
{
  public void putBooleanValue( String pm_key, boolean pm_value )
  {
    put( pm_key, Boolean.valueOf( pm_value ) );
  }

  /**
   * Null when the key is not set.
   */
  public String getStringValue( String pm_key )
  {
    Object l_value = get( pm_key );
    return l_value == null ? null : l_value.toString();
  }
}
