/*
 * Static entry point that delegates to the ResourceAccess built once by ResourceAccessFactory
 * during class initialization.
 */
package com.cytevia.sas.util.resource;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resource access service
 */
public class ResourceAccessService
{
	private static ResourceAccess m_resourceAccess;
	
	static
	{
		m_resourceAccess = ResourceAccessFactory.create();
	}
	
	public static InputStream toInputStream(String pm_fileName)
	{
		// The factory may return null, in which case both methods return null rather than
		// throwing.
		if(m_resourceAccess != null)
		{
			return m_resourceAccess.toInputStream(pm_fileName);
		}
		return null;
	}
	
	public static OutputStream toOutputStream(String pm_fileName)
	{
		if(m_resourceAccess != null)
		{
			return m_resourceAccess.toOutputStream(pm_fileName);
		}
		return null;
	}
}
