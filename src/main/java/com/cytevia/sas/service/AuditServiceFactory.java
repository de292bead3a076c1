package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.AuditServiceImpl;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class implementing the audit service.
 */
public class AuditServiceFactory {
    
    /** Store the name of the class implementing the audit service */
    public static final String m_serviceClassName = AuditServiceImpl.class.getName();
    
    /**
     * Create a new instance of the service used to manage the audit trail.
     *
     * @return a new AuditService instance, or null if an exception occurs
     */
    public static AuditService createAuditService() {
	
	// Instantiate the service class
	AuditService audit = null;
	// Instantiation errors are swallowed, so a null return is the only sign of failure. Callers
	// must check for it.
	try {
	    audit = (AuditService) Util.instantiateClass(m_serviceClassName);
	}
	catch (BaseException e) {
	    audit = null;
	}
	return audit;
    }
    
}
