package com.cytevia.sas.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarTools
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Methods
	///
	////////////////////////////////////////////////////////////////////////////////
	public JarTools()
	{
	}

	/////////////////////////////////////////////////
	// Purpose: Get a list of .jar files in a directory
	// Input:   String - Base Directory to start the search
	// Return:  String[] - List of .jar files
	//////////////////////////////////////////////////
	public static String[] getJars( String pm_baseDirPath )
	{
		File l_baseDirFile = new File(pm_baseDirPath);
		// pm_baseDirPath must name a readable directory, since File.list returns null otherwise.
		// The results are bare file names, not paths, and subdirectories are not searched.
		String l_list[] = l_baseDirFile.list();
		ArrayList l_jars = new ArrayList();

		for( int i = 0; i < l_list.length; i++ )
		{
			// The match is case-sensitive, so a name ending in .JAR is not taken.
			if( l_list[i].endsWith(".jar") )
			{
				l_jars.add(l_list[i]);
			}
		}
		String[] l_jarsName = new String[l_jars.size()];
		l_jars.toArray(l_jarsName);
		return l_jarsName;
	}

	//////////////////////////////////////////////////
	// Purpose: Return a list of class's names contained in a package
	// Input:   String - Package name (Exemple: com.cytevia.pardot)
	//			String - Directory path of .jar file (Exemple: C:\Lib)
	// Return:  String[] - List of class's names
	// Throws:  IOException - In case of IO Error
	//////////////////////////////////////////////////
	public static String[] getClassesNameFromFile( String pm_packageName, String pm_baseDirPath ) throws IOException
	{
		ArrayList l_classes = new ArrayList();

		String l_packageName = pm_packageName.replace('.', '/');
		// The trailing slash stops com/foo from matching entries under com/foobar.
		l_packageName = new StringBuffer(l_packageName).append("/").toString();
		String l_jars[] = getJars(pm_baseDirPath);
		for( int i = 0; i < l_jars.length; i++ )
		{
			JarFile l_currentFile = new JarFile(new StringBuffer(pm_baseDirPath).append("/").append(l_jars[i]).toString());
			Enumeration e = l_currentFile.entries();

			while( e.hasMoreElements() )
			{
				JarEntry l_current = (JarEntry)e.nextElement();
				if( l_current.getName().length() > l_packageName.length() && l_current.getName().substring(0, l_packageName.length()).equals(l_packageName) && l_current.getName().endsWith(".class") )
				{
					// A slash and a dot have the same length, so the package prefix length still
					// applies after the replace.
					String l_className = l_current.getName().substring(0, l_current.getName().length() - ".class".length()).replace('/', '.');
					// Keeps only direct members. For package a.b, a/b/C.class gives a.b.C and is
					// kept; a/b/d/E.class gives a.b.d.E and is dropped because d.E holds a dot.
					if( l_className.substring(l_packageName.length()).indexOf('.') == -1 )
					{
						l_classes.add(l_className);
					}
				}
			}
			l_currentFile.close();
		}
		String[] l_classesName = new String[l_classes.size()];
		l_classes.toArray(l_classesName);
		return l_classesName;
	}
}
