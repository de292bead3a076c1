/*
 * Builds the path of a report output file from a directory, a base name and an OutputFormat,
 * joined with the platform separator.
 */
package com.cytevia.sas.service.report;

public class OutputFile extends File
{
  private OutputFormat m_format;

  public OutputFile( String pm_filePath, String pm_fileName,
                     OutputFormat pm_format )
  {
    super( pm_filePath, pm_fileName );

    m_format = pm_format;
  }

  public OutputFormat getFormat()
  {
    return m_format;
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
    l_sb.append( '.' );
    // m_format must be non-null here. For example, "out", "r" and PDF give "out/r.pdf" where the
    // separator is "/".
    l_sb.append( m_format.getFileExtension() );

    return l_sb.toString();
  }
}
