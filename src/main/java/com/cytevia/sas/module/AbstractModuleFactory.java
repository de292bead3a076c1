package com.cytevia.sas.module;

import com.cytevia.sas.configuration.Configuration;

/**
 * AbstractModuleFactory.java
 * 
 * Creates a set according to the processing rules of the implementation.
 */
abstract public class AbstractModuleFactory
{
	private static final String		CONFIGURATION_CLASS	= "module-class";

	protected static String				m_moduleClass				= Configuration.getImplementationClass(CONFIGURATION_CLASS);

	abstract public AbstractModule createModule(String pm_moduleId, String pm_applicationId);

	abstract public AbstractModule[] createModules();

}
