/*
 * Builds a report definition's path by joining the directory and the name with the platform
 * separator. A null or empty directory yields the bare name.
 */
package com.cytevia.sas.service.report;

public class InputFile extends File
{
  public InputFile( String pm_filePath, String pm_fileName )
  {
    super( pm_filePath, pm_fileName );
  }

  public String getFullFileName()
  {
    StringBuffer l_sb = new StringBuffer();

    String l_tmpStr = getFilePath();
    if( (l_tmpStr != null) && (l_tmpStr.length() > 0) )
    {
      l_sb.append( l_tmpStr );
      l_sb.append( System.getProperty( "file.separator" ) );
    }
    l_sb.append( getFileName() );

    return l_sb.toString();
  }
}
