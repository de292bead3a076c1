/*
 * Checks event classes and returns their event codes. validate rejects empty arguments and logs
 * what it will scan. getClassesName then gathers class names per package, and getClasses loads
 * each one and requires it to be an Event. FilenameValidator checks every class before
 * validateDefinition derives each class's code and passes it to EventDefinition.validate for the
 * given locales. Each failure ends the run with a ValidatorException wrapping the cause. The
 * singleton holds no state, so validate can be called repeatedly.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.util.FileTools;
import com.cytevia.sas.util.JarTools;
import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.resource.ResourceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

final class Validator {
   /**
    * Created lazily by getInstance and never replaced, so every caller shares one instance.
    */
   private static Validator m_instance = null;

   private Validator() {
   }

   /**
    * Use to retrieve an instance of the object.
    * 
    * @return Validator
    */
   public static synchronized Validator getInstance() {
      if (m_instance == null) {
         m_instance = new Validator();
      }

      return m_instance;
   }

   /**
    * Launch the validation of the event description. The parameter <code>pm_packages</code> may
    * contains the following elements:
    * <pre>
    * com.cytevia.sas.event 
    * or 
    * com/cytevia/sas/event
    * or
    * c:\\components\data\sas 
    * or 
    * c:/components/data/sas
    * </pre>
    * 
    * The parameter <code>pm_locales</code> represents the different locales
    * used to validate the event resource {@link java.util.Locale}.
    * 
    * @param pm_packages
    *          the list of package where the validation will occurred.
    * @param pm_locales
    *          the list of locales used for the validation.
    * @return String[] the list of event id that have been validated.
    * @throws ValidatorException
    *           if the validation fails.
    */
   public String[] validate(String[] pm_packages, Locale[] pm_locales)
         throws ValidatorException {
      // Both arrays must hold at least one element; otherwise validation stops before anything is
      // logged or scanned.
      if (pm_packages == null || pm_packages.length == 0)
         throw new IllegalArgumentException(
               "Please, specify at least one package to scan.");

      if (pm_locales == null || pm_locales.length == 0)
         throw new IllegalArgumentException(
               "Please, specify at least one locale to scan.");

      Console.log(getPackagesMessage(pm_packages), Validator.class);
      Console.log(getLocalesMessage(pm_locales), Validator.class);

      // Every name is collected and every class loaded before any check runs, so one missing or
      // non-Event class aborts the whole run.
      String[] classesName = getClassesName(pm_packages);
      Class[] classes = getClasses(classesName);
      // code[i] receives the code of classes[i], so the result keeps the order in which classes
      // were found.
      String[] code = new String[classes.length];

      // first validate the filename
      for (int i = 0; i < classes.length; ++i) {
         FilenameValidator.validate(classes[i]);
      }

      // then validate the definition
      for (int i = 0; i < classes.length; ++i) {
         code[i] = validateDefinition(classes[i], pm_locales);
      }

      Console.log(getSuccessMessage(classesName), Validator.class);

      return code;
   }

   private Class[] getClasses(String[] pm_classesName)
         throws ValidatorException {
      Class[] classes = new Class[pm_classesName.length];

      try {
         for (int i = 0; i < pm_classesName.length; ++i) {
            Class eventClass = null;

            // Class.forName also initializes the class, running its static initializers.
            eventClass = Class.forName(pm_classesName[i]);

            // The first class that is not Event or a subtype ends the loop with an exception
            // naming it.
            if (!Event.class.isAssignableFrom(eventClass)) {
               throw new ValidatorException(
                     "The java class ("
                           + pm_classesName[i]
                           + ") is not a valid object type. The java class must be of the following type: "
                           + "\'"
                           + Event.class.getName() + "'.");
            }

            classes[i] = eventClass;
         }
      }
      catch (ClassNotFoundException e) {
         throw new ValidatorException(
               "Unexpected error during the validation process.", e);
      }

      return classes;
   }

   private String[] getClassesName(String[] pm_packages)
         throws ValidatorException {
      ArrayList list = new ArrayList();

      try {
         for (int i = 0; i < pm_packages.length; ++i) {
            String[] classesName = null;

            // The jar on the library path is searched first; only when it lists no class for the
            // package is the package scanned as files.
            classesName = JarTools.getClassesNameFromFile(
                  pm_packages[i],
                  Util.getLibraryPath());

            if (classesName.length == 0) {
               classesName = FileTools.getClassesName(pm_packages[i]);
            }

            // Names from every package are appended as found, so a class reached through two
            // packages appears twice.
            for (int j = 0; j < classesName.length; ++j) {
               list.add(classesName[j]);
            }
         }
      }
      catch (IOException e) {
         throw new ValidatorException(
               "Unexpected error during the validation process.", e);
      }

      String[] classesName = new String[list.size()];
      list.toArray(classesName);

      return classesName;
   }

   private String validateDefinition(Class pm_event, Locale[] pm_locales)
         throws ValidatorException {
      String code = null;

      try {
         // The simple name is taken by skipping the package name and its dot; with an empty
         // package name the full name is kept.
         int packageLength = pm_event.getPackage().getName().length();
         String eventName = pm_event.getName().substring(
               packageLength > 0 ? packageLength + 1 : 0);
         // The first five characters, the length of "Event", are dropped and the rest upper-cased:
         // EventSysm1000 gives SIDE-SYSM1000.
         code = "SIDE-"
               + eventName.substring("Event".length()).toUpperCase();

         Console.log("Validating the event '" + code + "' for locale(s) '"
               + formatLocales(pm_locales) + "'...", Validator.class);

         EventDefinition.validate(code, pm_locales);
      }
      catch (EventDefinitionException error) {
         throw new ValidatorException("The event id (" + code
               + ") definition is invalid.", error);
      }
      catch (ResourceException error) {
         throw new ValidatorException(
               "An error has been detected at the resource level.", error);
      }
      catch (Exception error) {
         StringBuffer buffer = new StringBuffer();
         buffer.append("An unexpected error has been detected.");

         // code is still null when deriving it failed, e.g. a simple name shorter than five
         // characters makes substring throw, so the message then leaves out the event id.
         if (code != null) {
            buffer
                  .append(" It seems the error has been generated during the event id (");
            buffer.append(code);
            buffer.append(") parsing process.");
         }

         throw new ValidatorException(buffer.toString(), error);
      }

      return code;
   }

   private String getSuccessMessage(String[] pm_files) {
      StringBuffer buffer = new StringBuffer();
      buffer.append("The following ");
      buffer.append(pm_files.length);
      buffer.append(" event 'classes' have been successfully validated:");

      for (int i = 0; i < pm_files.length; ++i) {
         buffer.append(Util.EOL);
         buffer.append("\t");
         buffer.append("--> ");
         buffer.append(pm_files[i]);
      }

      return buffer.toString();
   }

   private String getPackagesMessage(String[] pm_packages) {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Events from the following 'packages' are going to be validated:");

      for (int i = 0; i < pm_packages.length; ++i) {
         buffer.append(Util.EOL);
         buffer.append("\t");
         buffer.append("--> ");
         buffer.append(pm_packages[i]);
      }

      return buffer.toString();
   }

   private String getLocalesMessage(Locale[] pm_locales) {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Events for the following 'locales' are going to be validated:");

      for (int i = 0; i < pm_locales.length; ++i) {
         buffer.append(Util.EOL);
         buffer.append("\t");
         buffer.append("--> ");
         buffer.append(pm_locales[i]);
      }

      return buffer.toString();
   }

   private String formatLocales(Locale[] pm_locales) {
      StringBuffer buffer = new StringBuffer();

      // Locales are joined by a comma and a space with no trailing separator, e.g. en and fr_CA
      // give "en, fr_CA".
      for (int i = 0; i < pm_locales.length; ++i) {
         buffer.append(pm_locales[i]);
         if (i != pm_locales.length - 1) {
            buffer.append(", ");
         }
      }

      return buffer.toString();
   }
}
