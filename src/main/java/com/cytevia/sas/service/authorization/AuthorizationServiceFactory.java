package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.service.impl.DummyAuthorizationService;
import com.cytevia.sas.service.impl.scdb.AuthorizationServiceImpl;
import com.cytevia.sas.util.Util;

/**
 * This is the authorization service factory.<br>
 */
public class AuthorizationServiceFactory {
	/** The scdb authorization service class name. */
	public static final String m_scdbAuthorizationClassName =
		AuthorizationServiceImpl.class.getName();

    /** The dummy authorization service class name. */
	public static final String m_dummyAuthorizationClassName =
		DummyAuthorizationService.class.getName();
    
	/**
	 * Instantiates the scdb authorization service
	 *
	 * @return a new instance of the scdb authorization service
	 */
	public static AuthorizationService createSCDBAutorizationService() {
		try {
			return (AuthorizationService) Util.instantiateClass(
				m_scdbAuthorizationClassName
			);
		} catch (BaseException e) {
			return null;
		}
	}

	/**
	 * Instantiates the dummy authorization service
	 *
	 * @return a new instance of the dummy authorization service
	 */
	public static AuthorizationService createDummyAuthorizationService() {
		try {
			return (AuthorizationService) Util.instantiateClass(
				m_dummyAuthorizationClassName
			);
		} catch (BaseException e) {
			return null;
		}
	}

	/**
	 * Instantiates the corresponding authorization service
	 *
	 * @return a new instance of the configured authorization service
	 */
	public static AuthorizationService createAuthorizationService() {
		// Unlike the fixed names above, the "authorization-class" setting is read again on every
		// call. A failed instantiation returns null.
		try {
			return (AuthorizationService) Util.instantiateClass(
				Configuration.getImplementationClass("authorization-class")
			);
		} catch (BaseException e) {
			return null;
		}
	}
}
