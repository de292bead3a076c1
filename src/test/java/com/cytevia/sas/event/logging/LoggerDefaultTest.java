/*
 * Runs its tests in name order, because the first must raise an event before any configuration or
 * event definitions are loaded, and the second then loads a configuration with no handlers. The
 * first test redirects System.out and System.err into the static buffers, and the second reads the
 * error buffer that redirection left in place. Before loading, an event is expected on standard
 * output under the Logger class name; after loading, the DefaultHandler writes it to standard
 * error.
 */
package com.cytevia.sas.event.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.event.Severity;
import com.cytevia.sas.event.resource.configuration.EventConf1001;
import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.event.resource.system.EventSysm1011;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * Logging before anything is loaded, then with a configuration that lists no handler: the
 * DefaultHandler writes the events on the console.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoggerDefaultTest {

  /**
   * Holds the edited copy of the sample configuration for the class's lifetime.
   */
  @ClassRule
  public static TemporaryFolder m_folder = new TemporaryFolder();

  /**
   * Static so the streams redirected in the first test still collect output in the second.
   */
  private static final ByteArrayOutputStream m_out = new ByteArrayOutputStream();
  private static final ByteArrayOutputStream m_err = new ByteArrayOutputStream();

  @Test
  public void a_eventBeforeTheDefinitionsIsWrittenByConsole() {
    System.setOut(new PrintStream(m_out, true));
    System.setErr(new PrintStream(m_err, true));

    new EventConf1001("early-key", "early-section");

    // With nothing loaded, the event is expected on standard output, prefixed with the Logger
    // class name and its id.
    assertTrue(text(m_out), text(m_out).contains("[" + Logger.class.getName() + "] Event [SIDE-CONF1001] [Class: "));
  }

  @Test
  public void b_defaultHandlerWhenNoneIsConfigured() throws Exception {
    String sample = new String(Files.readAllBytes(new File("config/service-config.xml").toPath()), StandardCharsets.UTF_8);
    File configuration = m_folder.newFile("no-handler-config.xml");
    // (?s) lets . cross line breaks, and the greedy match removes everything from the first
    // opening tag to the last closing tag, so no handler is configured.
    Files.write(configuration.toPath(),
                sample.replaceAll("(?s)<event-logging>.*</event-logging>", "").getBytes(StandardCharsets.UTF_8));
    Configuration.initialize(configuration.getPath());
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));

    new EventConf1001("late-key", "late-section");
    new EventDbug9998("a debug line");
    // This event is expected to be dropped, so its text must not reach the console.
    new EventSysm1011("an ignored line", 1, 2);

    String console = text(m_err);
    assertTrue(console, console.contains("[SIDE-CONF1001] "));
    assertTrue(console, console.contains("[" + Severity.WARNING.getName() + "] The parameter (late-key)"));
    assertTrue(console, console.contains("[" + Severity.DEBUG.getName() + "] a debug line"));
    assertFalse(console, console.contains("an ignored line"));
  }

  /**
   * Decodes everything written to the buffer so far as UTF-8.
   */
  private static String text(ByteArrayOutputStream pm_stream) {
    return new String(pm_stream.toByteArray(), StandardCharsets.UTF_8);
  }
}
