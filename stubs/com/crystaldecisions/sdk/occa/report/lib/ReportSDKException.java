package com.crystaldecisions.sdk.occa.report.lib;

/**
 * Stand-in for the Crystal Reports SDK exception of the same name (the SDK is not served here):
 * every failure of the report stand-in. A report file that cannot be found gives an exception
 * whose cause's cause is the FileNotFoundException.
 */
public class ReportSDKException extends Exception
{
  public ReportSDKException( String pm_message )
  {
    super( pm_message );
  }

  public ReportSDKException( String pm_message, Throwable pm_cause )
  {
    super( pm_message, pm_cause );
  }
}
