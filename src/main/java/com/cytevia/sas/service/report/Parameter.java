/*
 * Named report parameter holding a value, an optional default, a ValueType and an optional report
 * name. The constructors chain from fewer to more arguments, each one setting only the fields it
 * adds. Fields it does not receive stay null.
 */
package com.cytevia.sas.service.report;

import com.cytevia.sas.util.value.ValueType;

import java.util.Date;

public class Parameter
{
  protected String m_name;
  protected String m_reportName;
  protected Object m_defaultValue;
  protected Object m_value;
  protected ValueType m_type;

  /**
   * Only the name is set; the value, default, type and report name all stay null.
   */
  public Parameter( String pm_name )
  {
    m_name = pm_name;
  }

  public Parameter( String pm_name, Object pm_value, ValueType pm_type )
  {
    this( pm_name );
    m_value = pm_value;
    m_type = pm_type;
  }

  public Parameter( String pm_name, Object pm_value, Object pm_defaultValue,
                    ValueType pm_type )
  {
    this( pm_name, pm_value, pm_type );
    m_defaultValue = pm_defaultValue;
  }

  public Parameter( String pm_name, Object pm_value,
                    ValueType pm_type, String pm_reportName )
  {
    // Delegates with a null default, so getDefaultValue returns null for parameters built this
    // way.
    this( pm_name, pm_value, null, pm_type, pm_reportName );
  }

  public Parameter( String pm_name, Object pm_value, Object pm_defaultValue,
                    ValueType pm_type, String pm_reportName )
  {
    this( pm_name, pm_value, pm_defaultValue, pm_type );
    m_reportName = pm_reportName;
  }

  public String getName()
  {
    return m_name;
  }

  public Object getValue()
  {
    return m_value;
  }

  public Object getDefaultValue()
  {
    return m_defaultValue;
  }

  public ValueType getType()
  {
    return m_type;
  }

  public String getReportName()
  {
    return m_reportName;
  }

  /**
   * True only when both the value is a java.util.Date and the type equals ValueType.DATE. The
   * value test runs first, so the type is read only for Date values, and it must then be non-null.
   */
  public boolean isDate()
  {
    if( getValue() instanceof Date &&
     getType().equals( ValueType.DATE ) )
    {
      return true;
    }
    return false;
  }

  /**
   * Produces text such as "com.cytevia.sas.service.report.Parameter: name [from] value [x] default
   * value [null] type [...] report name [null]", with unset fields printed as "null".
   */
  public String toString()
  {
    StringBuffer l_sb = new StringBuffer();
    l_sb.append( this.getClass().getName() );
    l_sb.append( ": " );
    l_sb.append( "name [" );
    l_sb.append( getName() );
    l_sb.append( ']' );
    l_sb.append( " value [" );
    l_sb.append( getValue() );
    l_sb.append( ']' );
    l_sb.append( " default value [" );
    l_sb.append( getDefaultValue() );
    l_sb.append( ']' );
    l_sb.append( " type [" );
    l_sb.append( getType() );
    l_sb.append( ']' );
    l_sb.append( " report name [" );
    l_sb.append( getReportName() );
    l_sb.append( ']' );
    return l_sb.toString();
  }

  /**
   * The name is the only field that can change after construction.
   */
  public void setName(String pm_newName)
  {
      this.m_name = pm_newName;
  }
}
