/*
 * Compares the variables ReadEnvironment collects with System.getenv, then checks the layout of
 * the ApplicationEnvironment report.
 */
package com.cytevia.sas.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

/**
 * The environment read from a child process, and the environment report.
 */
public class EnvironmentTest {

  @Test
  public void readsTheVariablesOfTheEnvironment() throws Exception {
    Properties variables = ReadEnvironment.getList();
    assertEquals(System.getenv("PATH"), variables.getProperty("PATH"));
    // The configuration home variable is set for the test run, so both sides compare a real value;
    // an undefined name gives null.
    assertEquals(System.getenv(Configuration.CONFIGURATION_HOME), ReadEnvironment.get(Configuration.CONFIGURATION_HOME));
    assertNull(ReadEnvironment.get("NO_SUCH_VARIABLE_OF_THE_TEST"));
  }

  @Test
  public void reportsTheEnvironmentThenTheAddedInformation() {
    String added = ApplicationEnvironment.addInformation("JUnit", Test.class.getPackage());
    String sub = ApplicationEnvironment.addSubInformation("Configuration", "config/service-config.xml");
    String report = ApplicationEnvironment.getInformation();

    assertTrue(report, report.startsWith("Application environment information:"));
    assertTrue(report, report.contains("--> OS name: " + System.getProperty("os.name")));
    assertTrue(report, report.contains("--> Java Virtual Machine version: " + System.getProperty("java.vm.version")));
    // Each add call returns its own piece of text, and the report ends with the pieces in the
    // order they were added.
    assertTrue(report, report.endsWith(added + sub));
    assertTrue(added, added.contains("JUnit:"));
    assertTrue(sub, sub.endsWith("--> Configuration: config/service-config.xml"));
  }
}
