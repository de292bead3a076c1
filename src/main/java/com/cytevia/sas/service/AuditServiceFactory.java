package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class implementing the audit service.
 */
public class AuditServiceFactory {
    
    /** Store the name of the class implementing the audit service */
    public static final String m_serviceClassName;

    /**
     * Resolve the name of the implementation class.
     */
    static {
	// The implementation class is resolved once, when this factory is initialised. If it is
	// missing, NoClassDefFoundError is thrown and the factory itself cannot load.
	Class old = AuditServiceFactory.cachedClass;
	if (old == null) {
	    try {
		old = Class.forName("com.cytevia.sas.service.impl.scdb.AuditServiceImpl");
	    }
	    catch (ClassNotFoundException classnotfoundexception) {
		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    }
	    cachedClass = old;
	}
	m_serviceClassName = old.getName();
    }
    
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

    /** Cached implementation class */
    static Class cachedClass;
    
}
