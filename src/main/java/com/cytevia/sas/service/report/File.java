/*
 * Abstract directory-and-name pair, where each subclass decides in getFullFileName how the two
 * parts join into one path string.
 */
package com.cytevia.sas.service.report;

public abstract class File
{
  private String m_filePath;
  private String m_fileName;

  public File( String pm_filePath, String pm_fileName )
  {
    m_filePath = pm_filePath;
    m_fileName = pm_fileName;
  }

  public String getFilePath()
  {
    return m_filePath;
  }

  public String getFileName()
  {
    return m_fileName;
  }

  public abstract String getFullFileName();
}
