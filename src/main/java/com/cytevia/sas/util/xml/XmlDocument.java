/*
 * Wraps a Xerces DOM Document with an XmlNode view rooted at the document node, and all tag
 * lookups go through that view. The document can be a new tree with an XML element, a parsed
 * stream, or a schema-validated parse that gathers every parser message and throws them together.
 * setDocument replaces both the document and the root view; createRootNode later narrows the root
 * view to the new element. serialize and toString write the current tree out with XMLSerializer.
 */
package com.cytevia.sas.util.xml;

import com.cytevia.sas.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlDocument {
  private Document m_document = null;
	private XmlNode m_rootNode = null;

	public XmlDocument() {
		// Starts with an element named XML, so createRootNode has a document element to append to.
		setDocument(new DOMImplementationImpl().createDocument(null, "XML", null));
	}

	public XmlDocument(InputStream pm_input)
		throws IOException, SAXException
	{
		setDocument(pm_input);
	}

	public XmlDocument(InputStream pm_input, String pm_schemaUrl) throws IOException, SAXException
	{
		setDocument(pm_input, pm_schemaUrl);
	}

	public void setDocument(InputStream pm_input) throws IOException, SAXException
	{
		DOMParser parser = new DOMParser();
		//Do not resolve external entities.
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// If parsing throws, the current document and root view stay as they were.
		parser.parse(new InputSource(pm_input));
		setDocument(parser.getDocument());  
	}

	public void setDocument(InputStream pm_input, String pm_schemaUrl)  throws IOException, SAXException {
  	
		// Records messages instead of throwing; warnings are recorded too, so a warning alone
		// makes the load fail below.
		DOMErrorHandler validator = new DOMErrorHandler();
  	
	  DOMParser domParser = new DOMParser();
		domParser.setFeature("http://xml.org/sax/features/validation", true);
		domParser.setFeature("http://apache.org/xml/features/validation/schema", true);
		domParser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
		//Do not resolve external entities.
		domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// The schema is applied to documents without a target namespace; pm_schemaUrl is handed to
		// the parser as given.
		domParser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", pm_schemaUrl);
		domParser.setErrorHandler(validator);
		domParser.parse(new InputSource(pm_input));
		
		//See if there were errors. If so, catch them and throw all of them in a single SAXException.
		if (validator.getErrors().size() > 0)
			throw new SAXException(validator.getFormattedErrors());
		
		// Reached only when no message was recorded, so a rejected document never replaces the
		// current one.
		setDocument(domParser.getDocument());
		
  }

	public void setDocument(Document pm_document)
	{
		m_document = pm_document;
		// The root view wraps the Document node itself, so searches start at the top element and
		// go down.
		m_rootNode = new XmlNode(this, pm_document);
  }

	
  public String getTagValue(String pm_tag) {
  	
		// Occurrence 1 means the first match in document order, searched recursively; a missing
		// tag gives an empty string.
		return m_rootNode.getNodeValue(pm_tag, 1);
	  
  }
	
  public String getTagValue(String pm_tag, int pm_occurence) {
	  	
	  // Occurrences are counted depth-first across the whole tree, e.g. 2 returns the second
	  // matching element met going down before across.
	  return m_rootNode.getNodeValue(pm_tag, pm_occurence);
	  
   }
  
  public XmlNode findNode(String pm_tag)
  {
  	
  	// Recursive search from the root view; null when nothing matches.
  	return m_rootNode.findNode(pm_tag, null, true);
  	
  }

	public XmlNode findNode(String pm_tag, boolean recursive) {

		return m_rootNode.findNode(pm_tag, null, recursive);

	}

  
  public XmlNode[] findNodes(String pm_tag, boolean recursive) {

  	return m_rootNode.findNodes(pm_tag, recursive);
  	
  }
	
  public XmlNode findNode(String pm_tag, int pm_occurence)
  {
  	
    return m_rootNode.findNode(pm_tag, pm_occurence);
    
  }

  public XmlNode[] findNodes(String pm_tag) {
	
	return m_rootNode.findNodes(pm_tag);

  }
  
  public String getAttributeValue(String pm_tag, String pm_attributeName)
  {
  
  	// Takes the first matching tag anywhere and returns its trimmed attribute, or an empty string
  	// when the tag or the attribute is missing.
  	return m_rootNode.getAttributeValue(pm_tag, pm_attributeName);
  	
  }

	/**
	 * Performs serialization of the DOM Document to the given output stream
	 */
	public void serialize(OutputStream pm_output)
		throws IOException
	{
		// A null output format leaves layout to the serializer's defaults.
		XMLSerializer serializer = new XMLSerializer(pm_output, null);
		serializer.serialize(m_document);
	}

	/**
	 * Get the DOM Document object.
	 * 
	 */
	public Document getDocument()
	{
		return m_document;
	}

	/**
	 * Appends a new element with one text child under the document element and makes it the root
	 * view, so later lookups on this XmlDocument search only inside it. It needs a document
	 * element, such as the XML element from the no-argument constructor. A second call adds a
	 * sibling rather than nesting, and only the latest element stays the root view.
	 */
	public XmlNode createRootNode(String pm_tag, String pm_value)
	{
		//Create the root node.
		Element NewElement = m_document.createElement(pm_tag);
		
		//Create the tag value and add it to the root node tag.
		NewElement.appendChild(m_document.createTextNode(pm_value));
		
		//Add the root node to our xml document.
		m_document.getDocumentElement().appendChild(NewElement);
	
		//Set our internal Node object to the new node
		m_rootNode = new XmlNode(this, NewElement);
		return m_rootNode;
		
	}

  public String toString ()
  {
    // 1024 is only the initial buffer size; the stream grows as needed.
    ByteArrayOutputStream output = new ByteArrayOutputStream (1024);
    try {
      serialize(output);
      // Bytes are decoded with the platform default charset.
      return new String (output.toByteArray());
    }
    catch (Exception e) {
      // Any serialization failure is printed and reported as null, not thrown.
      e.printStackTrace();
      return null;
    }
  }  
  
	/**
	 * A new collector is made for each validating setDocument call, so messages never carry over
	 * between loads.
	 */
	static class DOMErrorHandler implements ErrorHandler {
	  
		private ArrayList m_errors = new ArrayList();
		
		public void error(SAXParseException exception) throws SAXException {
			m_errors.add(exception.getMessage());
		}
		
		public void fatalError(SAXParseException exception) throws SAXException {	
			m_errors.add(exception.getMessage());
		}
		
		public void warning(SAXParseException exception) throws SAXException {
			m_errors.add(exception.getMessage());
		}
		
		public ArrayList getErrors() {
			
			return m_errors;
		
		}
		
		/**
		 * Example: two messages give the heading followed by two lines, each an EOL, a tab and
		 * "--> " before the message.
		 */
		public String getFormattedErrors() {
				
			StringBuffer sb = new StringBuffer();
			sb.append("The xml parser raised the following error(s): ");
			Iterator iter = m_errors.iterator();
			while (iter.hasNext()) {
				sb.append(Util.EOL);
				sb.append("\t");
				sb.append("--> ");
				sb.append(iter.next());
			}
			
			return sb.toString();
			
		}
		
	}


}
