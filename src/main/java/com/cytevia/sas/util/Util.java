/*
 * Static helpers for boolean and integer string checks, finding where this class was loaded from,
 * reflective instantiation that reports failures as BaseException, printing exception cause
 * chains, and reading a whole stream into bytes. getDirectory builds on getLibraryPath to resolve
 * a directory beside a web application's WEB-INF or a build's classes folder.
 */
package com.cytevia.sas.util;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.resource.configuration.EventConf1000;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.servlet.ServletException;

public class Util
{
   public static boolean isBoolean(String pm_value)
   {
      if (pm_value == null)
         throw new IllegalArgumentException("The value cannot be null.");

      if (pm_value.equalsIgnoreCase("true") || pm_value.equalsIgnoreCase("false"))
         return true;

      return false;
   }

   /**
    * isBoolean throws for null and this check rejects anything but "true" or "false" in any letter
    * case, so Boolean.valueOf only ever sees those two words.
    */
   public static Boolean toBoolean(String pm_value)
   {
      if (isBoolean(pm_value) == false)
         throw new IllegalArgumentException(
               new StringBuffer("The value '")
                     .append(pm_value)
                     .append("' is not a valid Boolean.")
                     .toString());
      return Boolean.valueOf(pm_value);
   }

   public static String getLibraryPath()
   {
      String name = Util.class.getName();
      name = new StringBuffer("/").append(name.replace('.', '/')).append(".class").toString();
      // get the resource (full path to the class)
      String fullpath = Util.class.getResource(name).getPath();

      try
      {
         // Decoding turns escapes such as %20 back into spaces so the path can be used on the file
         // system.
         fullpath = URLDecoder.decode(fullpath, "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
         e.printStackTrace();
      }

      // Cutting at the class's resource name leaves "/x/WEB-INF/classes" for a directory, or
      // "file:/x/lib/a.jar!" for a jar, which then loses "file:" and everything from the last
      // slash, giving "/x/lib".
      String path = fullpath.substring(0, fullpath.indexOf(name));
      if (path.startsWith("file:"))
         path = path.substring("file:".length());
      if (path.endsWith("!"))
         path = path.substring(0, path.lastIndexOf('/'));
      return path;
   }

   // WEB-INF DIRECTORY TOKEN
   private static final String WEBINF_CLASSES = "WEB-INF/classes";
   private static final String WEBINF_LIB = "WEB-INF/lib";
   private static final String ECLIPSE_CLASSES = "classes";

   public static String getDirectory(String pm_directoryName)
   {
      String directory = getLibraryPath();
      // WEB-INF/classes is tested before the bare "classes" suffix, which it also ends with; a
      // match strips the suffix, so "/x/WEB-INF/classes" with "conf" gives "/x/conf". Other
      // locations return the name unchanged.
      if (directory.endsWith(WEBINF_CLASSES))
      {
         directory = directory.substring(0, directory.indexOf(WEBINF_CLASSES));
      }
      else if (directory.endsWith(WEBINF_LIB))
      {
         directory = directory.substring(0, directory.indexOf(WEBINF_LIB));
      }
      else if (directory.endsWith(ECLIPSE_CLASSES))
      {
         directory = directory.substring(0, directory.indexOf(ECLIPSE_CLASSES));
      }
      else
      {
         return pm_directoryName;
      }
      return new StringBuffer(directory).append(pm_directoryName).toString();
   }

   /**
    * Needs an accessible no-argument constructor; a missing class, denied access or a constructor
    * exception becomes a BaseException carrying EventConf1000 with the class name and cause.
    */
   public static Object instantiateClass(String pm_className) throws BaseException
   {
      try
      {
         return Class.forName(pm_className).newInstance();
      }
      catch (Exception e)
      {
         throw new BaseException(new EventConf1000(pm_className, e));
      }
   }

   public static Object instantiateClass(Class pm_class) throws BaseException
   {
      try
      {
         return pm_class.newInstance();
      }
      catch (Exception e)
      {
         throw new BaseException(new EventConf1000(pm_class.getName(), e));
      }
   }

   /**
    * Using this method, the cause stack tree of an exception will be available in
    * the specified PrintWriter.
    * 
    */
   public static void fillStackTrace(Throwable pm_exception, PrintWriter pm_writer)
   {
      if (pm_exception == null)
         return;
      pm_exception.printStackTrace(pm_writer);
      // ServletException exposes its cause through getRootCause, so it is followed there instead
      // of getCause; recursion stops at the first null cause.
      if (pm_exception instanceof ServletException)
      {
         Throwable cause = ((ServletException) pm_exception).getRootCause();
         if (cause != null)
         {
            pm_writer.println("Root Cause:");
            fillStackTrace(cause, pm_writer);
         }
      }
      else
      {
         Throwable cause = pm_exception.getCause();
         if (cause != null)
         {
            pm_writer.println("Cause:");
            fillStackTrace(cause, pm_writer);
         }
      }
   }

   public static final String EOL = System.getProperty("line.separator");
   public static final String HT = "\t";

   public static boolean isInteger(String pm_value)
   {
      try
      {
         // A null, empty or out-of-int-range string makes parseInt throw NumberFormatException,
         // giving false.
         Integer.parseInt(pm_value);
         return true;
      }
      catch (NumberFormatException e)
      {
         return false;
      }
   }

   public static byte[] read(InputStream pm_stream) throws IOException
   {
      byte buffer[] = new byte[4096];
      byte temp[] = null;
      int index = 0;
      int count = pm_stream.read(buffer, index, buffer.length - index);
      while (count != -1)
      {
         index += count;
         // A full buffer doubles, 4096 to 8192 and so on, so the next read always has room and
         // never asks for zero bytes.
         if (index >= buffer.length)
         {
            temp = new byte[buffer.length];
            System.arraycopy(buffer, 0, temp, 0, buffer.length);
            buffer = new byte[2 * buffer.length];
            System.arraycopy(temp, 0, buffer, 0, temp.length);
         }
         count = pm_stream.read(buffer, index, buffer.length - index);
      }
      // Closes the stream, then trims the result to exactly the bytes read, zero-length for an
      // empty stream.
      pm_stream.close();
      byte byteToRead[] = new byte[index];
      System.arraycopy(buffer, 0, byteToRead, 0, index);
      return byteToRead;
   }
}
