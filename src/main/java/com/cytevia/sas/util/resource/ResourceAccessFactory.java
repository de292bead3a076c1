/*
 * Creates the ResourceAccess implementation whose class name is read once, at class
 * initialization, from resource-access-class under application-options.
 */
package com.cytevia.sas.util.resource;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;

/**
 * Resource access factory
 */
public class ResourceAccessFactory
{
	private final static String OPTIONS_NODE_NAME = "application-options";
	private final static String RESOURCE_ACCESS_CLASS = "resource-access-class";
	
	private static String m_finderClass = Configuration.getImplementationClass(RESOURCE_ACCESS_CLASS, OPTIONS_NODE_NAME);

	public static ResourceAccess create() {
		try
		{
			return (ResourceAccess) com.cytevia.sas.util.Util.instantiateClass(m_finderClass);
		}
		catch(BaseException pm_error)
		{
		}
		// Reached when instantiation throws BaseException, so callers get null.
		return null;
	}
}
