/*
 * Creates a new ExternalConfiguration on each call through Util.instantiateClass; a null result
 * means creation failed, so callers should check before calling getValue.
 */
package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.ExternalConfigurationImpl;
import com.cytevia.sas.util.Util;

public class ExternalConfigurationFactory {

	public static ExternalConfiguration create() {

		ExternalConfiguration external = null;
		// Only BaseException maps to null.
		try {
			external = (ExternalConfiguration) Util.instantiateClass(ExternalConfigurationImpl.class);
		}
		catch (BaseException error) {
			external = null;
		}
		return external;
	}
}
