/*
 * Reads environment variables by running a shell command and parsing its NAME=VALUE output into
 * Properties; get looks up a single name. Each call starts a new process, which is why
 * Configuration.getConfigurationHome caches its result.
 */
package com.cytevia.sas.configuration;

import com.cytevia.sas.event.logging.Console;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Read environment information from user environment.
 * 
 */

public class ReadEnvironment {

   /**
    * Read the environment parameter.
    * 
    * @param       the parameter name.   
    */   
   public static String get (String pm_key) {
      try {
         Properties list = getList();
         return (String) list.get(pm_key);
      }
      catch (Exception exception) {
         // Any failure, such as the process not starting or an I/O error, returns null, so it
         // cannot be told apart from an unset variable.
         return null;
      }
   }

   /**
    * Read the variables from the environment.
    * 
    * @return      the variable list.
    */
   public static Properties getList () throws Exception
   {
      BufferedReader reader;
      Properties envVars;
      Process process = null;
      Runtime     runtime = Runtime.getRuntime();
      String      osName  = System.getProperty("os.name").toLowerCase();
      Console.log("Operating System Name :"+osName, ReadEnvironment.class);
      
      // This test comes first because the broader "windows" test below would also match these
      // older systems, which need command.com.
      if (osName.indexOf("windows 9") > -1) {
         process = runtime.exec( "command.com /c set" );
      } 
      else if ( ( osName.indexOf( "nt" ) > -1 )
            || ( osName.indexOf( "windows" ) > -1 )
            || ( osName.indexOf( "windows xp" ) > -1 )
            || ( osName.indexOf( "windows vista" ) > -1 )
            || ( osName.indexOf( "windows server" ) > -1 )
   ) {
         process = runtime.exec( "cmd.exe /c set" );
      } 
      else { 
        // All other systems use the env command.
        process = runtime.exec( "env" );
      }
      
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));         
      envVars = new Properties();

      String        line;        
      try {
         while ((line = reader.readLine()) != null)
         {
            // The split is at the first '=', so values that contain '=' stay whole; for example,
            // "A=b=c" gives key A and value b=c.
            int idx = line.indexOf('=');
            // continuation lines of multi-line values carry no '='
            if (idx < 0) {
               continue;
            }
            String key     = line.substring( 0, idx );
            String value   = line.substring( idx + 1 );
            envVars.setProperty( key, value );
         }
      }
      finally {
         // Runs even if reading fails, so the stream is closed and the child process ended on
         // every path.
         reader.close();
         process.destroy();
      }
      // only the names are logged, values may hold credentials
      Console.log("System Environment Varialbales : \n"+ envVars.keySet() , ReadEnvironment.class);
      return envVars;
   }
};
