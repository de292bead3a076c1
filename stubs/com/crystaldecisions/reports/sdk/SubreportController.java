package com.crystaldecisions.reports.sdk;

import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Crystal Reports SDK subreport controller: the subreports of a report file.
 */
public class SubreportController
{
  private Map m_subreports;

  SubreportController( Map pm_subreports )
  {
    m_subreports = pm_subreports;
  }

  /**
   * The names of the subreports, in the order of the report file.
   */
  public List getSubreportNames()
  {
    return new ArrayList( m_subreports.keySet() );
  }

  /**
   * @throws ReportSDKException when the report has no subreport of that name
   */
  public ReportPart getSubreport( String pm_name ) throws ReportSDKException
  {
    ReportPart l_part = ( ReportPart )m_subreports.get( pm_name );
    if( l_part == null )
    {
      throw new ReportSDKException( "The report has no subreport " + pm_name );
    }
    return l_part;
  }
}
