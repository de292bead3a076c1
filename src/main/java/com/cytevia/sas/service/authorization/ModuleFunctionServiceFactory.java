package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

/**
 * This is the module function service factory.<br>
 */
public class ModuleFunctionServiceFactory {
	/** The module function service class name */
	public static final String m_serviceClassName;

    static {
        // The qualified name avoids an illegal forward reference to the cache declared below. The
        // cache is still null here, so the class is always loaded.
        Class clas = ModuleFunctionServiceFactory.moduleFunctionServiceClassCache;
        if (clas == null) {
            // A missing implementation aborts initialization of this factory with
            // NoClassDefFoundError.
            try {
                clas = Class.forName(
                    "com.cytevia.sas.service.impl.scdb.ModuleFunctionServiceImpl"
                );
            } catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
            moduleFunctionServiceClassCache = clas;
        }
        m_serviceClassName = clas.getName();
    }

	static Class moduleFunctionServiceClassCache;
	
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
