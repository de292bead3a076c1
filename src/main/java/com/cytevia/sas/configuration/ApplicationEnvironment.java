/*
 * Builds a readable report of operating system, JVM and library details for diagnostics. Callers
 * register extra sections through addInformation and addSubInformation, which append preformatted
 * text to a shared static list. getInformation then joins a freshly built basic section with the
 * registered entries, in the order they were added. Entries are never removed, so registering the
 * same thing twice prints it twice.
 */
package com.cytevia.sas.configuration;

import com.cytevia.sas.util.Util;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores and prints the environment information.
 * 
 *
 */
public class ApplicationEnvironment {
   /**
    * Holds String fragments that each begin with Util.EOL, so joining them puts each entry on its
    * own line; it lives as long as the class stays loaded.
    */
   private static ArrayList m_informations = new ArrayList();

   /**
    * Builds the environment information.
    * 
    * @return      the environment information.
    */
   public static String getInformation () {
      StringBuffer sb = new StringBuffer();
      sb.append("Application environment information:");
      // The basic section is rebuilt on every call rather than cached, so system property values
      // are read fresh each time.
      sb.append(buildBasicInformation());
      Iterator informations = m_informations.iterator();
      while (informations.hasNext()) {
         // The cast holds because only addInformation and addSubInformation add to the list, and
         // both add Strings.
         sb.append((String) informations.next());
      }
      return sb.toString();
   }

   /**
    * Builds the environment information.
    * 
    * @return      the environment information.
    */
   private static String buildBasicInformation () {
      // The Implementation values come from this package's manifest; when they are absent,
      // StringBuffer appends the text "null" in their place.
      Package sasPackage = ApplicationEnvironment.class.getPackage();
      StringBuffer sb = new StringBuffer();
      sb.append(Util.EOL).append("The OS environment:");
      sb.append(Util.EOL).append("\t").append("--> OS name: ").append(System.getProperty("os.name"));
      // sun.os.patch.level is a vendor-specific property, so on some JVMs this line shows "null".
      sb.append(Util.EOL).append("\t").append("--> OS patch level: ").append(System.getProperty("sun.os.patch.level"));
      sb.append(Util.EOL).append("\t").append("--> OS architecture: ").append(System.getProperty("os.arch"));
      sb.append(Util.EOL).append("\t").append("--> OS user name: ").append(System.getProperty("user.name"));
      sb.append(Util.EOL).append("\t").append("--> OS user time zone: ").append(System.getProperty("user.timezone"));
      sb.append(Util.EOL).append("The Java Virtual Machine:");
      sb.append(Util.EOL).append("\t").append("--> Java Virtual Machine name: ").append(System.getProperty("java.vm.name"));
      sb.append(Util.EOL).append("\t").append("--> Java Virtual Machine version: ").append(System.getProperty("java.vm.version"));
      sb.append(Util.EOL).append("\t").append("--> Java Virtual Machine vendor: ").append(System.getProperty("java.vm.vendor"));
      sb.append(Util.EOL).append("\t").append("--> Java Virtual Machine Home: ").append(System.getProperty("java.home"));
      sb.append(Util.EOL).append("The SAS library:");
      sb.append(Util.EOL).append("\t").append("--> Implementation-Title: ").append(sasPackage.getImplementationTitle());
      sb.append(Util.EOL).append("\t").append("--> Implementation-Version: ").append(sasPackage.getImplementationVersion());
      sb.append(Util.EOL).append("\t").append("--> Implementation-Vendor: ").append(sasPackage.getImplementationVendor());
      return sb.toString();
   }

   /**
    * Adds a new package to the environment information.
    * 
    * @param        the displayed package information.
    * 
    * @param        the package information.
    * 
    * @return       the user readable information for the package.
    */
   public static String addInformation (String   pm_name,
                                        Package  pm_package) {
      StringBuffer sb = new StringBuffer();
      // The heading has no tab, while the three lines below it are indented, which matches the
      // layout of the basic section.
      sb.append(Util.EOL).append(pm_name).append(':');
      sb.append(Util.EOL).append("\t").append("--> Implementation-Title: ").append(pm_package.getImplementationTitle());
      sb.append(Util.EOL).append("\t").append("--> Implementation-Version: ").append(pm_package.getImplementationVersion());
      sb.append(Util.EOL).append("\t").append("--> Implementation-Vendor: ").append(pm_package.getImplementationVendor());      
      // The same text is stored and returned, so the caller can log it right away.
      m_informations.add(sb.toString());
      return sb.toString();
   }

   /**
    * Adds some more additional information.
    * 
    * @param        the key.
    * 
    * @param        the value.
    * 
    * @return       the user readable information for the key and value.
    */
   public static String addSubInformation (String pm_name,
                                           String pm_value) {
      StringBuffer sb = new StringBuffer();      
      // No heading is written, so the indented line appears under whichever section was added just
      // before it; for example, after a section named Db, adding ("url", "x") renders as a tab
      // followed by "--> url: x".
      sb.append(Util.EOL).append("\t").append(new StringBuffer("--> ").append(pm_name).append(": ").toString()).append(pm_value);
      m_informations.add(sb.toString());
      return sb.toString();
   }

}
