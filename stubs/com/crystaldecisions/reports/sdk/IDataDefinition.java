package com.crystaldecisions.reports.sdk;

import java.util.List;

/**
 * Stand-in for the Crystal Reports SDK data definition of a report or subreport.
 */
public interface IDataDefinition
{
  /**
   * The ParameterField objects of the report, in the order of its report file.
   */
  public List getParameterFields();
}
