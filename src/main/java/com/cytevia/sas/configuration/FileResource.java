package com.cytevia.sas.configuration;

import java.io.InputStream;

/**
 * File resources.
 * 
 * 
 */
public class FileResource {
   /**
    * The XML application configuration schema file.
    * 
    **/
   public final static String CONFIGURATION_XML_SCHEMA = "configuration.xsd";

   /**
    * Get the required file resource. This method allows static access
    * to the file resources.
    * 
    * @param       the file name
    * 
    * @return      the file input stream.
    */
   public static InputStream getResource (String pm_name) {
      // A name without a leading '/' is resolved relative to this class's package. Returns null
      // when the resource is not found.
      return FileResource.class.getResourceAsStream(pm_name);
   }
   
   /**
    * Get the location of a required file resource. This method allows static access
    * to the file resources.
    * 
    * @param       the file name
    * 
    * @return      the file/resource location.
    */
   public static String getResourceLocation (String pm_name) {
      // getResource returns null for a missing resource, which makes this line throw
      // NullPointerException.
      String file = FileResource.class.getResource(pm_name).toExternalForm();
      // Only spaces are escaped, e.g. "file:/my dir/a.xsd" becomes "file:/my%20dir/a.xsd".
      return file.replaceAll(" ","%20");
   }   
}
