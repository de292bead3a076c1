/*
 * Runs CompareFile.main in this JVM. run() passes the two paths through the SOURCE_FILE and
 * TARGET_FILE system properties and captures System.out, restoring it in finally even if main
 * throws. Each test writes its files into the temporary folder and checks the printed text.
 */
package com.cytevia.sas.util.resource;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CompareFile: the command compares the keys of two properties files named by system properties.
 */
public class CompareFileTest {

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private String run(String pm_source, String pm_target) {
    System.setProperty("SOURCE_FILE", pm_source);
    System.setProperty("TARGET_FILE", pm_target);
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    // The stream flushes on each write, so the buffer holds everything printed before it is read.
    System.setOut(new PrintStream(buffer, true));
    try {
      CompareFile.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    return buffer.toString();
  }

  private String write(String pm_name, String pm_text) throws Exception {
    File file = m_folder.newFile(pm_name);
    // Properties files are read as ISO-8859-1, so the text is written in that encoding.
    Files.write(file.toPath(), pm_text.getBytes("ISO-8859-1"));
    return file.getPath();
  }

  @Test
  public void printsKeysOfOneFileOnlyAndRepeatedKeys() throws Exception {
    // Keys are compared, not values: common appears in both files with different values and is not
    // printed. The repeated key is warned about and still listed as present only in the source.
    String source = write("a.properties", "common=1\nonlySource=2\ntwice=3\ntwice=4\n");
    String target = write("b.properties", "common=9\nonlyTarget=5\n");
    String output = run(source, target);
    assertTrue(output, output.contains("Detected the following difference(s):"));
    assertTrue(output, output.contains("+ onlySource"));
    assertTrue(output, output.contains("+ twice"));
    assertTrue(output, output.contains("- onlyTarget"));
    assertFalse(output, output.contains("common"));
    assertTrue(output, output.contains("[WARNING] [SOURCE_FILE] the following key already exists: twice"));
  }

  @Test
  public void sameKeysShowNoDifference() throws Exception {
    String output = run(write("a.properties", "x=1\n"), write("b.properties", "x=2\n"));
    assertTrue(output, output.contains("No difference detected"));
  }

  @Test
  public void missingFilePrintsHelp() throws Exception {
    // A missing source file prints the usage help and no comparison at all.
    String output = run(new File(m_folder.getRoot(), "absent.properties").getPath(), write("b.properties", "x=2\n"));
    assertTrue(output, output.contains("refer you to the following command example"));
    assertFalse(output, output.contains("difference"));
  }
}
