package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.ModuleFunctionServiceImpl;
import com.cytevia.sas.util.Util;

/**
 * This is the module function service factory.<br>
 */
public class ModuleFunctionServiceFactory {
	/** The module function service class name */
	public static final String m_serviceClassName =
		ModuleFunctionServiceImpl.class.getName();
	
	/**
	 * Instanciate the module function service
	 *
	 * @return a new instance of the module function service
	 */
	public static ModuleFunctionService createModuleFunctionService() {
		// A BaseException gives null, so callers must check the result.
		try {
			return (ModuleFunctionService) Util.instantiateClass(
				m_serviceClassName
			);
		} catch (BaseException e) {
			return null;
		}
	}

}
