package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * This is the module service factory.<br>
 */

public class ModuleServiceFactory {
	private static final String MODULE_CLASS = "module-class";
	
	/** The module service class name */
	private static String m_moduleClass;

	static {
		// The setting is read once at class initialization, so later changes to "module-class" are
		// not seen.
		m_moduleClass = Configuration.getImplementationClass(MODULE_CLASS);
	}
	
	/**
	 * Instantiates the module service.
	 *
	 * @return ModuleService a new instance of the module service
	 */
	public static ModuleService createModuleService() {
		// A failed instantiation returns null instead of throwing.
		try {
			return (ModuleService) Util.instantiateClass(m_moduleClass);
		} catch (BaseException e) {
			return null;
		}
	}
}
