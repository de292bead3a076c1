package com.cytevia.sas.service.impl.scdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.service.ExternalConfiguration;

import org.junit.Test;

/**
 * External configuration: the values of the config table of the configured application (SAS in
 * the sample configuration), read through Configuration.getExternalValue.
 */
public class ExternalConfigurationTest {

  @Test
  public void valueOfTheConfiguredApplication() throws Exception {
    ServiceFixture.start("config/service-config.xml", new String[] {
        "insert into tApplications (ID, NAME) values (2, 'CLRT')",
        "insert into tConfig (id, application_id, section_name, variable_name, variable_value) values"
            + " (4, 1, 'GROUP', 'NUMBER_OF_CONDITIONS', '5'), (5, 2, 'LICENSE', 'FILE_NAME', 'clrt.lic')"});
    assertEquals("5", Configuration.getExternalValue(ExternalConfiguration.SECTION_GROUP, ExternalConfiguration.VALUE_NUMBER_OF_CONDITIONS));
    // the application's own value, not the other application's, and a value nobody set
    assertEquals("license.xml", Configuration.getLicenseFile());
    assertNull(Configuration.getExternalValue(ExternalConfiguration.SECTION_GROUP, "NOPE"));
  }
}
