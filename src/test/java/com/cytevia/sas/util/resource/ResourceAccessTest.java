/*
 * Writes a file through ResourceAccessService's output stream and reads it back through its input
 * stream, both obtained through the access configured in service-config.xml. A missing file and a
 * missing directory give null streams, not exceptions.
 */
package com.cytevia.sas.util.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytevia.sas.configuration.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Files reached through the configured ResourceAccessImpl, relative to the working directory.
 */
public class ResourceAccessTest {

  @Test
  public void writesAndReadsBackThroughTheConfiguredAccess() throws Exception {
    // The service finds its access class through the configuration, so the configuration is
    // initialized first.
    Configuration.initialize("config/service-config.xml");
    File directory = new File("target/resource-access-test");
    // The test creates the directory because an output stream into a missing directory is null.
    directory.mkdirs();
    String name = "target/resource-access-test/resource.txt";
    try {
      OutputStream output = ResourceAccessService.toOutputStream(name);
      output.write("stored through the resource access".getBytes(StandardCharsets.UTF_8));
      output.close();

      InputStream input = ResourceAccessService.toInputStream(name);
      BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
      assertEquals("stored through the resource access", reader.readLine());
      reader.close();

      assertNull(ResourceAccessService.toInputStream("target/resource-access-test/missing.txt"));
      assertNull(ResourceAccessService.toOutputStream("target/resource-access-test/no-such-directory/x.txt"));
    } finally {
      // The file is deleted before the directory, because a directory can only be deleted once it
      // is empty.
      new File(name).delete();
      directory.delete();
    }
  }
}
