package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.MaskServiceImpl;
import com.cytevia.sas.util.Util;

/**
 * This is the mask service factory.<br>
 */

public class MaskServiceFactory {
    /** The mask service class name  */
	public static final String m_serviceClassName = MaskServiceImpl.class.getName();
	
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
