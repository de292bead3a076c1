package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

public class ExternalConfigurationFactory {

	public static ExternalConfiguration create() {

		ExternalConfiguration external = null;
		// Only BaseException maps to null. NoClassDefFoundError reaches the caller.
		try {
			// The class lookup runs on the first call and is cached for later calls.
			Class c =	cachedClass;
			if (c == null) {
				try {
					c = Class.forName("com.cytevia.sas.service.impl.scdb.ExternalConfigurationImpl");
				}
				catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				cachedClass = c;
			}
			external = (ExternalConfiguration) Util.instantiateClass(c);
		}
		catch (BaseException error) {
			external = null;
		}
		return external;
	}

    /**
     * Cached implementation class
     */
    static Class cachedClass;
}
