package com.crystaldecisions.sdk.occa.report.data;

/**
 * Stand-in for the Crystal Reports SDK discrete parameter value: one value of a parameter field.
 */
public class ParameterFieldDiscreteValue
{
  private Object m_value;

  public ParameterFieldDiscreteValue( Object pm_value )
  {
    m_value = pm_value;
  }

  public Object getValue()
  {
    return m_value;
  }
}
