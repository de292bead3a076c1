/*
 * Opens files relative to the JVM working directory (user.dir), logging to Console and returning
 * null when the stream cannot be opened.
 */
package com.cytevia.sas.util.resource;

import com.cytevia.sas.event.logging.Console;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resource access implementation
 */
public class ResourceAccessImpl implements ResourceAccess
{
	public InputStream toInputStream(String pm_fileName)
	{
		try
		{
			return new FileInputStream(getPath(pm_fileName));
		}
		catch(FileNotFoundException e)
		{
			Console.log(new StringBuffer("The file [").append(getPath(pm_fileName)).append("] is not found [").append(e.getMessage()).append("]").toString(), getClass());
			return null;
		}
	}

	public OutputStream toOutputStream(String pm_fileName)
	{
		try
		{
			// FileOutputStream creates or truncates the file; FileNotFoundException also covers a
			// missing parent directory or no write permission.
			return new FileOutputStream(getPath(pm_fileName));
		}
		catch(FileNotFoundException e)
		{
			Console.log(new StringBuffer("The file [").append(getPath(pm_fileName)).append("] is not found [").append(e.getMessage()).append("]").toString(), getClass());
			return null;
		}
	}

	/**
	 * With user.dir /app and name conf/a.txt the result is /app/conf/a.txt on Unix; an absolute
	 * name is still prefixed.
	 */
	private String getPath(String pm_fileName)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(System.getProperty("user.dir"));
		sb.append(System.getProperty("file.separator"));
		sb.append(pm_fileName);
		return sb.toString();
	}
}
