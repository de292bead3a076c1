package com.cytevia.sas.util;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class FileTools
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Methods
	///
	////////////////////////////////////////////////////////////////////////////////
	public FileTools()
	{
	}

	//////////////////////////////////////////////////
	// Purpose: Return a list of class's names contained in a package
	// Input:   String - Package name (Exemple: com.cytevia.pardot)
	// Return:  String[] - List of class's names
	// Throws:  IOException - In case of IO Error
	//////////////////////////////////////////////////
	public static String[] getClassesName( String pm_packageName ) throws IOException
	{
		// Package names become resource paths, e.g. com.a.b becomes com/a/b. Only the system class
		// loader is searched.
		String l_packageName = pm_packageName.replace('.', '/');
		URL l_packageNameURL = ClassLoader.getSystemClassLoader().getResource( l_packageName );
		if( l_packageNameURL == null )
		{
			throw new IllegalArgumentException(new StringBuffer("The following package (")
					.append(l_packageName)
					.append(") does not exist.").toString());
		}
		// Works only when the package resolves to a plain directory. Inside a jar, listFiles gives
		// null and the check below throws. Escapes such as %20 in the URL are decoded.
		File l_directory = new File(URI.create(l_packageNameURL.getFile()).getPath());
		File[] l_files = l_directory.listFiles();
		if( l_files == null || l_files.length == 0 )
		{
			throw new IllegalArgumentException(new StringBuffer("The directory (")
					.append(l_directory.getPath())
					.append(") does not contain any 'event'.").toString());
		}

		ArrayList l_filesName = new ArrayList();
		for( int i = 0; i < l_files.length; i++ )
		{
			// Subdirectories are skipped, so classes of subpackages are not listed. Nested class
			// files such as A$B.class are listed.
			if( l_files[i].isFile() )
			{
				String l_filename = l_files[i].getName();
				// Everything from the first .class on is cut, so Foo.class gives pm_packageName +
				// ".Foo".
				if( l_filename.indexOf(".class") > 0 )
				{
					l_filesName.add(new StringBuffer(pm_packageName)
							.append(".")
							.append(l_filename.substring(0, l_filename.indexOf(".class"))).toString());
				}
			}
		}

		String[] l_names = new String[l_filesName.size()];
		l_filesName.toArray(l_names);
		return l_names;
	}
}
