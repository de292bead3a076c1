package standin.sqlserver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.hsqldb.jdbc.JDBCDriver;

/**
 * Stand-in for the Microsoft SQL Server JDBC driver, which cannot be had here. It hands every call
 * to an in-memory HSQLDB database opened with sql.syntax_mss=true, and tells the caller (through
 * its metadata) that the database is "Microsoft SQL Server".
 * <p>
 * URL: <code>jdbc:standin:sqlserver:&lt;dbname&gt;;script=&lt;classpath resource&gt;</code>, for example
 * <code>jdbc:standin:sqlserver:sas;script=database/sas.sql</code>. The first connection to a
 * name in a JVM creates the database <code>jdbc:hsqldb:mem:&lt;dbname&gt;</code> and runs the script
 * in it, once, whatever the number of threads. The user name and password are handed to HSQLDB:
 * the first connection makes them the database's login, later ones must give the same.
 * <p>
 * The script holds statements ended by ";" (not counted inside BEGIN ... END or CASE ... END
 * blocks, quotes, or "--" comments) or by a line reading "go". HSQLDB runs the rest of the SQL
 * Server dialect this library speaks (getdate() is a function of the script); the one statement
 * rewritten is "select @@identity", which becomes "call identity()": the last identity value
 * made on the connection.
 */
public class StandInDriver implements Driver
{
  public static final String URL_PREFIX = "jdbc:standin:sqlserver:";
  public static final String PRODUCT_NAME = "Microsoft SQL Server";

  private static final Pattern SELECT_IDENTITY = Pattern.compile( "\\s*select\\s+@@identity\\s*;?\\s*", Pattern.CASE_INSENSITIVE );

  /** Names of the databases already created in this JVM. */
  private static final Set s_created = new HashSet();

  static
  {
    try
    {
      DriverManager.registerDriver( new StandInDriver() );
    }
    catch( SQLException e )
    {
      throw new ExceptionInInitializerError( e );
    }
  }

  public Connection connect( String pm_url, Properties pm_info ) throws SQLException
  {
    if( !acceptsURL( pm_url ) )
    {
      return null;
    }
    String[] l_parts = pm_url.substring( URL_PREFIX.length() ).split( ";" );
    String l_name = l_parts[ 0 ].trim();
    String l_script = null;
    for( int i = 1; i < l_parts.length; i++ )
    {
      if( l_parts[ i ].trim().toLowerCase().startsWith( "script=" ) )
      {
        l_script = l_parts[ i ].trim().substring( "script=".length() );
      }
    }
    String l_url = "jdbc:hsqldb:mem:" + l_name + ";sql.syntax_mss=true";
    Properties l_info = pm_info == null ? new Properties() : pm_info;

    synchronized( s_created )
    {
      if( l_script != null && !s_created.contains( l_name ) )
      {
        Connection l_connection = new JDBCDriver().connect( l_url, l_info );
        try
        {
          runScript( l_connection, l_script );
        }
        finally
        {
          l_connection.close();
        }
        s_created.add( l_name );
      }
    }
    return (Connection)wrap( Connection.class, new JDBCDriver().connect( l_url, l_info ) );
  }

  public boolean acceptsURL( String pm_url )
  {
    return pm_url != null && pm_url.startsWith( URL_PREFIX );
  }

  public DriverPropertyInfo[] getPropertyInfo( String pm_url, Properties pm_info )
  {
    return new DriverPropertyInfo[ 0 ];
  }

  public int getMajorVersion()
  {
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Runs each statement of a script of the class path.
   */
  private static void runScript( Connection pm_connection, String pm_resource ) throws SQLException
  {
    String l_text;
    InputStream l_stream = StandInDriver.class.getClassLoader().getResourceAsStream( pm_resource );
    if( l_stream == null )
    {
      throw new SQLException( "Database script not found on the class path: " + pm_resource );
    }
    try
    {
      try
      {
        l_text = new String( l_stream.readAllBytes(), StandardCharsets.UTF_8 );
      }
      finally
      {
        l_stream.close();
      }
    }
    catch( IOException e )
    {
      throw new SQLException( "Cannot read the database script " + pm_resource, e );
    }

    Statement l_statement = pm_connection.createStatement();
    try
    {
      List l_sql = split( l_text );
      for( int i = 0; i < l_sql.size(); i++ )
      {
        try
        {
          l_statement.execute( (String)l_sql.get( i ) );
        }
        catch( SQLException e )
        {
          throw new SQLException( pm_resource + ": " + e.getMessage() + " in: " + l_sql.get( i ), e );
        }
      }
    }
    finally
    {
      l_statement.close();
    }
  }

  /**
   * Splits a script into its statements, without the comments.
   */
  static List split( String pm_script )
  {
    List l_statements = new ArrayList();
    StringBuilder l_current = new StringBuilder();
    int l_depth = 0;
    String[] l_lines = pm_script.split( "\r?\n" );
    for( int l = 0; l < l_lines.length; l++ )
    {
      String l_line = l_lines[ l ];
      if( l_line.trim().equalsIgnoreCase( "go" ) )
      {
        addStatement( l_statements, l_current );
        l_depth = 0;
        continue;
      }
      boolean l_inQuotes = false;
      for( int i = 0; i < l_line.length(); i++ )
      {
        char c = l_line.charAt( i );
        if( c == '\'' )
        {
          l_inQuotes = !l_inQuotes;
        }
        else if( !l_inQuotes && c == '-' && l_line.startsWith( "--", i ) )
        {
          break;
        }
        else if( !l_inQuotes && c == ';' && l_depth == 0 )
        {
          addStatement( l_statements, l_current );
          continue;
        }
        else if( !l_inQuotes && Character.isLetter( c ) && ( i == 0 || !Character.isLetterOrDigit( l_line.charAt( i - 1 ) ) ) )
        {
          int l_end = wordEnd( l_line, i );
          String l_word = l_line.substring( i, l_end ).toUpperCase();
          if( l_word.equals( "BEGIN" ) || l_word.equals( "CASE" ) )
          {
            l_depth++;
          }
          else if( l_word.equals( "END" ) )
          {
            // END IF, END LOOP... close blocks that were not counted; END CASE closes a CASE.
            int l_next = i + 3;
            while( l_next < l_line.length() && Character.isWhitespace( l_line.charAt( l_next ) ) )
            {
              l_next++;
            }
            String l_following = l_line.substring( l_next, wordEnd( l_line, l_next ) ).toUpperCase();
            if( l_following.matches( "IF|LOOP|WHILE|REPEAT|FOR|CASE" ) )
            {
              l_end = wordEnd( l_line, l_next );
            }
            if( !l_following.matches( "IF|LOOP|WHILE|REPEAT|FOR" ) )
            {
              l_depth--;
            }
          }
          l_current.append( l_line, i, l_end );
          i = l_end - 1;
          continue;
        }
        l_current.append( c );
      }
      l_current.append( '\n' );
    }
    addStatement( l_statements, l_current );
    return l_statements;
  }

  private static int wordEnd( String pm_line, int pm_start )
  {
    int l_end = pm_start;
    while( l_end < pm_line.length() && ( Character.isLetterOrDigit( pm_line.charAt( l_end ) ) || pm_line.charAt( l_end ) == '_' ) )
    {
      l_end++;
    }
    return l_end;
  }

  private static void addStatement( List pm_statements, StringBuilder pm_current )
  {
    if( pm_current.toString().trim().length() > 0 )
    {
      pm_statements.add( pm_current.toString().trim() );
    }
    pm_current.setLength( 0 );
  }

  /**
   * Wraps an HSQLDB object so that SQL handed to it is rewritten, statements it makes are wrapped
   * too, and its metadata names the product this driver stands in for.
   */
  private static Object wrap( final Class pm_interface, final Object pm_target )
  {
    return Proxy.newProxyInstance( StandInDriver.class.getClassLoader(), new Class[] { pm_interface }, new InvocationHandler()
    {
      public Object invoke( Object pm_proxy, Method pm_method, Object[] pm_args ) throws Throwable
      {
        String l_name = pm_method.getName();
        if( pm_interface == DatabaseMetaData.class && l_name.equals( "getDatabaseProductName" ) )
        {
          return PRODUCT_NAME;
        }
        if( pm_args != null && pm_args.length > 0 && pm_args[ 0 ] instanceof String
            && l_name.matches( "execute|executeQuery|executeUpdate|executeLargeUpdate|addBatch|prepareStatement|prepareCall|nativeSQL" )
            && SELECT_IDENTITY.matcher( (String)pm_args[ 0 ] ).matches() )
        {
          pm_args[ 0 ] = "call identity()";
        }
        Object l_result;
        try
        {
          l_result = pm_method.invoke( pm_target, pm_args );
        }
        catch( InvocationTargetException e )
        {
          throw e.getCause();
        }
        if( l_name.equals( "createStatement" ) )
        {
          return wrap( Statement.class, l_result );
        }
        if( l_name.equals( "getMetaData" ) && l_result instanceof DatabaseMetaData )
        {
          return wrap( DatabaseMetaData.class, l_result );
        }
        return l_result;
      }
    } );
  }
}
