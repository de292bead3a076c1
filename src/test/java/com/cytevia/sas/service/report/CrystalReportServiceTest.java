/*
 * Tests the report service from ReportServiceFactory on the operators.rpt test resource by reading
 * the labelled lines its output contains. Each test builds a data source and a parameter list
 * through the helpers. Output goes to a file in a temporary folder, to a stream, or to a printer
 * job that lands in a directory named by a system property. The last two tests check the
 * parameters declared in the report file and the event ids carried by ReportException on failure.
 */
package com.cytevia.sas.service.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.util.value.ValueType;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The report service of ReportServiceFactory (CrystalReportService over the Crystal
 * Reports stand-in) exports and prints a report file with the data source and parameters it is
 * given, lists the parameters of a report file and fails with SYSM-1028 for a missing file.
 */
public class CrystalReportServiceTest {

  /**
   * Each test gets a fresh folder, which receives the exported PDF and the printer job.
   */
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private final ReportService m_service = ReportServiceFactory.createService();

  /**
   * The folder that holds the operators.rpt resource; broken.rpt is looked up in the same folder.
   */
  private static String reportDirectory() throws Exception {
    return new File(CrystalReportServiceTest.class.getResource("/reports/operators.rpt").toURI()).getParent();
  }

  /**
   * Only the driver class varies between tests, and it decides how table and parameter names
   * appear in the output.
   */
  private static DataSource source(String pm_driverClass) {
    DataSource source = new DataSource();
    source.putValue(DataSource.DB_DRIVER_CLASS, pm_driverClass);
    source.putValue(DataSource.DB_CONNECTION_URL, "jdbc:standin:sqlserver:scdb");
    source.putValue(DataSource.USER_NAME, "reporter");
    source.putValue(DataSource.USER_PASSWORD, "secret");
    return source;
  }

  private static List parameters() {
    return new ArrayList(Arrays.asList(new Parameter("@pi_zone", Integer.valueOf(3), ValueType.NUMBER),
        new Parameter("pi_name", "ops", ValueType.STRING, "Groups")));
  }

  /**
   * ISO-8859-1 maps every byte to exactly one char, so any output decodes without error for the
   * text checks.
   */
  private static String read(InputStream pm_stream) throws Exception {
    return new String(pm_stream.readAllBytes(), StandardCharsets.ISO_8859_1);
  }

  @Test
  public void exportsTheReportWithItsConnectionAndParameters() throws Exception {
    InputFile report = new InputFile(reportDirectory(), "operators.rpt");
    // The returned file is the base name plus the format's extension, so "operators" with PDF
    // becomes operators.pdf in the folder.
    File pdf = m_service.exportToFile(report, parameters(), source("standin.sqlserver.StandInDriver"),
        new OutputFile(m_folder.getRoot().getPath(), "operators", OutputFormat.PDF));
    assertEquals(new File(m_folder.getRoot(), "operators.pdf"), pdf);
    // The same inputs are exported again as RTF to a stream, so one loop can check both outputs.
    String rtf = read(m_service.exportToStream(report, parameters(), source("standin.sqlserver.StandInDriver"), OutputFormat.RTF));
    assertTrue(rtf.startsWith("Format: RTF"));

    String pdfText = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8);
    assertTrue(pdfText.startsWith("Format: PDF"));
    for (String document : new String[] { pdfText, rtf }) {
      assertTrue(document, document.contains("Report: Operators of a zone"));
      assertTrue(document.contains("Table: tOperators (SCDB.dbo.tOperators)"));
      assertTrue(document.contains("Connection URL: jdbc:standin:sqlserver:scdb"));
      assertTrue(document.contains("Database Class Name: standin.sqlserver.StandInDriver"));
      assertTrue(document.contains("User: reporter"));
      assertTrue(document.contains("Parameter: @pi_zone (number) = 3"));
      // The parameter list has no @pi_from, so the export falls back to its default and marks it
      // (default).
      assertTrue(document.contains("Parameter: @pi_from (date) = 2024-01-31 00:00:00 (default)"));
      assertTrue(document.contains("Subreport: Groups"));
      assertTrue(document.contains("Table: tGroups (SCDB.dbo.tGroups)"));
      // pi_name reaches the Groups subreport because its Parameter was built with that report
      // name.
      assertTrue(document.contains("Parameter: pi_name (string) = ops"));
    }
  }

  @Test
  public void anOracleSourceGetsOracleTableAndParameterNames() throws Exception {
    // With the driver class from the oracle.jdbc package, the output upper-cases the table names
    // under SCDB and drops the @, so @pi_zone shows up as PI_ZONE.
    List parameters = new ArrayList(Arrays.asList(new Parameter("@pi_zone", Integer.valueOf(3), ValueType.NUMBER)));
    String rtf = read(m_service.exportToStream(reportDirectory() + File.separator + "operators.rpt", parameters,
        source("oracle.jdbc.driver.OracleDriver"), OutputFormat.RTF));
    assertTrue(rtf, rtf.contains("Table: tOperators (SCDB.TOPERATORS)"));
    assertTrue(rtf.contains("Table: tGroups (SCDB.TGROUPS)"));
    assertTrue(rtf.contains("Parameter: PI_ZONE (number) = 3"));
  }

  @Test
  public void printsOnTheGivenPaperSize() throws Exception {
    // The printer job is written as <printer>.prn in the directory this property names, here
    // Office.prn in the temporary folder.
    System.setProperty("standin.printer.dir", m_folder.getRoot().getPath());
    m_service.exportToPrinter(reportDirectory() + File.separator + "operators.rpt", parameters(),
        source("standin.sqlserver.StandInDriver"), "Office", ReportPaperSize.LETER, 2);
    String job = new String(Files.readAllBytes(new File(m_folder.getRoot(), "Office.prn").toPath()), StandardCharsets.UTF_8);
    assertTrue(job, job.contains("Paper size: paperLetter"));
    assertTrue(job.contains("Copies: 2"));
    assertTrue(job.contains("Parameter: @pi_zone (number) = 3"));
  }

  @Test
  public void listsTheParametersOfAReportFile() throws Exception {
    List parameters = m_service.getParameters(new InputFile(reportDirectory(), "operators.rpt"));
    // The size and the loop below check all four declared parameters, in order: the main report's
    // three, then the subreport's pi_name.
    assertEquals(4, parameters.size());
    Object[][] expected = {
        { "@pi_zone", ValueType.NUMBER, Double.valueOf(0), "" },
        { "@pi_from", ValueType.DATE, new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-31"), "" },
        { "@pi_parameters", ValueType.STRING, null, "" },
        { "pi_name", ValueType.STRING, "All groups", "Groups" } };
    for (int i = 0; i < expected.length; i++) {
      Parameter parameter = (Parameter) parameters.get(i);
      assertEquals(expected[i][0], parameter.getName());
      assertEquals(expected[i][1], parameter.getType());
      assertEquals(expected[i][2], parameter.getDefaultValue());
      assertEquals(expected[i][3], parameter.getReportName());
      // The listing gives declarations only, so no parameter has a value yet.
      assertNull(parameter.getValue());
    }
  }

  @Test
  public void aMissingReportFileIsSysm1028AndOtherFailuresSysm1027() throws Exception {
    String missing = m_folder.getRoot().getPath() + File.separator + "missing.rpt";
    // A missing file gives SIDE-SYSM1028 from both the export and getParameters.
    assertEquals("SIDE-SYSM1028", failure(missing, parameters()));
    try {
      m_service.getParameters(missing);
      fail();
    } catch (ReportException e) {
      assertEquals("SIDE-SYSM1028", e.getRelatedEvent().getId());
    }
    // broken.rpt exists but fails, and so does an undeclared parameter name; both give
    // SIDE-SYSM1027.
    assertEquals("SIDE-SYSM1027", failure(reportDirectory() + File.separator + "broken.rpt", parameters()));
    assertEquals("SIDE-SYSM1027", failure(reportDirectory() + File.separator + "operators.rpt",
        Arrays.asList(new Parameter("@pi_unknown", "x", ValueType.STRING))));
  }

  /**
   * Returns the event id of the ReportException from a PDF stream export. A successful export
   * fails the test, and the return after fail() is only there to satisfy the compiler.
   */
  private String failure(String pm_report, List pm_parameters) {
    try {
      m_service.exportToStream(pm_report, pm_parameters, source("standin.sqlserver.StandInDriver"), OutputFormat.PDF);
    } catch (ReportException e) {
      return e.getRelatedEvent().getId();
    }
    fail("The export of " + pm_report + " succeeded");
    return null;
  }
}
