package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * This is the application service factory.<br>
 */
public class ApplicationServiceFactory {
	/**
	 * The application service class name.
	 */
	public static final String m_serviceClassName =
		Configuration.getImplementationClass("application-class");

	/**
	 * Instantiates the application service
	 *
	 * @return a new instance of the application service
	 */
	public static ApplicationService createApplicationService() {
		// The class name comes from the "application-class" setting, read once when this factory
		// is initialized. A failed instantiation returns null, so callers must check for it.
		try {
			return (ApplicationService) Util.instantiateClass(
				m_serviceClassName
			);
		} catch (BaseException e) {
			return null;
		}
	}
}
