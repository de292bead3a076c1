package com.cytevia.sas.event.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.event.Severity;
import com.cytevia.sas.event.resource.configuration.EventConf1001;
import com.cytevia.sas.event.resource.configuration.EventConf1006;
import com.cytevia.sas.event.resource.debug.EventDbug9998;
import com.cytevia.sas.event.resource.debug.EventDbug9999;
import com.cytevia.sas.event.resource.system.EventSysm1011;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logging with the six handlers of the sample configuration: each event goes to the families whose
 * filter takes it, on the console and in the file at the handler's level. Each event carries a
 * text of its own, looked for in the standard error stream and in the log files.
 */
public class LoggerTest {

  private static final ByteArrayOutputStream m_console = new ByteArrayOutputStream();

  @BeforeClass
  public static void start() throws Exception {
    // The console handlers take the error stream when they are loaded, with the first event.
    System.setErr(new PrintStream(m_console, true));
    Configuration.initialize("config/service-config.xml");
    EventDefinitionResource.initialize(Configuration.get().findNode("event-definition"));
  }

  @Test
  public void debugEventGoesToTheEventFileOnly() throws Exception {
    String text = UUID.randomUUID().toString();
    new EventDbug9998(text);
    assertRouted(text, "SIDE-DBUG9998", false, true, false, false, false, false);
  }

  @Test
  public void warningGoesToTheEventConsoleAndFile() throws Exception {
    String text = UUID.randomUUID().toString();
    new EventConf1001(text, "services-implementation");
    assertRouted(text, "SIDE-CONF1001", true, true, false, false, false, false);
    assertTrue(line(console(), "[SIDE-CONF1001] ", text).contains("[" + Severity.WARNING.getName() + "] The parameter (" + text + ")"));
    assertTrue(line(file("target/logs/event.log"), "[SIDE-CONF1001] ", text).contains("[User: CLRT_USER]"));
  }

  @Test
  public void severeAlarmWithCauseGoesEverywhere() throws Exception {
    String text = UUID.randomUUID().toString();
    new EventConf1006(text, new ClassNotFoundException("cause " + text));
    assertRouted(text, "SIDE-CONF1006", true, true, true, true, true, true);
  }

  @Test
  public void debugEventWithCauseGoesToTheExceptionFileBelowTheConsoleLevel() throws Exception {
    String text = UUID.randomUUID().toString();
    new EventDbug9999(text, new IllegalStateException("cause " + text));
    assertRouted(text, "SIDE-DBUG9999", false, true, false, false, false, true);
  }

  @Test
  public void ignoredEventIsNotLogged() throws Exception {
    String text = UUID.randomUUID().toString();
    new EventSysm1011(text, 1, 2);
    assertRouted(text, "SIDE-SYSM1011", false, false, false, false, false, false);
  }

  /**
   * Where the event of that text went: the event family writes its message, the alarm family its
   * "ALARM -> " line, the exception family its cause.
   */
  private static void assertRouted(String pm_text, String pm_id,
                                   boolean pm_eventConsole, boolean pm_eventFile,
                                   boolean pm_alarmConsole, boolean pm_alarmFile,
                                   boolean pm_exceptionConsole, boolean pm_exceptionFile) throws Exception {
    String console = console();
    String events = file("target/logs/event.log");
    assertEquals("event console", pm_eventConsole, hasLine(console, "[" + pm_id + "] ", pm_text));
    assertEquals("event file", pm_eventFile, hasLine(events, "[" + pm_id + "] ", pm_text));
    assertEquals("alarm console", pm_alarmConsole, hasLine(console, "ALARM -> [Time: ", pm_text));
    assertEquals("alarm file", pm_alarmFile, hasLine(file("target/logs/alarm.log"), "ALARM -> [Time: ", pm_text));
    assertEquals("exception console", pm_exceptionConsole, console.contains("cause " + pm_text));
    assertEquals("exception file", pm_exceptionFile, file("target/logs/exception.log").contains("cause " + pm_text));
  }

  private static String console() {
    return new String(m_console.toByteArray(), StandardCharsets.UTF_8);
  }

  /**
   * The first line starting with the prefix and holding the text, or "".
   */
  private static String line(String pm_output, String pm_prefix, String pm_text) {
    for (String line : pm_output.split("\\R")) {
      if (line.startsWith(pm_prefix) && line.contains(pm_text)) {
        return line;
      }
    }
    return "";
  }

  private static boolean hasLine(String pm_output, String pm_prefix, String pm_text) {
    return line(pm_output, pm_prefix, pm_text).length() > 0;
  }

  /**
   * The log file with the one it rolled to last.
   */
  private static String file(String pm_path) throws Exception {
    StringBuilder sb = new StringBuilder();
    for (File file : new File[] { new File(pm_path + ".1"), new File(pm_path) }) {
      if (file.exists()) {
        sb.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
      }
    }
    return sb.toString();
  }
}
