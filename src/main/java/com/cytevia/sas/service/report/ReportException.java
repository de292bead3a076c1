/*
 * Report-layer exception that is built either from an event or from an underlying throwable, both
 * of which are passed up to BaseException.
 */
package com.cytevia.sas.service.report;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

public class ReportException extends BaseException
{
  public ReportException( Event pm_cause )
  {
    super( pm_cause );
  }

  public ReportException( Throwable pm_cause )
  {
    super( pm_cause );
  }
}
