package com.cytevia.sas.event.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.event.resource.debug.EventDbug9998;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Logging with handlers of a configuration of its own: a handler that cannot be loaded and a level
 * that does not exist are reported through the DefaultHandler while the others load, and a small
 * log file is rolled by size, keeping its count of files.
 */
public class LoggerRollingTest {

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  @Test
  public void reportsFaultyHandlersAndRollsTheFile() throws Exception {
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setErr(new PrintStream(err, true));
    File log = new File(m_folder.getRoot(), "logs/roll.log");
    String handlers = "<event-logging>"
      + "<handler><name>broken</name><class>com.example.NoSuchHandler</class></handler>"
      + "<handler><name>loud</name><class>com.cytevia.sas.event.logging.handler.event.EventConsoleHandler</class>"
      + "<parameters><level>LOUD</level></parameters></handler>"
      + "<handler><name>rolling</name><class>com.cytevia.sas.event.logging.handler.event.EventFileHandler</class>"
      + "<parameters><level>DEBUG</level>"
      + "<formatter>com.cytevia.sas.event.logging.handler.event.SimpleEventFormatter</formatter>"
      + "<path>" + log.getPath() + "</path><size>150</size><count>2</count></parameters></handler>"
      + "</event-logging>";
    String sample = new String(Files.readAllBytes(new File("config/service-config.xml").toPath()), StandardCharsets.UTF_8);
    File configuration = m_folder.newFile("rolling-config.xml");
    Files.write(configuration.toPath(),
                sample.replaceAll("(?s)<event-logging>.*</event-logging>", handlers).getBytes(StandardCharsets.UTF_8));
    Configuration.initialize(configuration.getPath());
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));

    for (int i = 1; i <= 6; i++) {
      new EventDbug9998("line " + i);
    }

    String console = err.toString("UTF-8");
    assertTrue(console, console.contains("[SIDE-SYSM1026] "));
    assertTrue(console, console.contains("handler 'broken': cannot load the class 'com.example.NoSuchHandler'"));
    assertTrue(console, console.contains("unknown level 'LOUD'"));

    // Each line is about 60 bytes: the file rolls after the third line and again after the sixth.
    String current = read(log);
    String older = read(new File(log.getPath() + ".1"));
    assertFalse(new File(log.getPath() + ".2").exists());
    assertTrue(current, current.isEmpty());
    assertTrue(older, older.contains("line 4") && older.contains("line 6"));
    assertFalse(older, older.contains("line 3"));
  }

  private static String read(File pm_file) throws Exception {
    return new String(Files.readAllBytes(pm_file.toPath()), StandardCharsets.UTF_8);
  }
}
