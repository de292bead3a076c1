package com.cytevia.sas.configuration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Configuration as a web host starts it: the file below SMARTVALUE_CONFIG_HOME (set by surefire to the
 * repository root), here the JDBC generation's sample.
 */
public class ConfigurationWebTest {

  @Test
  public void loadsTheFileBelowTheConfigurationHome() throws Exception {
    assertEquals(System.getenv(Configuration.CONFIGURATION_HOME), Configuration.getConfigurationHome());

    Configuration.initializeForWeb("config", "jdbc-config.xml");

    assertEquals("com.cytevia.sas.authentication.SASAuthentication", Configuration.getImplementationClass("authentication-class"));
    assertEquals("com.cytevia.sas.module.SASApplication", Configuration.getImplementationClass("application-class"));
    assertEquals("com.cytevia.sas.module.SASModule", Configuration.getImplementationClass("module-class"));
    ConfigurationTest.assertClassesExist(Configuration.get().findNode("services-implementation"));
  }
}
