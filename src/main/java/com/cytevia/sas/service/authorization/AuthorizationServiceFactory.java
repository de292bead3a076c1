package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * This is the authorization service factory.<br>
 */
public class AuthorizationServiceFactory {
	/** The scdb authorization service class name. */
	public static final String m_scdbAuthorizationClassName;

    static {
        // The cache is read through the class name because its field is declared below, where a
        // simple name would be an illegal forward reference. At class initialization it still
        // holds null, so the class is always loaded here.
        Class clas = AuthorizationServiceFactory.scdbClassCache;
        if (clas == null) {
            try {
                // If the implementation class is absent, initialization of this factory fails with
                // NoClassDefFoundError, before any create method can run.
                clas = Class.forName(
                    "com.cytevia.sas.service.impl.scdb.AuthorizationServiceImpl"
                );
            } catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
            scdbClassCache = clas;
        }
        m_scdbAuthorizationClassName = clas.getName();
    }

    static Class scdbClassCache;

    /** The dummy authorization service class name. */
	public static final String m_dummyAuthorizationClassName;

    static {
        // Same pattern as above, for the dummy implementation.
        Class clas = AuthorizationServiceFactory.dummyClassCache;
        if (clas == null) {
            try {
                clas = Class.forName(
                    "com.cytevia.sas.service.impl.DummyAuthorizationService"
                );
            } catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
            dummyClassCache = clas;
        }
        m_dummyAuthorizationClassName = clas.getName();
    }

    static Class dummyClassCache;
    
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
