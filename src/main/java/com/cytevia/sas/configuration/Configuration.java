package com.cytevia.sas.configuration;

import com.cytevia.sas.database.DbType;
import com.cytevia.sas.database.DomainNodeLogin;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.resource.configuration.EventConf1001;
import com.cytevia.sas.event.resource.system.EventSysm1000;
import com.cytevia.sas.service.ExternalConfiguration;
import com.cytevia.sas.service.ExternalConfigurationFactory;
import com.cytevia.sas.service.report.OutputFormat;
import com.cytevia.sas.util.xml.XmlDocument;
import com.cytevia.sas.util.xml.XmlNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

/**
 * The application configuration parser. The class parses
 * the specified XML based application configuration file.
 * The configuration data is read only once and the content is
 * stored in a static instance of this class.
 * 
 * All sub-system are using the static instance.
 * 
 *
 */
public final class Configuration {
   public final static String CONFIGURATION_HOME = "SMARTVALUE_CONFIG_HOME";
   public final static String APPLICATION_VERSION = "APPLICATION_VERSION";      
   public final static String SCDB_DOMAIN_NODE_NAME = "SasDomainNode";
   public final static String SAS_BUNDLE_BASENAME = "SASResources";
   public final static String DEFAULT_FILENAME = "en-config.xml";
   /**
    * Created when the class loads. Every static method works on this one object, and once a
    * document is loaded it is never replaced.
    */
   private static Configuration m_instance = new Configuration();
   private XmlDocument m_configuration;
   /**
    * The following properties should be cached because parsing could be
    * a hard task.
    * 
    **/
   private String m_applicationId;
   private String m_applicationVersion;
   private Locale m_defaultLocale;
   private int m_maxLoginFailed;
   /**
    * Only a non-null result is cached. While the variable is unset, each lookup starts another
    * environment-listing process.
    */
   static private String m_configurationHome = null;

   /**
    * The constructor.
    * 
    **/
   private Configuration () {
   }

   /**
    * Get the configuration in form of XmlDocument.
    * 
    * @return    the configuration XmlDocument.
    */
   public static XmlDocument get () {
      if (m_instance.m_configuration == null) {
         throw new IllegalStateException("The configuration class is not initialized");
      }
      return m_instance.m_configuration;
   }

   /**
    * Initialize the parser. Default XML schema file (reader)
    * is used for validation.
    * 
    * @param    the XML application configuration file.
    *           
    * @throws   Exception if the file cannot be found or
    *           in case on parsing issue.
    */
   public static void initialize (String pm_filePath) throws Exception {
      // The schema is looked up on the classpath beside FileResource. The location is resolved
      // before any file is read.
      initialize(pm_filePath, FileResource.getResourceLocation(FileResource.CONFIGURATION_XML_SCHEMA));
   }

   /**
    * Initialize the parser.
    * 
    * @param    the XML application configuration file.
    * 
    * @param    the XML schema file.
    *           
    * @throws   Exception if the file cannot be found or
    *           in case on parsing issue.
    */
   public static void initialize (String pm_configurationFilePath,
                                  String pm_schemaFilePath) throws Exception {
       m_instance.load(pm_configurationFilePath, pm_schemaFilePath);
   }

   /**
    * Get the system configuration home.
    * 
    * @return      the system configuration home.            
    */
   public static String getConfigurationHome () {
      if (m_configurationHome == null) {
         m_configurationHome = ReadEnvironment.get(CONFIGURATION_HOME);
      }
      return m_configurationHome;
   }
   
   /**
    * Initialize the configuration parser using the WEB installed
    * configuration file.
    *
    * @param       the configuration sub directory name.
    * 
    * @param       the configuration file name.
    * 
    * @throws      Exception when SMARTVALUE_CONFIG_HOME is not set or the
    *              XML file cannot be read.
    */
   public static void initializeForWeb (String pm_subDirectoryName,
                                        String pm_fileName) throws Exception {
      StringBuffer sb = new StringBuffer();
      String configurationHome = getConfigurationHome();
      // An empty value is treated the same as an unset one.
      if (configurationHome == null || configurationHome.length() == 0) {
         throw new IllegalArgumentException(CONFIGURATION_HOME + " environment variable is not properly defined");
      }
      else {
          // Example: home /opt/cfg, sub directory sas and file en-config.xml give
          // /opt/cfg/sas/en-config.xml on Unix.
          sb.append(configurationHome);
          sb.append(System.getProperty("file.separator"));
          sb.append(pm_subDirectoryName);
          sb.append(System.getProperty("file.separator"));
          sb.append(pm_fileName);
          Console.log("SAS configuration file location: " + sb.toString(), Configuration.class);
          initialize(sb.toString());
      }
   }   
   
   /**
    * Initialize the configuration parser. Default configuration
    * file is used.
    *           
    * @throws   Exception if the file cannot be found or
    *           in case on parsing issue.
    */
   public static void initializeForStandalone () throws Exception {
      // The default file name is resolved against the current working directory.
      initializeForStandalone(DEFAULT_FILENAME);
   }
   
   /**
    * Initialize the configuration parser.  
    *
    * @param       the file name.            
    * 
    * @throws      Exception when the
    *              XML file cannot be read.
    */
   public static void initializeForStandalone (String pm_fileName) throws Exception {
       initializeForStandalone(pm_fileName, FileResource.getResourceLocation(FileResource.CONFIGURATION_XML_SCHEMA));
   }

   /**
    * Initialize the configuration parser. 
    * 
    * @param       the configuration file name, relative name can be used.
    * 
    * @param       true when the configuration file name is absolute.
    *           
    * @throws      Exception if the file cannot be found or
    *              in case on parsing issue.
    */
   public static void initializeForStandalone (String  pm_fileName,
                                               boolean pm_useAbsolutePath) throws Exception {
      // True passes the name to load unchanged. False prefixes it with the working directory
      // through getPath.
      if (pm_useAbsolutePath) {
         m_instance.load(pm_fileName, FileResource.getResourceLocation(FileResource.CONFIGURATION_XML_SCHEMA));
      } 
      else {
         initializeForStandalone(pm_fileName, FileResource.getResourceLocation(FileResource.CONFIGURATION_XML_SCHEMA));
      }
   }
   
   /**
    * Initialize the configuration parser. The file name is resolved
    * against the current working directory.
    * 
    * @param    the XML application configuration file name.
    * 
    * @param    the XML schema file name.
    *           
    * @throws   Exception if the file cannot be found or
    *           in case on parsing issue.
    */
   public static void initializeForStandalone (String pm_configurationFilePath,
                                               String pm_schemaFilePath) throws Exception {
       // getPath always prepends user.dir, even when the name is already absolute.
       m_instance.load(getPath(pm_configurationFilePath), pm_schemaFilePath);
   }

   /**
    * Initialize the parser.
    * 
    * @param    the XML application configuration file.
    * 
    * @param    the XML schema file.
    *           
    * @throws   Exception if the file cannot be found or
    *           in case on parsing issue.
    */
   private void load (String pm_configurationFilePath,
                      String pm_schemaFilePath) throws Exception {
      // A second initialization is only logged. The first loaded file stays in effect, whatever
      // path or schema is passed later.
      if (m_configuration != null) {
         Console.log("WARNING - The object is already initialized", Configuration.class);
      }
      else {
         Console.log("Loading the SAS configuration file...", Configuration.class);
         // If opening or parsing throws, m_configuration stays null, so a later initialize call
         // can try again.
         m_configuration = new XmlDocument(new FileInputStream(pm_configurationFilePath),
                                           pm_schemaFilePath);
      }
   }

   /**
    * Get the configuration full path from file name.
    * 
    * @param    the file name.
    *           
    * @return   the full path.
    */
   public static String getPath (String pm_fileName) {
       StringBuffer sb = new StringBuffer();
       // Example: user.dir /home/app and name en-config.xml give /home/app/en-config.xml.
       sb.append(System.getProperty("user.dir"));
       sb.append(System.getProperty("file.separator"));
       sb.append(pm_fileName);
       return sb.toString();
   }
   
   /**
    * Check the file exists.
    * 
    * @param    the configuration file path.
    *           
    * @return   true when the configuration file exists.
    */
   public static boolean isFileExists (String pm_filePath) {
      File file = new File(pm_filePath);
      return file.exists();
   }   
   
   /**
    * Get the implemented class.
    * 
    * @param    the name of the required node name.
    *           
    * @param    the parent node name.
    * 
    * @return   the fully qualified name of the implemented class.
    */
   public static String getImplementationClass (String pm_nodeName,
                                                String pm_parentNodeName) {
      if (m_instance.m_configuration == null) {
         throw new IllegalStateException("The configuration class is not initialized");
      }
      XmlNode implNode = m_instance.m_configuration.findNode(pm_parentNodeName);
      XmlNode subNode = null;
      // A missing parent or child node makes this return null rather than throw, so callers must
      // check the result.
      if (implNode == null) {         
         EventConf1001 conf1001Event = new EventConf1001(pm_parentNodeName, "configuration");         
         return null;
      }
      subNode = implNode.findNode(pm_nodeName);
      if (subNode == null) {        
         EventConf1001 conf1001Event = new EventConf1001(pm_nodeName, pm_parentNodeName);
         return null;
      }
      return subNode.getValue();
   }
   
   /**
    * Get the implemented class, the parent node is "services-implementation".
    * 
    * @param    the name of the required node name.
    *           
    * @return   the fully qualified name of the implemented class.
    */
   public static String getImplementationClass (String pm_nodeName) {
      return getImplementationClass(pm_nodeName, "services-implementation");
   }
   
   /**
    * Get the maximum successive number of logins fails.
    * 
    * @return    the maximum successive number of logins fails.  
    */
   public static int getMaxLoginFailed () {
      if (m_instance.m_configuration == null) {
         throw new IllegalStateException("The configuration class is not initialized");
      }      
      // Parsed again on every call; the field is overwritten each time, not used as a cache. A
      // missing node gives NullPointerException, and a non-numeric value gives
      // NumberFormatException.
      m_instance.m_maxLoginFailed = Integer.valueOf(m_instance.m_configuration.findNode("application-options").getNodeValue("max-login-failed")).intValue();
      return m_instance.m_maxLoginFailed;
   }   

   /**
    * Get the application identifier. 
    * 
    * @return   the application identifier.
    */
   public static String getApplicationId () {
      if (m_instance.m_configuration == null) {
         throw new IllegalStateException("The configuration class is not initialized");
      }      
      // Read from the document once, then served from the field.
      if (m_instance.m_applicationId == null) {
         m_instance.m_applicationId = m_instance.m_configuration.findNode("application-definition").getNodeValue("id");
      }
      return m_instance.m_applicationId;
   }

   /**
    * Set the application version in the configuration. 
    * 
    * @param   the application version.
    */
   public static void setApplicationVersion (String pm_version) {
      // Requires a loaded configuration even though the value is not taken from it.
      if (m_instance.m_configuration == null) {
         throw new IllegalStateException("The configuration class is not initialized");
      }
      m_instance.m_applicationVersion = pm_version;
   }

   /**
    * Get the application version loaded from the configuration. 
    * 
    * @return   the application version or &lt;unknown&gt;.
    */
   public static String getApplicationVersion () {
      if (m_instance.m_configuration == null) {
         throw new IllegalStateException("The configuration class is not initialized");
      }
      // A version set through setApplicationVersion wins over the system property. "<unknown>" is
      // not cached, so a property set later is still picked up.
      if (m_instance.m_applicationVersion == null) {
         m_instance.m_applicationVersion = System.getProperty(APPLICATION_VERSION);
      }
      return (m_instance.m_applicationVersion != null) ? m_instance.m_applicationVersion : "<unknown>";
   }   
   
   /**
    * Get the default locale name.
    * 
    * @return   the default locale name.
    */
   public static Locale getDefaultLocale () {
      if (m_instance.m_configuration == null) {
         throw new IllegalStateException("The configuration class is not initialized");
      }
      if (m_instance.m_defaultLocale == null) {
         // The whole configured value is passed as the language argument, and the result is cached
         // after the first call.
         m_instance.m_defaultLocale = new Locale(m_instance.m_configuration.findNode("event-definition").findNode("resource").getNodeValue("default-locale-name"));
      }
      return m_instance.m_defaultLocale;
   }

   /**
    * Get the type of the SAS domain node database.
    * 
    * @return   The type of the SAS domain node database.
    */
   public static DbType getScdbDbType () {      
      return DbType.get(SCDB_DOMAIN_NODE_NAME);
   }

   /**
    * Get the file path for the SAS license file.
    * 
    * @return   the file path for the SAS license file.
    */   
   public static String getLicenseFile () {
      return Configuration.getExternalValue(ExternalConfiguration.SECTION_LICENSE, ExternalConfiguration.VALUE_FILE_NAME);
   }
   
   /**
    * Get the directory path for report files. 
    * 
    * @return      The directory path for report files.
    */
   public static String getReportDirectoryPath () {
      return Configuration.getExternalValue("REPORT","DIRECTORY_PATH");
   }
   
   /**
    * Get the report output format. 
    * 
    * @return      The report output format.
    */
   public static OutputFormat getReportFormat () {
      String format = Configuration.getExternalValue("REPORT","FORMAT");
      // Only a case-insensitive match of the RTF extension selects RTF. Null, empty or any other
      // value gives PDF.
      if (format != null && format.equalsIgnoreCase(OutputFormat.RTF.getFileExtension())) {
         return OutputFormat.RTF;
      }
      else {
         return OutputFormat.PDF;
      }
   }   
   
   /**
    * Get the external configuration value.
    * 
    * @param       the configuration section name.
    * 
    * @param       the configuration value name.
    * 
    * @return      the value as String object.
    */
   public static String getExternalValue (String pm_sectionName,
                                          String pm_valueName) {
      // getApplicationId throws IllegalStateException before the configuration is loaded.
      return ExternalConfigurationFactory.create().getValue(getApplicationId(), pm_sectionName, pm_valueName);
   }   

   /**
    * Get the required domain node database login attributes. The information
    * is read from the application configuration XML.
    * 
    * @param       The domain node name to be loaded
    * 
    * @param       the optional appDataDir parameter
    * 
    * @return      null on error 
    */
   public static DomainNodeLogin getDomainNodeLogin (String pm_domainNodeName,
                                                     String pm_optionalSubDirectory) {
      DomainNodeLogin dbUserAttributesObject = null;
      try {
         // Configuration.get throws when nothing is loaded. That exception is caught below too, so
         // callers only ever see null.
         dbUserAttributesObject = DomainNodeLogin.create(pm_domainNodeName, pm_optionalSubDirectory, Configuration.get(), "application configuration");
      } catch (Exception exception) {
         exception.printStackTrace();
         // log the event. config file may be corrupted
         EventSysm1000 sysm1000Event = new EventSysm1000("Cannot load the domain node DB user attributes for: "
                                                              + pm_domainNodeName, exception);
      }
      return dbUserAttributesObject;
   }   
}
