package com.cytevia.sas.service.impl;

import com.crystaldecisions.reports.sdk.DatabaseController;
import com.crystaldecisions.reports.sdk.IDataDefinition;
import com.crystaldecisions.reports.sdk.ParameterFieldController;
import com.crystaldecisions.reports.sdk.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.data.Field;
import com.crystaldecisions.sdk.occa.report.data.FieldValueType;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.Table;
import com.crystaldecisions.sdk.occa.report.data.Tables;
import com.crystaldecisions.sdk.occa.report.data.Values;
import com.crystaldecisions.sdk.occa.report.document.PaperSize;
import com.crystaldecisions.sdk.occa.report.document.PaperSource;
import com.crystaldecisions.sdk.occa.report.document.PrintReportOptions;
import com.crystaldecisions.sdk.occa.report.document.PrinterDuplex;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;
import com.cytevia.sas.database.DbType;
import com.cytevia.sas.event.resource.system.EventSysm1027;
import com.cytevia.sas.event.resource.system.EventSysm1028;
import com.cytevia.sas.service.report.DataSource;
import com.cytevia.sas.service.report.InputFile;
import com.cytevia.sas.service.report.OutputFile;
import com.cytevia.sas.service.report.OutputFormat;
import com.cytevia.sas.service.report.Parameter;
import com.cytevia.sas.service.report.ReportException;
import com.cytevia.sas.service.report.ReportPaperSize;
import com.cytevia.sas.service.report.ReportService;
import com.cytevia.sas.util.value.ValueType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <b>Crystal report service implementation</b>
 * 
 */
public class CrystalReportService implements ReportService
{
  public ReportClientDocument getReportClientDocument(String pm_id, List pm_parameters, DataSource pm_source) throws ReportException
  {
	ReportClientDocument document = null;

    try {
      document = open(pm_id);
      DbType type = DbType.getFromDriverClassName(pm_source.getValue("DB Driver Class"));
      handleDataSource(document, pm_source, type);
      handleParameters(document, pm_parameters, type);

      return document;
    }

    catch (ReportSDKException e)
    {
      // The document goes back to the caller only when it is ready: on failure it is closed here
      if (document != null)
        try { document.close(); } catch (Exception ce) {}
      if (e.getCause() == null || !(e.getCause().getCause() instanceof FileNotFoundException))
      {
        throw new ReportException(new EventSysm1027(pm_id, e));
      }
      else
      {
        throw new ReportException(new EventSysm1028(pm_id, e));
      }
    }

    catch (Exception e)
    {
      if (document != null)
        try { document.close(); } catch (Exception ce) {}
      throw new ReportException(new EventSysm1027(pm_id, e));
    }
  }

  /**
   * Generate a report file
   *
   * @param pm_id The requested report
   * @param pm_parameters List of com.cytevia.sas.service.report.Parameter objects
   * @param pm_source Data source information
   * @return A stream which can be read by the caller
   *
   * @throws ReportException
   */
  public InputStream exportToStream(String pm_id, List pm_parameters, DataSource pm_source, OutputFormat pm_format) throws ReportException
  {
    ReportClientDocument document = null;

    try {
      document = open(pm_id);
      DbType type = DbType.getFromDriverClassName(pm_source.getValue("DB Driver Class"));
      handleDataSource(document, pm_source, type);
      handleParameters(document, pm_parameters, type);
      InputStream is = createInputStream(document, pm_id, pm_format);
      return is;
    }

    catch (ReportSDKException e)
    {
      if (e.getCause() == null || !(e.getCause().getCause() instanceof FileNotFoundException))
      {
        throw new ReportException(new EventSysm1027(pm_id, e));
      }
      else
      {
        throw new ReportException(new EventSysm1028(pm_id, e));
      }
    }

    catch (Exception e)
    {
      throw new ReportException(new EventSysm1027(pm_id, e));
    }

    finally
    {
      if (document != null)
      {
        try {
          document.close();
        }
        catch (Exception e) {}
      }
    }
  }

  /**
   * Generate a report file
   *
   * @param pm_inputFile The report required
   * @param pm_parameters List of com.cytevia.sas.service.report.Parameter objects
   * @param pm_source Data source information
   * @return Stream containing the report.
   *
   * @throws ReportException
   */
  public InputStream exportToStream(InputFile pm_inputFile, List pm_parameters, DataSource pm_source, OutputFormat pm_format) throws ReportException
  {
    return exportToStream(pm_inputFile.getFullFileName(), pm_parameters, pm_source, pm_format);
  }

  /**
   * Generate a report file
   *
   * @param pm_id The requested report
   * @param pm_parameters List of com.cytevia.sas.service.report.Parameter objects
   * @param pm_source Data source information
   * @param pm_outputFile The required output format and location
   * @return The generated file
   *
   * @throws ReportException
   */
  public File exportToFile(String pm_id, List pm_parameters, DataSource pm_source, OutputFile pm_outputFile) throws ReportException
  {
    ByteArrayInputStream byteArrayInputStream = (ByteArrayInputStream) exportToStream(pm_id, pm_parameters, pm_source, pm_outputFile.getFormat());

    ByteArrayOutputStream byteArrayOutputStream = null;
    FileOutputStream fileOutputStream = null;

    try
    {
      int x = 0;
      
      //
      // Create a byte array of the length of the input stream
      //
      byte[] byteArray = new byte[byteArrayInputStream.available()];

      //
      // Create an output file stream that points to the given filename
      //
      File file = new File(pm_outputFile.getFullFileName());
      fileOutputStream = new FileOutputStream(file);

      byteArrayOutputStream = new ByteArrayOutputStream(byteArrayInputStream.available());

      //
      // Read the available bytes from the input stream into the byte array
      //
      x = byteArrayInputStream.read(byteArray, 0, byteArrayInputStream.available());

      //
      // Write it out to the byteArrayOutputStream
      //
      byteArrayOutputStream.write(byteArray, 0, x);

      //
      // Write this byte array output stream out to the file output stream
      //
      byteArrayOutputStream.writeTo(fileOutputStream);
      
      return file;
    }
    
    catch (Exception e)
    {
      throw new ReportException(new EventSysm1027(pm_id, e));
    }
    
    finally
    {
      try {
        if (byteArrayInputStream != null) 
          byteArrayInputStream.close();
        if (byteArrayOutputStream != null) 
          byteArrayOutputStream.close();
        if (fileOutputStream != null) 
          fileOutputStream.close();
      } catch (Exception e) {}
    }
  }
  
  /**
   * Export report to a printer
   *
   * @param pm_id The requested report
   * @param pm_parameters List of com.cytevia.sas.service.report.Parameter objects
   * @param pm_source Data source information
   * @param pm_printerName Printer
   * @param pm_PS Paper size
   * @param pm_numberOfCopies Copies to print
   * 
   * @throws ReportException
   */
  public void exportToPrinter(String             pm_id,
                              List               pm_parameters,
                              DataSource         pm_source,
                              String             pm_printerName,
                              ReportPaperSize    pm_PS,
                              int                pm_numberOfCopies) throws ReportException
  {
    PrintReportOptions printOptions = null;
    ReportClientDocument document = null;

    try {
      if(pm_numberOfCopies == 0) pm_numberOfCopies = 1;
      document = open(pm_id);
      DbType type = DbType.getFromDriverClassName(pm_source.getValue("DB Driver Class"));
      handleDataSource(document, pm_source,type);
      handleParameters(document, pm_parameters,type);

      printOptions = new PrintReportOptions();
      printOptions.setPrinterName(pm_printerName);
      printOptions.setJobTitle(pm_id);
      printOptions.setPrinterDuplex(PrinterDuplex.useDefault);
      printOptions.setPaperSource(PaperSource.auto);
      printOptions.setPaperSize(getPaperSize(pm_PS));
      printOptions.setNumberOfCopies(pm_numberOfCopies);
      printOptions.setCollated(false);

      document.getPrintOutputController().printReport(printOptions);
    }

    catch (ReportSDKException e)
    {
      if (e.getCause() == null || !(e.getCause().getCause() instanceof FileNotFoundException))
      {
        throw new ReportException(new EventSysm1027(pm_id, e));
      }
      else
      {
        throw new ReportException(new EventSysm1028(pm_id, e));
      }
    }

    catch (Exception e)
    {
      throw new ReportException(new EventSysm1027(pm_id, e));
    }

    finally
    {
      if (document != null)
      {
        try {
          document.close();
        }
        catch (Exception e) {}
      }
    }
  }
  
  /**
   * Generate a report file
   *
   * @param pm_inputFile The requested report
   * @param pm_parameters List of com.cytevia.sas.service.report.Parameter objects
   * @param pm_source Data source information
   * @param pm_outputFile The required output format and location
   * @return The generated file
   *
   * @throws ReportException
   */
  public File exportToFile(InputFile pm_inputFile, List pm_parameters, DataSource pm_source, OutputFile pm_outputFile) throws ReportException
  {
    return exportToFile(pm_inputFile.getFullFileName(), pm_parameters, pm_source, pm_outputFile);
  }

  /**
   * Get parameters and default, current values
   *
   * @param pm_id The requested report
   * @return List of com.cytevia.sas.service.report.Parameter objects
   *
   * @throws ReportException
   */
  public List getParameters(String pm_id) throws ReportException
  {
    ReportClientDocument document = null;

    try
    {
      document = open(pm_id);
      List fields = getParameters(document.getDataDefController().getDataDefinition(), null);
      Iterator iter = document.getSubreportController().getSubreportNames().iterator();

      while (iter.hasNext())
      {
        String name = (String) iter.next();
        fields.addAll(getParameters(document.getSubreportController().getSubreport(name).getDataDefController().getDataDefinition(), name));
      }

      return fields;
    }

    catch (ReportSDKException e)
    {
      if (e.getCause() == null || !(e.getCause().getCause() instanceof FileNotFoundException))
      {
        throw new ReportException(new EventSysm1027(pm_id, e));
      }
      else
      {
        throw new ReportException(new EventSysm1028(pm_id, e));
      }
    }

    catch (Exception e)
    {
      throw new ReportException(new EventSysm1027(pm_id, e));
    }

    finally
    {
      if (document != null)
      {
        try {
          document.close();
        }
        catch (Exception e) {}
      }
    }
  }

  /**
   * Get parameters and default, current values
   *
   * @param pm_inputFile The requested report
   * @return List of com.cytevia.sas.service.report.Parameter objects
   *
   * @throws ReportException
   */
  public List getParameters(InputFile pm_inputFile) throws ReportException
  {
    return getParameters(pm_inputFile.getFullFileName());
  }

  private void handleParameters(ReportClientDocument pm_document, List pm_parameters, DbType pm_dbType) throws Exception
  {
    if (pm_parameters == null) return;
    if (pm_dbType == DbType.ORACLE)
    {
      convertParameterNameToOracle(pm_document.getDataDefController().getDataDefinition().getParameterFields().iterator(), pm_parameters.iterator());
    }

    ParameterFieldController pfc = pm_document.getDataDefController().getParameterFieldController();

    Iterator iter = pm_parameters.iterator();
    while (iter.hasNext())
    {
      Parameter param = (Parameter) iter.next();
      pfc.setCurrentValue(param.getReportName() != null ? param.getReportName() : "", param.getName(), param.getValue() != null ? param.getValue() : "");
    }
  }

  private void convertParameterNameToOracle(Iterator pm_fields, Iterator pm_parameters)
  {
    while (pm_fields.hasNext())
    {
      Field field = (Field) pm_fields.next();
      field.setName(field.getName().replaceAll("@", "").toUpperCase());
    }
    
    while (pm_parameters.hasNext())
    {
      Parameter param = (Parameter) pm_parameters.next();
      param.setName(param.getName().replaceAll("@", "").toUpperCase());
    }
  }

  private InputStream createInputStream(ReportClientDocument pm_document, String pm_reportName, OutputFormat pm_format) throws Exception
  {
    ReportExportFormat repExpFormat = ReportExportFormat.RTF;

    if (pm_format == OutputFormat.PDF)
    {
      repExpFormat = ReportExportFormat.PDF;
    }
    
    else if (pm_format == OutputFormat.PDF) {
      repExpFormat = ReportExportFormat.RTF;
    }
    
    else if (pm_format == OutputFormat.MSEXCEL) {
      repExpFormat = ReportExportFormat.MSExcel;
    }
    
    else if (pm_format == OutputFormat.MSWORD) {
      repExpFormat = ReportExportFormat.MSWord;
    }
    
    else if (pm_format == OutputFormat.TEXT) {
      repExpFormat = ReportExportFormat.text;
    }

    return (ByteArrayInputStream) pm_document.getPrintOutputController().export(repExpFormat);
  }

  private PaperSize getPaperSize(ReportPaperSize pm_ps) throws Exception
  {
    if (pm_ps.GetReportPrintSize().equals("A3"))
    {
      return PaperSize.paperA3;
    }
    
    else if (pm_ps.GetReportPrintSize().equals("LETTER"))
    {
      return PaperSize.paperLetter;
    }
    else
      return PaperSize.paperA4;

    
  }

  /**
   * Get the parameters associated with this report
   *
   * @param pm_dataDefinition Definition of the data
   * @param pm_reportName Name of the report
   * @return List of com.cytevia.sas.service.report.Parameter objects
   */
  private List getParameters(IDataDefinition pm_dataDefinition, String pm_reportName)
  {
    List parameters = new ArrayList();
    List fields = pm_dataDefinition.getParameterFields();
    Iterator iter = fields.iterator();

    while (iter.hasNext())
    {
      ParameterField field = (ParameterField) iter.next();
      Parameter param = new Parameter(field.getName(),
                                      getValue(field.getValues()),
                                      getValue(field.getDefaultValues()),
                                      getParameterType(field.getType()),
                                      field.getReportName());

      parameters.add(param);
    }

    return parameters;
  }

  private ValueType getParameterType(FieldValueType pm_type)
  {
    switch (pm_type.value())
    {
    case 6:
      return ValueType.NUMBER;
    case 9:
    case 15:
      return ValueType.DATE;
    case 11:
      return ValueType.STRING;
    default:
      return null;
    }
  }

  private Object getValue(Values pm_values)
  {
    if (pm_values == null) return null;
    if (pm_values.size() <= 0) return null;
    return ((ParameterFieldDiscreteValue) pm_values.get(0)).getValue();
  }

  /**
   * Open a report
   *
   * @param pm_reportName
   * @return The opened report
   * @throws ReportSDKException
   */
  private ReportClientDocument open(String pm_reportName) throws ReportSDKException
  {
    ReportClientDocument document = new ReportClientDocument();
    document.open(pm_reportName, 0);

    return document;
  }

  /**
   * Handles the data source tags for the current report
   *
   * @param pm_document
   * @param pm_source
   * @param pm_dbType
   * @throws Exception
   */
  private void handleDataSource(ReportClientDocument pm_document, DataSource pm_source, DbType pm_dbType) throws Exception
  {
    modifyConnection(pm_document.getDatabaseController(), pm_source, pm_dbType);
    Iterator iter = pm_document.getSubreportController().getSubreportNames().iterator();
    while (iter.hasNext())
    {
      String name = (String) iter.next();
      modifyConnection(pm_document.getSubreportController().getSubreport(name).getDatabaseController(), pm_source, pm_dbType);
    }
  }

  /**
   * Modify the current database connection
   *
   * @param pm_controller Database controller
   * @param pm_source Data source description
   * @param pm_dbType Data source type
   * @throws Exception
   */
  private void modifyConnection(DatabaseController pm_controller, DataSource pm_source, DbType pm_dbType) throws Exception
  {
    String driverClass = pm_source.getValue("DB Driver Class");
    if (driverClass != null && driverClass.length() != 0)
    {
      Tables tables = pm_controller.getDatabase().getTables();

      for (int i = 0; i < tables.size(); i++)
      {
        Table table = (Table) tables.getTable(i);
        
        if (pm_dbType == DbType.ORACLE)
        {
          String newQName = table.getQualifiedName().replace(".dbo.", ".").toUpperCase();
          table.setQualifiedName(newQName);
        }

        PropertyBag properties = table.getConnectionInfo().getAttributes();

        // Remove all properties that might not be valid for override
        properties.remove("JDBC Fallback Connection String");
        properties.remove("Locale Identifier");
        properties.remove("Provider");
        properties.remove("OLE DB Services");
        properties.remove("Integrated Security");
        properties.remove("Auto Translate");
        properties.remove("Server Name");
        properties.remove("Server Type");
        properties.remove("Database Name");
        properties.remove("JNDI Datasource Name");

        // Add/override with our properties - Using JDBC driver properties
        properties.put("Database DLL", "crdb_jdbc.dll");
        properties.put("Connection URL", pm_source.getValue("Connection URL"));
        properties.put("Database Class Name", driverClass);
        properties.put("Use JDBC", "true");
        properties.put("Generic JDBC Driver Behavior", "Yes");

        System.out.println("New properties:");

        if (pm_source.getValue("Connection URL").toLowerCase().indexOf("integrated security") != -1)
        {
          properties.putBooleanValue("SSO Enabled", true);
          properties.put("Integrated Security", "true");
          properties.remove("Connection URL");
          properties.put("Connection URL", pm_source.getValue("Connection URL") + ";user=;password=");
        }
        
        validateProperties(properties);

        table.getConnectionInfo().setUserName(pm_source.getValue("Username"));
        table.getConnectionInfo().setPassword(pm_source.getValue("Password"));

        pm_controller.setTableLocation(table, table);
      }
    }
    else throw new IllegalArgumentException("The DB_DRIVER_CLASS property must be specified");
  }
  
  /**
   * Prints the connection properties and rejects a JNDI datasource
   * @param        pm_properties 
   */
  private void validateProperties(PropertyBag pm_properties)
  {
    dump(pm_properties);

    String jndiName = pm_properties.getStringValue("JNDI Datasource Name");
    if (jndiName != null && jndiName.length() > 0)
    {
      throw new IllegalArgumentException("JNDI datasource property not supported");
    }
  }

  /**
   * Prints every key and value of the map to standard output
   * @param        pm_map 
   */
  private void dump(Map pm_map)
  {
    Iterator iter = pm_map.keySet().iterator();
    while (iter.hasNext())
    {
      String key = iter.next().toString();
      System.out.println("key: " + key + " value: " + pm_map.get(key));
    }
    System.out.println();
  }
}
