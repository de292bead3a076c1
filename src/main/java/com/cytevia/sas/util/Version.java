/*
 * Reads the implementation version, title and vendor that the manifest declares for this class's
 * package; each is null when the attribute is absent.
 */
package com.cytevia.sas.util;

public class Version
{
   public static String getVersion()
   {
      Package p = Version.class.getPackage();
      return p.getImplementationVersion();
   }

   public static String getTitle()
   {
      Package p = Version.class.getPackage();
      return p.getImplementationTitle();
   }

   public static String getVendor()
   {
      Package p = Version.class.getPackage();
      return p.getImplementationVendor();
   }
}
