package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class implementing the operator service.
 */
public class OperatorServiceFactory {
    
    /** Store the name of the class implementing the operator service */
    public static final String m_operatorServiceClassName
	= Configuration.getImplementationClass("operatorService-impl-class");
    
    /**
     * Create a new instance of the service used to manage the operator records.
     *
     * @return a new OperatorService instance, or null if an exception occurs
     */
    public static OperatorService createOperatorService() {
	
	// Instantiate the service class
	OperatorService operator = null;
	// The class name was read from configuration when this factory loaded, not on each call.
	// Instantiation errors are swallowed and surface only as null.
	try {
	    operator = (OperatorService)Util.instantiateClass(m_operatorServiceClassName);
	}
	catch (BaseException e) {
	    operator = null;
	}
	return operator;
    }
    
}
