/*
 * Exercises XmlDocument and XmlNode on small in-memory texts. Lookups are checked for
 * case-insensitive names, depth-first occurrence numbers and recursive versus direct-child
 * searches. Edits are checked by serializing, then parsing the output again and reading it back. A
 * schema given by file URL is checked to accept a valid document and to reject an invalid one with
 * a SAXException.
 */
package com.cytevia.sas.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXException;

/**
 * XmlDocument: parse with and without a schema, find, read, add, remove and serialize.
 */
public class XmlDocumentTest {

  /**
   * Holds three size elements in depth-first order, 2, 5 and 7. The 7 is nested one level deeper,
   * and the 2 has surrounding spaces.
   */
  private static final String TEXT = "<root><pool name=\"a\"><size> 2 </size></pool>"
      + "<POOL name=\"b\"><size>5</size><inner><size>7</size></inner></POOL></root>";

  private static final String SCHEMA = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
      + "<xs:element name=\"root\"><xs:complexType><xs:sequence>"
      + "<xs:element name=\"size\" type=\"xs:int\" maxOccurs=\"unbounded\"/>"
      + "</xs:sequence></xs:complexType></xs:element></xs:schema>";

  @Rule
  public TemporaryFolder m_folder = new TemporaryFolder();

  private static XmlDocument parse(String pm_text) throws Exception {
    return new XmlDocument(new ByteArrayInputStream(pm_text.getBytes("UTF-8")));
  }

  @Test
  public void findsAndReadsNodesAndAttributes() throws Exception {
    XmlDocument document = parse(TEXT);
    // Names match case-insensitively, occurrences count depth first.
    assertEquals("2", document.getTagValue("size"));
    assertEquals("5", document.getTagValue("size", 2));
    assertEquals("7", document.getTagValue("size", 3));
    assertEquals(2, document.findNodes("pool").length);
    assertEquals("b", document.findNode("pool", 2).getAttributeValue("name"));
    assertEquals("a", document.getAttributeValue("pool", "name"));
    XmlNode root = document.findNode("root");
    // With false only direct children are searched; root's children are the two pool elements, so
    // no size is found here, while the default search below finds all three.
    assertNull(root.findNode("size", false));
    // A missing child gives an empty string rather than null.
    assertEquals("", root.getNodeValue("missing"));
    assertEquals(0, root.getNodeValues("size", false).length);
    assertEquals(3, root.getNodeValues("size").length);
    // getNext only walks siblings of exactly the same name.
    assertNull(document.findNode("pool").getNext());
  }

  @Test
  public void addsRemovesAndSerializes() throws Exception {
    XmlDocument document = parse(TEXT);
    XmlNode root = document.findNode("root");
    root.addNode("extra", "x");
    XmlNode added = root.addNode("child");
    added.addNode("leaf", "y");
    root.setNodeValue("extra", "z");
    // Removing POOL also drops its size elements, which leaves one pool after the reread.
    root.removeNode(document.findNode("POOL"));
    XmlDocument other = parse("<other><copied>c</copied></other>");
    // This node belongs to another parsed document; its value must survive into this document's
    // output.
    root.addNode(other.findNode("copied"));

    ByteArrayOutputStream output = new ByteArrayOutputStream();
    document.serialize(output);
    // Parsing the serialized bytes again proves that the edits reached the output.
    XmlDocument reread = parse(output.toString("UTF-8"));
    assertEquals("z", reread.getTagValue("extra"));
    assertEquals("y", reread.getTagValue("leaf"));
    assertEquals("c", reread.getTagValue("copied"));
    assertEquals(1, reread.findNodes("pool").length);

    XmlDocument created = new XmlDocument();
    // createRootNode on an empty document returns the root, so children can be chained onto it.
    created.createRootNode("top", "v").addNode("below", "w");
    assertEquals("w", parse(created.toString()).getTagValue("below"));
  }

  @Test
  public void validatesAgainstASchema() throws Exception {
    File schema = m_folder.newFile("test.xsd");
    Files.write(schema.toPath(), SCHEMA.getBytes("UTF-8"));
    String url = schema.toURI().toString();
    XmlDocument valid = new XmlDocument(new ByteArrayInputStream("<root><size>1</size></root>".getBytes()), url);
    assertEquals("1", valid.getTagValue("size"));
    try {
      // This breaks the schema twice: "one" is not an xs:int and other is not declared.
      new XmlDocument(new ByteArrayInputStream("<root><size>one</size><other/></root>".getBytes()), url);
      fail("an invalid document was accepted");
    } catch (SAXException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("The xml parser raised the following error(s): "));
      // The message must carry the fixed prefix and at least one error marked with "--> ".
      assertTrue(e.getMessage(), e.getMessage().contains("--> "));
    }
  }
}
