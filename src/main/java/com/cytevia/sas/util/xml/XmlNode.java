/*
 * A lightweight view over one DOM node and its owning XmlDocument, used to search, read and edit
 * the tree. Searches match element names without regard to case and walk children depth-first. The
 * occurrence-based findNode shares one Counter across the recursion, so it returns the nth match
 * in document order. Read methods return empty strings when a node, text or attribute is missing,
 * while find methods return null or an empty array. Edits go straight to the DOM, so every view of
 * the same node sees them.
 */
package com.cytevia.sas.util.xml;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlNode
{
	XmlDocument m_doc = null;
	/**
	 * Null only in a view made by the no-argument constructor; methods check it and then do
	 * nothing or return an empty result.
	 */
	Node m_node = null;
	
	public XmlNode()
	{
		
	}	
	
	public XmlNode(XmlDocument doc, Node n)
	{
		setNode(doc, n) ;
	}
	
	/**
	 * Returns this so a view can be retargeted and used in one expression; findNode retargets one
	 * child view while it walks.
	 */
	public XmlNode setNode(XmlDocument d, Node n)
	{
		m_doc = d;
		m_node = n;
		return this;
	}

	public String getValue()
	{
		if (m_node != null)
		{
			// Reads only the first direct text child, trimmed; e.g. <a>x<b/>y</a> gives "x".
			Node n = getTextNode();
			 
			if (n != null)
				return n.getNodeValue().trim();
		}
		return "";
	}
	
	public void setValue(String szValue)
	{
		if (m_node != null)
		{
			Node n = getTextNode();
			
			// Replaces the first text child, or appends one when the element has none, e.g. an
			// empty <a/>.
			if (n != null)
				n.setNodeValue(szValue);
			else
				m_node.appendChild(m_node.getOwnerDocument().createTextNode(szValue));				
		}
	}
	
	public void setNodeValue(String szNodeName, String szNodeValue)
	{
		// Changes only the first match of a recursive search; a missing tag is ignored.
		XmlNode n = findNode(szNodeName); 
		if (n != null)
		{
			n.setValue(szNodeValue);
		}
	}	

	public String getNodeValue(String szNodeName)
	{
		return getNodeValue(szNodeName, 1);
	}
	
  public String getNodeValue(String szNodeName, boolean bRecursive)
  {
    return getNodeValue(szNodeName, 1, bRecursive);
  }  
  
  public String[] getNodeValues(String szNodeName, boolean bRecursive)  {
	  	
	  // One entry per match in depth-first order, each the trimmed first text or an empty string.
	  XmlNode[] nodes = findNodes(szNodeName, bRecursive);
	  
	  String[] values = new String[nodes.length];
	  for (int i = 0 ; i < values.length; i++) {
	  	values[i] = nodes[i].getValue();
	  }
	  
	  return values;
	  
  }

  //By default, search recursively.
  public String[] getNodeValues(String szNodeName)  {
  	
	  return getNodeValues(szNodeName, true);
	  
  }  
  
	public String getNodeValue(String szNodeName, int iOccurence)
	{
		return getNodeValue(szNodeName, iOccurence, true);		
	}

  public String getNodeValue(String szNodeName, int iOccurence, boolean bRecursive)
  {
    if (m_node != null)
    {
      // An occurrence of 1 or less uses no counter and means the first match, so 0 or -1 behave
      // like 1.
      XmlNode FoundNode = findNode(szNodeName, (iOccurence>1)?new Counter(iOccurence):null, bRecursive);
      if (FoundNode != null)
        return FoundNode.getValue();
    }
    return "";
  }
	
  public XmlNode findNode(String szNodeName, int iOccurence, boolean bRecursive)
  {
  	return findNode(szNodeName,(iOccurence>1) ? new Counter(iOccurence) : null, bRecursive);
  } 

	public XmlNode findNode(String szNodeName, int iOccurence)
	{
		return findNode(szNodeName,(iOccurence>1) ? new Counter(iOccurence) : null, true);
	}	

  public XmlNode[] findNodes(String szNodeName, boolean bRecursive) {
  	
  	// The private recursive helper collects matches into the Vector, which is then copied into a
  	// typed array.
  	Vector v = new Vector();
  	findNodes(szNodeName, v, bRecursive);
  	
    XmlNode[] nodes = new XmlNode[v.size()];
    
    for (int i = 0 ; i < nodes.length; i++) {
      	nodes[i] = (XmlNode) v.get(i);
    }

    return nodes;
    
  }  

  //By default, search recursively.
  public XmlNode[] findNodes(String szNodeName) {
  	
  	return findNodes(szNodeName, true);
  	
  }
  
  /**
   * Pre-order depth-first: each child element is tested and, when recursive, searched before its
   * next sibling. The counter is shared and decremented on each earlier match. For
   * <r><a/><x><a/></x><a/></r>, occurrence 3 returns the last a: 3 becomes 2 at the first a, then
   * 1 inside x, and the third a matches at 1. The counter is changed in place, so one passed in
   * cannot be reused.
   */
  public XmlNode findNode(String szNodeName, Counter iOccurence, boolean bRecursive)
	{
		if (m_node != null)
		{
			Node n = m_node.getFirstChild();
			// One view is retargeted for each child rather than allocated per child; it is
			// returned only at the moment of a match, before any reuse.
			XmlNode nodeChild = new XmlNode();
			XmlNode nodeFound = null;
			
			while (n != null)
			{
				if (n.getNodeType() == Node.ELEMENT_NODE)
				{
					nodeChild.setNode(m_doc, n);

          // The name test ignores case, so "Item" also matches <item>.
          if (szNodeName.equalsIgnoreCase(n.getNodeName()))
					{
						if (iOccurence == null)
							return nodeChild;
						if (iOccurence.intValue() == 1)
							return nodeChild;
						else
							iOccurence.Decrement();
					}

					// Descends into the child before moving to its siblings, which gives document
					// order.
					if (bRecursive == true)
					{
						nodeFound = nodeChild.findNode(szNodeName, iOccurence, true);
						if (nodeFound != null)
							return nodeFound;
					}
				}
				n = n.getNextSibling();
			}	
		}
		return null;	
	}
	
	public XmlNode findNode(String szNodeName)
	{
		return findNode(szNodeName, null,true);
	}  
	
  public XmlNode findNode(String szNodeName, boolean bRecursive)
  {
    return findNode(szNodeName, null, bRecursive);
  }  
  
	/**
	 * Appends a child element holding one text node after the existing children; duplicate names
	 * are allowed.
	 */
	public void addNode(String NodeName, String NodeValue)
	{
		if (m_node != null)
		{
			Element NewElement = m_node.getOwnerDocument().createElement(NodeName);			
			NewElement.appendChild(m_node.getOwnerDocument().createTextNode(NodeValue));				
			m_node.appendChild(NewElement);
		}
	}	
	
  public XmlNode addNode(String NodeName)
  {
    if (m_node != null)
    {
      Node NewElement = m_node.getOwnerDocument().createElement(NodeName);      
      m_node.appendChild(NewElement);
      // The new view shares this node's XmlDocument.
      return new XmlNode(m_doc, NewElement);
    }
    
    return null;
  }   
  
  public void addNode(XmlNode ChildNode)
  {
    if (m_node != null)
    {
      // A node from another DOM document is deep-imported before appending; one from the same
      // document is moved out of its old place.
      if (m_node.getOwnerDocument() != ChildNode.getNode()
          .getOwnerDocument())
      {
        m_node.appendChild(m_node.getOwnerDocument().importNode(
            ChildNode.getNode(), true));
      }
      else
        m_node.appendChild(ChildNode.getNode());
    }
  }
  
  public void removeNode(XmlNode childNode) 
  {
    // The DOM throws if childNode is not a direct child of this node.
    if (m_node != null)
      m_node.removeChild(childNode.getNode());
  }
  
	/**
	 * Returns the next following sibling element with exactly the same name, which is
	 * case-sensitive unlike the find methods; null when there is none.
	 */
	public XmlNode getNext()
	{
		if (m_node != null)
		{
			Node node = m_node.getNextSibling();

			while (node != null)
			{
				if ((node.getNodeType() == Node.ELEMENT_NODE) &&
        	 (m_node.getNodeName().equals(node.getNodeName())))
				{
					return new XmlNode(m_doc, node);
				}
				node = node.getNextSibling();
			}
		}
		return null;
	}
	
	public void setAttributeValue(String szAttrName, String szValue)
	{
		if (m_node != null)
		{
  		// Updates only an existing attribute; a missing one is not created.
  		Node nodeAttr = m_node.getAttributes().getNamedItem(szAttrName);
  		if (nodeAttr != null)
  		{
  			nodeAttr.setNodeValue(szValue);
  		}
		}
	}
	
	/**
	 * Casts to Element, so the wrapped node must be an element.
	 */
	public void removeAttribute(String szAttrName)
	{
		if (m_node != null)
		{
			((Element) m_node).removeAttribute(szAttrName);
		}
	}
	
	public String getAttributeValue(String szAttrName)
	{
		if (m_node == null)
			return "";
			
		Node nodeAttr = m_node.getAttributes().getNamedItem(szAttrName);
		if (nodeAttr != null)
		{
			return nodeAttr.getNodeValue().trim();
		}
		return "";
	}	
	
	public String getAttributeValue(String szNodeName, String szAttrName)
	{
		if (m_node == null)
			return "";
		// Searches recursively from this node for the first matching tag, then reads its attribute
		// trimmed.
		XmlNode node = findNode(szNodeName);
		if (node != null)
		{
			Node nodeAttr = node.getNode().getAttributes().getNamedItem(szAttrName);
			
			if (nodeAttr != null)
				return nodeAttr.getNodeValue().trim();
			else
				return "";
		}
		else
			return "";
	}
	
	public Node getNode()
	{
		return m_node;
	}
	
	/**
	 * Scans only direct children; CDATA sections are a different node type and are not picked up.
	 */
	private Node getTextNode()
	{
		if (m_node != null)
		{
			Node SubNode = m_node.getFirstChild();
			while (SubNode != null)
			{
				if (SubNode.getNodeType() == Node.TEXT_NODE)
					return SubNode;
				SubNode = SubNode.getNextSibling();
			}
			
		}
		return null;
	}	
	
	/**
	 * Unlike findNode, keeps walking after a match and also searches inside matched elements, so
	 * nested same-name elements are all collected, outer before inner.
	 */
	private void findNodes(String szNodeName, Vector v, boolean bRecursive)
	{
		if (m_node != null)
		{
			Node n = m_node.getFirstChild(); 
			XmlNode nodeChild = null;
			
			while (n != null)
			{
				if (n.getNodeType() == Node.ELEMENT_NODE)
				{
					// A fresh view per child, since each may be stored in the result.
					nodeChild = new XmlNode(m_doc, n);
					
					if (szNodeName.equalsIgnoreCase(n.getNodeName())) {
						v.add(nodeChild);
					}
					
					if (bRecursive == true) {
						nodeChild.findNodes(szNodeName, v, true);
					}
					
				}
				
				n = n.getNextSibling();
				
			}	
		}	
	}	
	

}
