/*
 * Builds applications through the implementation class named by the "application-class"
 * configuration entry, creating a fresh instance on each call and having it load itself; any
 * BaseException becomes a null result, so callers must check for null.
 */
package com.cytevia.sas.module;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * ApplicationFactory.java
 * 
 * Creates applications using the implementation class set in the configuration.
 */
public class ApplicationFactory
{
	private static final String		CONFIGURATION_CLASS		= "application-class";

	/**
	 * Read once, when the class is initialised, so later configuration changes are not seen by
	 * this factory.
	 */
	private static String					m_applicationClass = Configuration.
		getImplementationClass(CONFIGURATION_CLASS);

	public static AbstractApplication createApplication(String pm_id)
	{
		try
		{
			AbstractApplication application = (AbstractApplication)Util.instantiateClass(m_applicationClass);
			application.load(pm_id);
			return application;
		}
		catch (BaseException e)
		{
			return null;
		}
	}

	public static AbstractApplication[] createApplications()
	{
		try
		{
			AbstractApplication application = (AbstractApplication)Util.instantiateClass(m_applicationClass);
			return application.loadAll();
		}
		catch (BaseException e)
		{
			return null;
		}
	}
}
