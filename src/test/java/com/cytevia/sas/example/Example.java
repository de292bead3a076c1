package com.cytevia.sas.example;

import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.event.EventDefinitionResource;
import com.cytevia.sas.event.resource.configuration.EventConf1006;
import com.cytevia.sas.service.Zone;
import com.cytevia.sas.service.ZoneServiceFactory;
import com.cytevia.sas.util.xml.XmlNode;

import java.io.File;
import java.io.RandomAccessFile;

import org.apache.cayenne.access.DataContext;

/**
 * The start a host application performs, in a few lines, then one event raised and the log files
 * it went to, and the zones of the SCDB database read through a service. Run it from the
 * repository root (see README.md).
 */
public class Example {

  public static void main( String[] pm_args ) throws Exception {
    // 1. The configuration (a web host calls Configuration.initializeForWeb instead).
    Configuration.initialize( pm_args.length > 0 ? pm_args[0] : "config/service-config.xml" );
    // 2. The event definitions.
    EventDefinitionResource.initialize( Configuration.get().findNode( "event-definition" ) );
    // 3. The databases and Cayenne: a Cayenne context for this thread (a web host binds one per
    // request with Cayenne's filter).
    DataContext.bindThreadDataContext( DataContext.createDataContext() );

    // Where the file handlers write, and how long each file is before the event.
    XmlNode[] paths = Configuration.get().findNode( "event-logging" ).findNodes( "path" );
    long[] lengths = new long[paths.length];
    for ( int i = 0; i < paths.length; i++ ) {
      lengths[i] = new File( paths[i].getValue() ).length();
    }

    // 4. One event: a driver the host looks for is missing. The console handlers write it to the
    // standard error stream.
    try {
      Class.forName( "com.example.MissingDriver" );
    } catch ( ClassNotFoundException e ) {
      new EventConf1006( "com.example.MissingDriver", e );
    }

    for ( int i = 0; i < paths.length; i++ ) {
      File file = new File( paths[i].getValue() );
      System.out.println( "---- " + file.getAbsolutePath() + ":" );
      RandomAccessFile log = new RandomAccessFile( file, "r" );
      byte[] written = new byte[(int)( log.length() - lengths[i] )];
      log.seek( lengths[i] );
      log.readFully( written );
      log.close();
      System.out.print( new String( written ) );
    }

    // 5. A service of the SCDB database: the zones.
    Zone[] zones = ZoneServiceFactory.createZoneService().findAll();
    for ( int i = 0; i < zones.length; i++ ) {
      System.out.println( "Zone " + zones[i].getId() + ": " + zones[i].getName() );
    }
  }
}
