package com.cytevia.sas.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.database.DomainNodeLogin;
import com.cytevia.sas.util.xml.XmlNode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.w3c.dom.Node;

/**
 * Configuration read from the service generation's sample. The configuration is static: the file
 * refused first, then the sample loaded.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConfigurationTest {

  @ClassRule
  public static TemporaryFolder m_folder = new TemporaryFolder();

  @Test
  public void a_refusesFileBreakingSchema() throws Exception {
    String sample = new String(Files.readAllBytes(new File("config/service-config.xml").toPath()), StandardCharsets.UTF_8);
    File broken = m_folder.newFile("broken-config.xml");
    // Two breaks in one file, a non-numeric login limit and a renamed element; both must be named
    // in the single error message.
    Files.write(broken.toPath(), sample.replace("<max-login-failed>3<", "<max-login-failed>three<")
                                       .replace("<user-class>", "<users-class>").replace("</user-class>", "</users-class>")
                                       .getBytes(StandardCharsets.UTF_8));
    try {
      Configuration.initialize(broken.getPath());
      fail("a file breaking the schema is loaded");
    } catch (Exception e) {
      // The message is also the assertion text, so a failure shows what the schema check reported.
      assertTrue(e.getMessage(), e.getMessage().contains("three"));
      assertTrue(e.getMessage(), e.getMessage().contains("users-class"));
    }
    try {
      // get() must throw IllegalStateException: the refused file did not become the configuration.
      Configuration.get();
      fail("the refused file is kept");
    } catch (IllegalStateException e) {
      // nothing is loaded
    }
  }

  @Test
  public void b_readsTypedValuesOfTheSample() throws Exception {
    Configuration.initializeForStandalone("config/service-config.xml");

    assertEquals("com.cytevia.sas.service.impl.scdb.AuthenticationServiceImpl", Configuration.getImplementationClass("authentication-class"));
    assertEquals("com.cytevia.sas.util.resource.ResourceAccessImpl", Configuration.getImplementationClass("resource-access-class", "application-options"));
    // Absent entries give null instead of an exception, whether the entry or its whole section is
    // missing.
    assertNull(Configuration.getImplementationClass("current-operator-finder-class"));
    assertNull(Configuration.getImplementationClass("any-class", "no-such-section"));
    assertEquals(3, Configuration.getMaxLoginFailed());
    assertEquals("SAS", Configuration.getApplicationId());
    assertEquals(new Locale("en"), Configuration.getDefaultLocale());
    // The version is set here, not read from the file, and is read back as given.
    Configuration.setApplicationVersion("2.1");
    assertEquals("2.1", Configuration.getApplicationVersion());

    // Looked up by node name with a null second argument; a node name that is not configured
    // yields null.
    DomainNodeLogin login = Configuration.getDomainNodeLogin("SasDomainNode", null);
    assertEquals("SasDomainNode", login.getName());
    assertEquals("sa", login.getUser());
    assertNull(Configuration.getDomainNodeLogin("NoSuchNode", null));

    assertClassesExist(Configuration.get().findNode("services-implementation"));
  }

  /**
   * Every class the sample names under the node loads.
   */
  static void assertClassesExist(XmlNode pm_node) throws ClassNotFoundException {
    int count = 0;
    // Walks the direct children only and skips text and comment nodes, so each element's trimmed
    // text is one class name; a missing class throws ClassNotFoundException and an empty section
    // fails the count check.
    for (Node n = pm_node.getNode().getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        Class.forName(n.getTextContent().trim());
        count++;
      }
    }
    assertTrue(count > 0);
  }
}
