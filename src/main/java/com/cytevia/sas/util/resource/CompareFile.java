/*
 * Compares the key sets of two properties files named by the SOURCE_FILE and TARGET_FILE system
 * properties and prints keys present in only one of them. main loads both through load, which uses
 * CustomProperties so duplicate keys inside one file are warned about while reading, then runs
 * detectDifference in both directions. Any failure prints the stack trace followed by a usage
 * example.
 */
package com.cytevia.sas.util.resource;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Properties;

public class CompareFile {
	private static final String SOURCE_FILE_PROPERTY = "SOURCE_FILE";
	private static final String TARGET_FILE_PROPERTY = "TARGET_FILE";

	public static void main(String[] pm_args) {
	    try {
            // The source is resolved and loaded before the target, so a missing SOURCE_FILE fails
            // before TARGET_FILE is examined.
            Properties source = load(getSourceFile(), SOURCE_FILE_PROPERTY);
            Properties target = load(getTargetFile(), TARGET_FILE_PROPERTY);

            StringBuffer sb = new StringBuffer();
            // "+" lists keys only in the source and "-" keys only in the target; source {a,b} and
            // target {b,c} give "+ a" then "- c".
            sb.append(detectDifference(source, target, "+"));
            sb.append(detectDifference(target, source, "-"));
            // An empty buffer means both key sets match; values are never compared.
            if(sb.length() == 0) {
                System.out.println("No difference detected");
            }
            else {
                System.out.println("Detected the following difference(s):");
                System.out.println(sb);
            }           
	    }
	    catch(Exception e) {
	        e.printStackTrace();
	        displayHelp();
	    }
	}
	
	/**
	 * Only the presence of each source key in the target is checked, so differing values go
	 * unreported. Lines follow hashtable iteration order, not file order.
	 */
	private static StringBuffer detectDifference(Properties pm_source, Properties pm_target, String pm_info) {
	    StringBuffer sb = new StringBuffer();
	    
        Iterator entries = pm_source.keySet().iterator();    
        while(entries.hasNext()) {
            Object sourceKey = entries.next();
            Object targetKey = pm_target.get(sourceKey);
            if(targetKey == null) {
                sb.append(pm_info).append(" ").append(sourceKey).append("\n");
            }
        }
	    
	    return sb;
	}
	
	/**
	 * Any read failure becomes an IllegalArgumentException, which main catches to show the help;
	 * finally closes the stream even when load throws.
	 */
	private static Properties load(File pm_inputFile, String pm_propertyName) {
		Properties props = new CustomProperties(pm_propertyName);
		try {
			FileInputStream input = new FileInputStream(pm_inputFile);
			try {
				props.load(input);
			}
			finally {
				input.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Cannot open the file");
		}
		return props;
	}
	
	private static File getTargetFile() {
		File file = getFile(TARGET_FILE_PROPERTY);
		System.out.println(new StringBuffer("[").append(TARGET_FILE_PROPERTY).append("] ").append(file.getAbsolutePath()).toString());
		return file;
	}
	
	/**
	 * Prints the resolved absolute path, labelled with the property name, before the file is read.
	 */
	private static File getSourceFile() {
		File file = getFile(SOURCE_FILE_PROPERTY);
		System.out.println(new StringBuffer("[").append(SOURCE_FILE_PROPERTY).append("] ").append(file.getAbsolutePath()).toString());
		return file;
	}
	
	/**
	 * The name comes from a -D system property. A null or empty value is rejected, as is a path
	 * that does not exist. A directory still passes exists(), and the failure then surfaces in
	 * load.
	 */
	private static File getFile(String pm_propertyName) {
		String filename = System.getProperty(pm_propertyName);
		if((filename == null) || (filename.length() == 0)) {
			throw new IllegalArgumentException(new StringBuffer(pm_propertyName).append(" is empty!").toString());
		}
		File file = new File(filename);
		if(!file.exists()) {
			throw new IllegalArgumentException(new StringBuffer(filename).append(" does not exist!").toString());
		}		
		return file;
	}
	
	private static void displayHelp() {
		System.out.println("\nPlease, refer you to the following command example for executing the compare file tool:");
		System.out.println("java -D" + SOURCE_FILE_PROPERTY + "=YourFile_en.properties -D" + TARGET_FILE_PROPERTY + "=YourFile_fr.properties com.cytevia.sas.util.resource.CompareFile");
	}
}
