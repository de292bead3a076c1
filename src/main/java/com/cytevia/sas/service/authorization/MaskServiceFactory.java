package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

/**
 * This is the mask service factory.<br>
 */

public class MaskServiceFactory {
    /** The mask service class name  */
	public static final String m_serviceClassName;

    static {
        // The qualified name avoids an illegal forward reference to the cache declared below. A
        // missing implementation aborts class initialization with NoClassDefFoundError.
        Class clas = MaskServiceFactory.maskServiceClassCache;
        if (clas == null) {
            try {
                clas = Class.forName(
                    "com.cytevia.sas.service.impl.scdb.MaskServiceImpl"
                );
            } catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
            maskServiceClassCache = clas;
        }
        m_serviceClassName = clas.getName();
    }

	static Class maskServiceClassCache;
	
	/**
	 * Instantiates the mask service
	 *
	 * @return a new instance of the mask service
	 */
	public static MaskService createMaskService() {
		// A BaseException gives null, so callers must check the result.
		try {
			return (MaskService) Util.instantiateClass( m_serviceClassName );
		} catch (BaseException e) {
			return null;
		}

	}
}
