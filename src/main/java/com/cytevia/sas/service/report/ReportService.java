/*
 * Contract for running a report definition, given either as a string or as an InputFile, with a
 * parameter list and a DataSource. The result goes to a stream, a file or a printer. getParameters
 * lists the parameters a definition declares.
 */
package com.cytevia.sas.service.report;

import java.io.InputStream;
import java.util.List;

public interface ReportService
{
  /**
   * The output format chooses how the report is rendered into the returned stream.
   */
  public InputStream exportToStream( String pm_reportDefinition,
                                     List pm_parameterList,
                                     DataSource pm_dataSource,
                                     OutputFormat pm_outputFormat )
   throws ReportException;

  public InputStream exportToStream( InputFile pm_reportDefinition,
                                     List pm_parameterList,
                                     DataSource pm_dataSource,
                                     OutputFormat pm_outputFormat )
   throws ReportException;

  /**
   * The OutputFile supplies both the destination path and the format, whose extension forms part
   * of the file name.
   */
  public java.io.File exportToFile( String pm_reportDefinition,
                                    List pm_parameterList,
                                    DataSource pm_dataSource,
                                    OutputFile pm_outputFile )
   throws ReportException;

  public java.io.File exportToFile( InputFile pm_reportDefinition,
                                    List pm_parameterList,
                                    DataSource pm_dataSource,
                                    OutputFile pm_outputFile )
   throws ReportException;

  /**
   * Printing takes a printer name, a paper size and a copy count, returns nothing, and exists only
   * for string definitions.
   */
  public void exportToPrinter( String pm_reportDefinition,
                               List pm_parameterList,
                               DataSource pm_dataSource,
                               String pm_printer,
                               ReportPaperSize pm_pageSize,
                               int pm_numberOfCopies )
   throws ReportException;

  /**
   * Reads the parameters from the definition itself, so no data source is needed.
   */
  public List getParameters( String pm_reportDefinition )
   throws ReportException;

  public List getParameters( InputFile pm_reportDefinition )
   throws ReportException;
}
