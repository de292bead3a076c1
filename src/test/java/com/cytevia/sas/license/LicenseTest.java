/*
 * Exercises licence loading and certificate grants without writing any licence that passes. The
 * refused helpers load content through a License and expect a LicenseException tied to event
 * SIDE-SYSM1004, returning it so the tests can check whether it has a cause. A cause is expected
 * when the content cannot be decrypted with the product's key, and no cause when the content is
 * read but its security code is wrong or missing. One test points the configuration's licence-file
 * value at a temporary file through Cayenne and loads from the path Configuration reports. The
 * certificate test builds applications and modules in memory with dates around now.
 */
package com.cytevia.sas.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.license.entity.Application;
import com.cytevia.sas.license.entity.Certificate;
import com.cytevia.sas.license.entity.Module;
import com.cytevia.sas.service.ExternalConfiguration;
import com.cytevia.sas.service.impl.scdb.entity.Config;
import com.cytevia.sas.util.security.CryptographyFactory;
import com.cytevia.sas.util.security.CryptographyMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.exp.ExpressionFactory;
import org.apache.cayenne.query.SelectQuery;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Licences that were not made with the product's key or security code are refused, and a
 * certificate grants applications and modules only between their activation and expiration dates.
 * No licence that passes the check is written here.
 */
public class LicenseTest {

  /**
   * Milliseconds in a day, 86,400,000. The L suffix makes the arithmetic long, to match
   * System.currentTimeMillis.
   */
  private static final long DAY = 24L * 3600 * 1000;

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  /** A well-formed licence whose security code is not the product's. */
  private static byte[] licence(String pm_securityCode) {
    // Built from fixed text with application SAS dated wide open. A null code omits the
    // security-code element entirely.
    return ("<license><created-by>test</created-by><orig-built-by>test</orig-built-by>"
        + "<last-built-by>test</last-built-by><built-for>test</built-for>"
        + "<NUMBER_OF_USERS>5</NUMBER_OF_USERS><NUMBER_OF_ORG_UNITS>1</NUMBER_OF_ORG_UNITS>"
        + "<application><name>SAS</name><activation-date>2000-01-01</activation-date>"
        + "<expiration-date>2999-12-31</expiration-date></application>"
        + (pm_securityCode == null ? "" : "<security-code>" + pm_securityCode + "</security-code>")
        + "</license>").getBytes();
  }

  private static LicenseException refused(License pm_license, byte[] pm_content) {
    return refused(pm_license, new ByteArrayInputStream(pm_content));
  }

  /**
   * fail throws, so the final return exists only for the compiler. A licence that loads without an
   * exception fails the test.
   */
  private static LicenseException refused(License pm_license, InputStream pm_content) {
    try {
      pm_license.load(pm_content);
    } catch (LicenseException e) {
      assertEquals("SIDE-SYSM1004", e.getRelatedEvent().getId());
      return e;
    }
    fail("The licence was accepted");
    return null;
  }

  @Test
  public void theConfiguredLicenceFileIsRefused() throws Exception {
    File file = m_folder.newFile("licence.xml");
    // The file holds plain, unencrypted XML with a wrong code, so loading it must be refused.
    Files.write(file.toPath(), licence("not the product's code"));
    // The licence file name is a value of the application's config table (section LICENSE), set
    // by the host
    Configuration.initialize("config/service-config.xml");
    DataContext context = DataContext.createDataContext();
    DataContext.bindThreadDataContext(context);
    // Expects at least one config row in the licence section, since get(0) is taken. Committing
    // the new value makes Configuration.getLicenseFile return the temporary path.
    Config config = (Config) context.performQuery(new SelectQuery(Config.class,
        ExpressionFactory.matchExp("sectionName", ExternalConfiguration.SECTION_LICENSE))).get(0);
    config.setVariableValue(file.getPath());
    context.commitChanges();

    assertEquals(file.getPath(), Configuration.getLicenseFile());
    refused(LicenseFactory.create(), new FileInputStream(Configuration.getLicenseFile()));
  }

  @Test
  public void licencesNotMadeWithTheProductsKeyAreRefused() throws Exception {
    License license = LicenseFactory.create();
    // Plain XML, not encrypted at all
    assertNotNull(refused(license, licence("not the product's code")).getCause());

    // Encrypted with another DESede key
    byte[] plain = licence("not the product's code");
    // Rounds the length up to a multiple of the 8-byte DESede block, as NoPadding requires whole
    // blocks; for example, 301 bytes become (301 + 7) / 8 * 8 = 304, with the tail filled with
    // spaces.
    byte[] padded = new byte[(plain.length + 7) / 8 * 8];
    java.util.Arrays.fill(padded, (byte) ' ');
    System.arraycopy(plain, 0, padded, 0, plain.length);
    Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
    // The phrase is 24 bytes, the key length DESedeKeySpec requires.
    cipher.init(Cipher.ENCRYPT_MODE,
        SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec("a key that is not theirs".getBytes())),
        new IvParameterSpec(new byte[8]));
    // Decrypting with the product's key fails on this content, so a cause is expected.
    assertNotNull(refused(license, cipher.doFinal(padded)).getCause());
  }

  @Test
  public void licencesWithoutTheProductsSecurityCodeAreRefused() {
    // Read as XML, the security code is checked and the licence refused without another cause
    assertNull(refused(new XmlLicense(), licence("not the product's code")).getCause());
    refused(new XmlLicense(), licence(null));

    // Encrypted with the product's own cryptography, still refused for its security code
    byte[] encrypted = CryptographyFactory.create(CryptographyMode.DESede).encrypt(licence("not the product's code"));
    assertNull(refused(LicenseFactory.create(), encrypted).getCause());
  }

  @Test
  public void applicationsAndModulesAreGrantedOnlyBetweenTheirDates() {
    long now = System.currentTimeMillis();
    Certificate certificate = new Certificate();
    // A certificate with no applications grants nothing.
    assertFalse(certificate.isGranted("SAS"));

    LinkedHashMap applications = new LinkedHashMap();
    add(applications, "current", now - DAY, now + DAY);
    add(applications, "future", now + DAY, now + 10 * DAY);
    add(applications, "expired", now - 10 * DAY, now - DAY);
    Application current = (Application) applications.get("current");
    current.getModules().add(module(current, "always", null, null));
    // Both dates equal the start instant; the assertion below expects this module to be granted.
    current.getModules().add(module(current, "now", new Date(now), new Date(now)));
    current.getModules().add(module(current, "future", new Date(now + DAY), null));
    current.getModules().add(module(current, "expired", null, new Date(now - DAY)));
    Application future = (Application) applications.get("future");
    future.getModules().add(module(future, "always", null, null));
    certificate.setApplications(applications);

    assertTrue(certificate.isGranted("current"));
    assertFalse(certificate.isGranted("future"));
    assertFalse(certificate.isGranted("expired"));
    assertFalse(certificate.isGranted("unknown"));

    assertTrue(certificate.isGranted("current", "always"));
    assertTrue(certificate.isGranted("current", "now"));
    assertFalse(certificate.isGranted("current", "future"));
    assertFalse(certificate.isGranted("current", "expired"));
    assertFalse(certificate.isGranted("current", "unknown"));
    // A module with no dates is still refused when its application is not yet active.
    assertFalse(certificate.isGranted("future", "always"));
  }

  /**
   * Registers an application with an empty module list under its name. Modules added to that list
   * later become the application's modules.
   */
  private static void add(LinkedHashMap pm_applications, String pm_name, long pm_activation, long pm_expiration) {
    List modules = new ArrayList();
    Application application = new Application(pm_name, null, modules);
    application.setActivationDate(new Date(pm_activation));
    application.setExpirationDate(new Date(pm_expiration));
    pm_applications.put(pm_name, application);
  }

  /**
   * Null dates are allowed and leave that side of the range open, as the always, future and
   * expired modules show.
   */
  private static Module module(Application pm_application, String pm_name, Date pm_activation, Date pm_expiration) {
    Module module = new Module(pm_name, null, pm_application);
    module.setActivationDate(pm_activation);
    module.setExpirationDate(pm_expiration);
    return module;
  }
}
