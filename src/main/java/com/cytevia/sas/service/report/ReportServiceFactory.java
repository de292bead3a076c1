package com.cytevia.sas.service.report;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

/**
 * The implementation class is looked up once, during class initialization. If that class is
 * absent, NoClassDefFoundError is raised and this factory fails to load.
 */
public class ReportServiceFactory
{
  public final static String m_serviceClassName;

  // the implementation class is looked up by name when this class is initialized
  static java.lang.Class serviceClassCache;
  static {
    Class objectClass = serviceClassCache;
    if (objectClass == null) {  // first time in
      try {
        objectClass = Class.forName("com.cytevia.sas.service.impl.CrystalReportService");
      }
      catch (ClassNotFoundException ex) {
        throw new NoClassDefFoundError(ex.getMessage());
      }
      serviceClassCache = objectClass;
    }
    m_serviceClassName = objectClass.getName();
  }

  /**
   * Builds a new instance on every call. Returns null when instantiation throws BaseException, so
   * callers must check the result.
   */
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
