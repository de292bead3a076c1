/*
 * Builds one shared URLClassLoader when the class is first loaded, over file URLs made from the
 * strings in urlList. Its parent is the context class loader of the thread that triggers loading,
 * and URLClassLoader consults that parent before its own URLs.
 */
package com.cytevia.sas.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class JarLoader
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Static fields
	///
	////////////////////////////////////////////////////////////////////////////////
	public static final URLClassLoader CLASS_LOADER;
	private static ArrayList urlList;

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Static initializer
	///
	////////////////////////////////////////////////////////////////////////////////
	static
	{
		ClassLoader l_contextLoader = Thread.currentThread().getContextClassLoader();
		urlList = new ArrayList();
		urlList.add("");
		CLASS_LOADER = new URLClassLoader(getURL(urlList), l_contextLoader);
	}

	private static URL[] getURL( ArrayList pm_urlList )
	{
		List l_urlList = new ArrayList(pm_urlList.size());

		for( int i = 0; i < pm_urlList.size(); i++ )
		{
			try
			{
				// Each string becomes a URL with the "file" protocol, an empty host and the string
				// as its path. A MalformedURLException is printed and that entry is left out of
				// the list.
				l_urlList.add(new URL("file", "", (String)pm_urlList.get(i)));
			}
			catch( MalformedURLException ex )
			{
				ex.printStackTrace();
			}
		}
		URL[] l_urlArray = new URL[pm_urlList.size()];
		return (URL[])l_urlList.toArray(l_urlArray);
	}
}
