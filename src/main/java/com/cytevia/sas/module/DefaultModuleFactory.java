/*
 * Creates modules from the class named in the inherited module-class setting: a fresh instance
 * loads one module by id and application, or loads the full list; a BaseException yields null.
 */
package com.cytevia.sas.module;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

/**
 * DefaultModuleFactory.java
 * 
 * Creates modules using the module implementation class set in the configuration.
 */
public class DefaultModuleFactory extends AbstractModuleFactory
{

	public AbstractModule createModule(String pm_moduleId, String pm_applicationId)
	{
		try
		{
			AbstractModule module = (AbstractModule)Util.instantiateClass(m_moduleClass);
			module.load(pm_moduleId, pm_applicationId);
			return module;
		}
		catch (BaseException e)
		{
			return null;
		}
	}

	public AbstractModule[] createModules()
	{
		try
		{
			AbstractModule module = (AbstractModule)Util.instantiateClass(m_moduleClass);
			return module.loadAll();
		}
		catch (BaseException e)
		{
			return null;
		}
	}
}
