package com.sun.net.ssl.internal.ssl;

import java.security.Security;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for the old JSSE provider class com.sun.net.ssl.internal.ssl.Provider, gone from
 * Java 17. It hands on to the JDK's own SunJSSE provider: it bears its name, so adding it to
 * java.security.Security where SunJSSE is installed changes nothing, and it offers the same
 * services when it is named to a getInstance call.
 */
public final class Provider extends java.security.Provider
{
  public Provider()
  {
    super( "SunJSSE", String.valueOf( Runtime.version().feature() ), "Stand-in handing on to the JDK's SunJSSE provider" );

    java.security.Provider l_jsse = Security.getProvider( "SunJSSE" );
    if( l_jsse != null )
    {
      Iterator iter = l_jsse.entrySet().iterator();
      while( iter.hasNext() )
      {
        Map.Entry l_entry = ( Map.Entry )iter.next();
        if( !l_entry.getKey().toString().startsWith( "Provider." ) )
        {
          put( l_entry.getKey(), l_entry.getValue() );
        }
      }
    }
  }
}
