/*
 * Checks the catalogue reader against rows the class setup writes straight into the database, then
 * runs one full export driven by that catalogue. The setup loads the configuration, binds a
 * DataContext to the test thread, updates the report settings and inserts operator, report,
 * parameter and internal-parameter rows. Both tests depend on that setup having run. The export
 * test fills the catalogued parameters in the order they are returned and searches the exported
 * text for each expected line.
 */
package com.cytevia.sas.service.impl.scdb.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.service.impl.scdb.entity.Report;
import com.cytevia.sas.service.impl.scdb.entity.ReportParameter;
import com.cytevia.sas.service.report.ReportException;
import com.cytevia.sas.util.value.NumericValue;
import com.cytevia.sas.util.value.StringValue;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.query.SQLTemplate;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The report catalogue of the SCDB database (ReportServiceImpl) and the export of a catalogued
 * report with its internal parameters, the configured report directory and format and the data
 * source of the configured report-datasource-class.
 */
public class ReportServiceImplTest {

  /**
   * JUnit 4 builds a new test instance for each test method, so each test gets its own service.
   */
  private final ReportServiceImpl m_service = new ReportServiceImpl();

  /**
   * The catalogue is written by hand (the library only reads it): report 1 is live, report 2
   * deleted. Parameter 2 (sequence 1, a string) feeds the serialized @pi_parameters and the
   * parameter pi_name of subreport Groups; parameter 1 (sequence 2, a number) feeds @pi_zone and
   * @pi_parameters.
   */
  @BeforeClass
  public static void catalogue() throws Exception {
    // The export test later passes Configuration.getReportDirectoryPath() and getReportFormat() to
    // the export, so this is loaded before anything else.
    Configuration.initialize("config/service-config.xml");
    // Binding the context to this thread lets insert() and the settings update reach it through
    // getThreadDataContext.
    DataContext.bindThreadDataContext(DataContext.createDataContext());
    // The folder that holds the operators.rpt test resource becomes DIRECTORY_PATH, so the export
    // can find the report by its catalogued name.
    String reports = new File(ReportServiceImplTest.class.getResource("/reports/operators.rpt").toURI()).getParent();
    // the host sets the report settings of the application
    SQLTemplate settings = new SQLTemplate(Report.class, "update tConfig set variable_value = #bind($value) where variable_name = #bind($name)");
    Map path = new HashMap();
    path.put("name", "DIRECTORY_PATH");
    path.put("value", reports);
    Map format = new HashMap();
    format.put("name", "FORMAT");
    format.put("value", "rtf");
    // With two parameter maps the template runs once per map: one update for DIRECTORY_PATH and
    // one for FORMAT.
    settings.setParameters(new Map[] { path, format });
    DataContext.getThreadDataContext().performGenericQuery(settings);
    // These ids are what sql_operator_id refers to below: 1 is "=" and 2 is "like".
    insert("tSqlOperator (id, name)", new Object[][] { { 1, "=" }, { 2, "like" } });
    // Report 2 has deleted = 1, so find() leaves it out and find(2) returns null.
    insert("tReport (id, name, deleted)", new Object[][] { { 1, "operators.rpt", 0 }, { 2, "old.rpt", 1 } });
    // Sequence, not id, sets the order: parameter 2 (sequence 1) comes before parameter 1
    // (sequence 2). Only the numeric parameter is mandatory.
    insert("tReportParameter (id, report_id, class_name, sequence, mandatory, hidden)",
        new Object[][] { { 1, 1, NumericValue.class.getName(), 2, 1, 0 }, { 2, 1, StringValue.class.getName(), 1, 0, 0 } });
    insert("tReportInternalParameter (id, parameter_id, name, sp_param_name, sql_operator_id)",
        new Object[][] { { 1, 1, "@pi_zone", "", 1 }, { 2, 2, "name", "pi_parameters", 2 },
                         { 3, 1, "zone", "pi_parameters", 1 }, { 4, 2, "pi_name@Groups", "", 2 } });
  }

  /**
   * Builds one insert with a #bind placeholder for each column named in pm_table and runs it once
   * per row. For "tSqlOperator (id, name)" the SQL is insert into tSqlOperator (id, name) values
   * (#bind($id), #bind($name)), and row {1, "="} binds id=1 and name="=". Each row needs at least
   * one value per column, in column order.
   */
  private static void insert(String pm_table, Object[][] pm_rows) {
    String columns = pm_table.substring(pm_table.indexOf('(') + 1, pm_table.indexOf(')'));
    StringBuffer sql = new StringBuffer("insert into ").append(pm_table).append(" values (");
    Map[] parameters = new Map[pm_rows.length];
    // The column list must use exactly ", " as its separator, or the names and the bindings go
    // wrong.
    String[] names = columns.split(", ");
    for (int i = 0; i < names.length; i++) {
      sql.append(i == 0 ? "" : ", ").append("#bind($").append(names[i]).append(")");
    }
    for (int row = 0; row < pm_rows.length; row++) {
      parameters[row] = new HashMap();
      for (int i = 0; i < names.length; i++) {
        parameters[row].put(names[i], pm_rows[row][i]);
      }
    }
    // The Report root class lets Cayenne choose the data node that runs this raw SQL.
    SQLTemplate query = new SQLTemplate(Report.class, sql.append(")").toString());
    query.setParameters(parameters);
    DataContext.getThreadDataContext().performGenericQuery(query);
  }

  @Test
  public void theCatalogueListsTheLiveReports() throws Exception {
    // Only report 1 is live, so exactly one report comes back.
    Report[] reports = m_service.find();
    assertEquals(1, reports.length);
    assertEquals("operators.rpt", reports[0].getName());
    assertEquals("1", m_service.find(1).getId());
    assertNull(m_service.find(2));
    assertNull(m_service.find(99));
    // find returns null for both a deleted id and an unknown one; only an id of 0 throws, with
    // event SIDE-SYSM1023.
    try {
      m_service.find(0);
      fail();
    } catch (ReportException e) {
      assertEquals("SIDE-SYSM1023", e.getRelatedEvent().getId());
    }
  }

  @Test
  public void exportsACataloguedReportWithItsInternalParameters() throws Exception {
    // Parameter 2 (sequence 1) comes first even though its id is larger.
    ReportParameter[] parameters = m_service.getParameters(m_service.find(1));
    assertEquals("2", parameters[0].getId());
    assertEquals("1", parameters[1].getId());
    parameters[0].getValue().setValue("ops%");
    parameters[1].getValue().setValue(new BigDecimal(3));
    assertTrue(parameters[1].getValue() instanceof NumericValue);

    // The export reads the report file from the configured directory and writes the configured rtf
    // format; its bytes are decoded as UTF-8.
    String document = new String(m_service.exportStream(m_service.find(1), parameters,
        Configuration.getReportDirectoryPath(), Configuration.getReportFormat()).readAllBytes(), "UTF-8");
    assertTrue(document, document.startsWith("Format: RTF"));
    assertTrue(document.contains("Connection URL: jdbc:standin:sqlserver:scdb;script=database/scdb.sql"));
    assertTrue(document.contains("Database Class Name: standin.sqlserver.StandInDriver"));
    assertTrue(document.contains("User: sa"));
    assertTrue(document.contains("Parameter: @pi_zone (number) = 3\n"));
    // Internal parameter 4 uses "like", and the value ops% comes out as ops* in the report
    // parameter.
    assertTrue(document.contains("Parameter: pi_name (string) = ops*\n"));
    // 37 is the length of "Parameter: @pi_parameters (string) = " (11 + 14 + 1 + 8 + 3), so the
    // substring starts at the serialized value.
    String xml = document.substring(document.indexOf("Parameter: @pi_parameters (string) = ") + 37);
    xml = xml.substring(0, xml.indexOf('\n'));
    // The serialized parameters in the order of the report parameters
    assertEquals("<param><name>name</name><operator>like</operator><lvalue>ops%</lvalue><rvalue></rvalue><type>String</type></param>"
        + "<param><name>zone</name><operator>=</operator><lvalue>3</lvalue><rvalue></rvalue><type>Number</type></param>", xml);
  }
}
