package com.crystaldecisions.reports.sdk;

/**
 * Stand-in for the Crystal Reports SDK data definition controller of a report or subreport.
 */
public class DataDefController
{
  private IDataDefinition m_dataDefinition;
  private ParameterFieldController m_parameterFieldController;

  DataDefController( IDataDefinition pm_dataDefinition, ParameterFieldController pm_parameterFieldController )
  {
    m_dataDefinition = pm_dataDefinition;
    m_parameterFieldController = pm_parameterFieldController;
  }

  public IDataDefinition getDataDefinition()
  {
    return m_dataDefinition;
  }

  public ParameterFieldController getParameterFieldController()
  {
    return m_parameterFieldController;
  }
}
