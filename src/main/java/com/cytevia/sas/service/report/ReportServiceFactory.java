/*
 * Creates the report service by passing the class name in m_serviceClassName to
 * Util.instantiateClass. A BaseException during instantiation is swallowed and gives null, so
 * callers must check the result.
 */
package com.cytevia.sas.service.report;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.CrystalReportService;
import com.cytevia.sas.util.Util;

/**
 * Creates the report service, implemented by CrystalReportService.
 */
public class ReportServiceFactory
{
  public final static String m_serviceClassName =
   CrystalReportService.class.getName();

  public static ReportService createService()
  {
    try
    {
      return ( ReportService )Util.instantiateClass( m_serviceClassName );
    }
    catch( BaseException e )
    {
      return null;
    }
  }
}
