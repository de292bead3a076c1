package com.crystaldecisions.reports.sdk;

import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

/**
 * Stand-in for the Crystal Reports SDK parameter field controller: sets the current value of a
 * parameter field of the report or of one of its subreports.
 */
public class ParameterFieldController
{
  private ReportClientDocument m_document;

  ParameterFieldController( ReportClientDocument pm_document )
  {
    m_document = pm_document;
  }

  /**
   * Replaces the current value of the field.
   *
   * @param pm_reportName "" for the main report, else the subreport's name
   * @throws ReportSDKException when the report has no subreport or no parameter field of that name
   */
  public void setCurrentValue( String pm_reportName, String pm_fieldName, Object pm_value ) throws ReportSDKException
  {
    ReportPart l_part = pm_reportName.length() == 0 ? m_document.getMainPart()
                                                    : m_document.getSubreportController().getSubreport( pm_reportName );
    ParameterField l_field = l_part.findParameterField( pm_fieldName );
    if( l_field == null )
    {
      throw new ReportSDKException( "The report has no parameter field " + pm_fieldName
                                    + (pm_reportName.length() == 0 ? "" : " in subreport " + pm_reportName) );
    }
    l_field.getValues().clear();
    l_field.getValues().add( new ParameterFieldDiscreteValue( pm_value ) );
  }
}
