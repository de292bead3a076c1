package com.cytevia.sas.service.authentication;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.service.impl.DummyAuthenticationService;
import com.cytevia.sas.util.Util;

/**
 * Factory creating the management object of the authentication. 
 */
public class AuthenticationServiceFactory {
    
    /**
     * These keys select the configured implementation. The same node name is used by
     * CurrentOperatorFinderFactory.
     */
    private final static String NODE_NAME = "services-implementation";
    private final static String AUTHENTICATION_CLASS = "authentication-class";
    
    /** Class managing the authentication process */
    private static String m_authenticationClass =
	Configuration.getImplementationClass(AUTHENTICATION_CLASS, NODE_NAME);
    
    /** The class name of the dummy service that can be enabled */
    private static final String m_dummyAuthenticationClassName =
	DummyAuthenticationService.class.getName();

	/**
     * Instantiate the authentication. 
     * 
     * @return The authentication process
     */
    public static AuthenticationService createAuthenticationService() {

        // Instantiate the class
        AuthenticationService authentication = null;
        // A failed instantiation returns null rather than throwing, so callers must handle a
        // missing service.
        try {
            authentication = (AuthenticationService) Util.instantiateClass(m_authenticationClass);
        }
        catch (BaseException e) {
            authentication = null;
        }
        return authentication;
    }
    
    
    /**
     * Create a null impl of the authentication.
     * 
     * @return The DummyAuthentication object.
     */
    public static AuthenticationService createDummyAuthenticationService() {
    	
    	// Instantiate the class
    	AuthenticationService authentication = null;
    	// Same null-on-failure rule as the configured service.
    	try {
    		authentication = (AuthenticationService)Util.instantiateClass(m_dummyAuthenticationClassName);
    	}
    	catch (BaseException e) {
    		authentication = null;
    	}
    	return authentication;
    }
	
}
