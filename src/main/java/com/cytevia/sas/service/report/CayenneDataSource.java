/*
 * Fills a DataSource's connection settings from an XML document and finds a Cayenne DataNode by
 * name. load copies four attribute values into the inherited settings map. getNode walks the data
 * nodes of the domain behind the current thread's DataContext and returns null when no name
 * matches.
 */
package com.cytevia.sas.service.report;

import com.cytevia.sas.util.xml.XmlDocument;

import java.util.Iterator;

import org.apache.cayenne.access.DataContext;
import org.apache.cayenne.access.DataNode;

public class CayenneDataSource extends DataSource
{
  public void load( XmlDocument pm_source )
  {
    putValue( DB_DRIVER_CLASS,
              pm_source.getAttributeValue( "driver", "class" ) );
    putValue( DB_CONNECTION_URL,
              pm_source.getAttributeValue( "url", "value" ) );
    putValue( USER_NAME,
              pm_source.getAttributeValue( "login", "userName" ) );
    putValue( USER_PASSWORD,
              pm_source.getAttributeValue( "login", "password" ) );
  }
  
  protected DataNode getNode( String pm_nodeName )
  {
    DataContext l_context = DataContext.getThreadDataContext();
    
    Iterator iter = l_context.getParentDataDomain().getDataNodes().iterator();
    while( iter.hasNext() )
    {
      DataNode l_node = ( DataNode )iter.next();
      // Names are compared ignoring case, and the first node that matches is returned.
      if( l_node.getName().equalsIgnoreCase( pm_nodeName ) )
      {
        return l_node;
      } 
    }

    return null;
  }
}
