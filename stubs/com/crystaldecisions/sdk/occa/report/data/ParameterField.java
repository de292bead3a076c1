package com.crystaldecisions.sdk.occa.report.data;

/**
 * Stand-in for the Crystal Reports SDK parameter field: a parameter of a report or subreport, with
 * its type, its default value from the report file and the current value it was given.
 */
public class ParameterField extends Field
{
  private FieldValueType m_type;
  private String m_reportName;
  private Values m_values = new Values();
  private Values m_defaultValues = new Values();

  /**
   * @param pm_reportName "" for a parameter of the main report, else the subreport's name
   * @param pm_defaultValue null when the report file gives no default
   */
  public ParameterField( String pm_name, FieldValueType pm_type, String pm_reportName, Object pm_defaultValue )
  {
    super( pm_name );
    m_type = pm_type;
    m_reportName = pm_reportName;
    if( pm_defaultValue != null )
    {
      m_defaultValues.add( new ParameterFieldDiscreteValue( pm_defaultValue ) );
    }
  }

  public FieldValueType getType()
  {
    return m_type;
  }

  public String getReportName()
  {
    return m_reportName;
  }

  /**
   * The current values: empty until a value is set.
   */
  public Values getValues()
  {
    return m_values;
  }

  public Values getDefaultValues()
  {
    return m_defaultValues;
  }
}
