/*
 * Checks util helpers that need no database: time formatting and parsing, string search and
 * placeholder formatting, operator lookup, value types, the growing Queue, class discovery in
 * folders and jars, and the conversions of Util. The only shared state is the temporary folder
 * rule. classesAreListedFromFoldersAndJars writes a jar, a class folder and a probe source there,
 * then runs the probe in a child JVM so that the folder is on that JVM's classpath.
 */
package com.cytevia.sas.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.value.FromDateValue;
import com.cytevia.sas.util.value.Item;
import com.cytevia.sas.util.value.ListValue;
import com.cytevia.sas.util.value.ToDateValue;
import com.cytevia.sas.util.value.StringValue;
import com.cytevia.sas.util.value.ValueType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Times, strings, operators, value types, the queue, class discovery and util.Util helpers.
 */
public class UtilitiesTest {

  /**
   * JUnit creates a fresh folder for each test and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  @Test
  public void timeFormatsAndParses() {
    // A leap day with a one-digit minute and second shows the zero padding of each format.
    Date date = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 13, 5, 9).getTime();
    assertEquals("13:05:09", Time.formatTime(date));
    assertEquals("2024/02/29 13:05:09", Time.formatDateTime(date));
    assertEquals("20240229", Time.formatToSqlDate(date));
    assertEquals("2024-02-29 13:05:09", Time.formatToSqlTimestamp(date));
    // Formatting null gives null instead of throwing.
    assertNull(SafeDateFormat.DATE_FORMATER.format(null));
    assertEquals("2024/02/29", Time.formatDate("20240229"));
    // A four-character string is not a full date, so formatting gives null.
    assertNull(Time.formatDate("2024"));
    assertTrue(Time.checkDate("20240229"));
    // checkDate refuses a day that the calendar of that year lacks.
    assertFalse(Time.checkDate("20230229"));
    assertEquals("20240229", Time.formatToSqlDate(Time.getDate("20240229")));
    // A date without zero-padded month and day is not parsed.
    assertNull(Time.getDate("2024-1-1"));
    assertEquals("00:00:00", Time.formatTime(Time.startOfDay(date)));
    assertEquals("23:59:59", Time.formatTime(Time.endOfDay(date)));
    // 3665 seconds is 3600 + 60 + 5, giving one hour, one minute and five seconds.
    assertEquals("01h 01' 05''", Time.formatDuration(Integer.valueOf(3665)));
  }

  @Test
  public void stringsAreSearchedAndFormatted() {
    // The result is the index of the first character from the set. In "a,b;c" the comma at index 1
    // comes before the semicolon at index 3.
    assertEquals(1, StringTools.findOneOf("a,b;c", ";,"));
    assertEquals(-1, StringTools.findOneOf("abc", ";,"));
    // $1 is inserted as plain text, a null argument prints as null, and {2}, which has no
    // argument, stays as it is. A null array leaves the text unchanged.
    assertEquals("x $1 y null {2}", StringTools.formatString("x {0} y {1} {2}", new String[] { "$1", null }));
    assertEquals("{0}", StringTools.formatString("{0}", null));
  }

  @Test
  public void operatorsAreFoundByIdAndType() {
    assertSame(Operator.LIKE_STRING, Operator.get("like", OperatorDataType.STRING));
    assertSame(Operator.BETWEEN_DATE, Operator.get("between", OperatorDataType.DATE));
    // like has no NUMBER variant, so the lookup gives null.
    assertNull(Operator.get("like", OperatorDataType.NUMBER));
    assertTrue(Operator.isBetween("between"));
    assertTrue(Operator.TO_DATE.isToDate() && Operator.FROM_DATE.isFromDate() && Operator.EQUAL_DATE.isEqualDate());
    assertTrue(Operator.EQUAL_DATE.isDate() && Operator.EQUAL_STRING.isString() && Operator.IN_NUMERIC.isNumeric());
    assertTrue(Operator.EQUAL_BOOLEAN.isBoolean());
    assertTrue(OperatorDataType.DATETIME.isDateTime());
    // every declared operator is found by its id and type
    assertSame(Operator.NOT_IN_NUMERIC, Operator.get("not in", OperatorDataType.NUMBER));
    assertSame(Operator.IN_STRING, Operator.get("in", OperatorDataType.STRING));
    assertSame(Operator.LESS_DATE, Operator.get("<", OperatorDataType.DATE));
    assertSame(Operator.NOT_EQUAL_BOOLEAN, Operator.get("!=", OperatorDataType.BOOLEAN));
  }

  @Test
  public void valueTypesOfferTheirOperators() {
    // setItem selects an item by its technical id, and getValue gives that item's label. An
    // unknown id throws, and an empty id clears the selection.
    ListValue list = new ListValue();
    list.setList(Arrays.asList(new Item("1", "One"), new Item("2", "Two")));
    list.setItem("2");
    assertEquals("Two", list.getValue());
    assertEquals("2", list.getTechnicalValue());
    assertEquals("One", list.getItem("1").getLabel());
    try {
      list.setItem("3");
      fail("an unknown item was selected");
    } catch (IllegalArgumentException expected) {
    }
    list.setItem("");
    assertNull(list.getItem());
    // Against a list value STRING offers 2 operators, and against a plain StringValue it offers 4.
    assertEquals(2, ValueType.STRING.getOperators(list).length);
    assertEquals(4, ValueType.STRING.getOperators(new StringValue()).length);
    assertSame(Operator.MORE_DATE, ValueType.DATE.getOperator(">"));
    assertNull(ValueType.BOOLEAN.getOperator("<"));
    // toString gives the value type's class name followed by the Java type in brackets.
    assertEquals("com.cytevia.sas.util.value.NumericValueType [java.lang.Number]", ValueType.NUMBER.toString());

    // A from-date moves noon to the start of its day and a to-date moves it to the end, so a range
    // between them covers whole days.
    Date noon = new GregorianCalendar(2024, Calendar.MARCH, 1, 12, 0).getTime();
    FromDateValue from = new FromDateValue();
    from.setValue(noon);
    assertEquals("2024/03/01 00:00:00", Time.formatDateTime((Date) from.getValue()));
    ToDateValue to = new ToDateValue();
    to.setValue(noon);
    assertEquals("2024/03/01 23:59:59", Time.formatDateTime((Date) to.getValue()));
    assertSame(ValueType.DATE, to.getType());
  }

  /**
   * Trace: after a and b the queue is full at capacity 2. get removes a. c fills the queue again,
   * and d makes it grow to 4 with b, c and d kept in order. An empty queue answers null.
   */
  @Test
  public void queueKeepsOrderWhileItGrows() {
    Queue queue = new Queue(2);
    queue.put("a");
    queue.put("b");
    assertEquals("a", queue.get());
    queue.put("c");
    queue.put("d");
    assertEquals(4, queue.getCapacity());
    assertEquals(3, queue.getSize());
    assertEquals("b", queue.get());
    assertEquals("c", queue.get());
    assertEquals("d", queue.get());
    assertNull(queue.get());
    assertEquals(0, queue.getSize());

    // A queue of capacity 1 holds one element without growing.
    queue = new Queue(1);
    queue.put("e");
    assertEquals(1, queue.getSize());
    assertEquals("e", queue.get());
  }

  @Test
  public void classesAreListedFromFoldersAndJars() throws Exception {
    // Only the two classes of this package are listed, not those of other packages.
    String[] events = FileTools.getClassesName("com.cytevia.sas.event.resource.debug");
    Arrays.sort(events);
    assertArrayEquals(new String[] { "com.cytevia.sas.event.resource.debug.EventDbug9998",
        "com.cytevia.sas.event.resource.debug.EventDbug9999" }, events);

    // The entries are empty. Only a/b/C is directly in package a.b: a/b/d/E is in a sub-package
    // and a/bc/F only shares the prefix.
    File jar = new File(m_folder.getRoot(), "lib.jar");
    JarOutputStream output = new JarOutputStream(new FileOutputStream(jar));
    for (String name : new String[] { "a/b/C.class", "a/b/d/E.class", "a/bc/F.class" }) {
      output.putNextEntry(new JarEntry(name));
      output.closeEntry();
    }
    output.close();
    // a class folder whose path holds a space
    File classes = new File(m_folder.getRoot(), "my classes");
    new File(classes, "p").mkdirs();
    new File(classes, "p/A.class").createNewFile();
    // The child JVM launches the source file directly, and its classpath holds the class folder
    // and the location of FileTools. Its output has no newline and is compared exactly.
    File probe = new File(m_folder.getRoot(), "Probe.java");
    Files.writeString(probe.toPath(), "class Probe { public static void main(String[] a) throws Exception {"
        + " System.out.print(String.join(\",\", com.cytevia.sas.util.FileTools.getClassesName(\"p\"))); } }");
    String library = new File(FileTools.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        classes.getPath() + File.pathSeparator + library, probe.getPath()).redirectErrorStream(true).start();
    assertEquals("p.A", new String(run.getInputStream().readAllBytes()));

    // A text file beside the jar is not a jar, and neither is the class folder, so lib.jar alone
    // is listed.
    m_folder.newFile("notes.txt");
    assertArrayEquals(new String[] { "lib.jar" }, JarTools.getJars(m_folder.getRoot().getPath()));
    assertArrayEquals(new String[] { "a.b.C" }, JarTools.getClassesNameFromFile("a.b", m_folder.getRoot().getPath()));
  }

  @Test
  public void utilHelpers() throws Exception {
    // isBoolean accepts upper case, while toBoolean refuses yes with IllegalArgumentException.
    assertTrue(Util.isBoolean("TRUE"));
    assertEquals(Boolean.FALSE, Util.toBoolean("false"));
    try {
      Util.toBoolean("yes");
      fail("yes was taken as a boolean");
    } catch (IllegalArgumentException expected) {
    }
    assertTrue(Util.isInteger("42"));
    assertFalse(Util.isInteger("4x"));
    byte[] data = new byte[10000];
    Arrays.fill(data, (byte) 7);
    // read returns every byte of the stream.
    assertArrayEquals(data, Util.read(new ByteArrayInputStream(data)));
    // An unknown class name makes instantiateClass throw BaseException.
    assertTrue(Util.instantiateClass("java.util.ArrayList") instanceof java.util.ArrayList);
    try {
      Util.instantiateClass("no.such.Class");
      fail("an unknown class was instantiated");
    } catch (BaseException expected) {
    }
  }
}
