package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class implementing the zone service.
 */
public class ZoneServiceFactory {
    
    /** Store the name of the class implementing the zone service */
    public static final String m_serviceClassName;
    
    /**
     * Resolve the name of the implementation class.
     */
    static {
	// The implementation class is resolved once, when this factory is initialised. If it is
	// missing, NoClassDefFoundError is thrown and the factory cannot load.
	Class old = ZoneServiceFactory.cachedClass;
	if (old == null) {
	    try {
		old = Class.forName("com.cytevia.sas.service.impl.scdb.ZoneServiceImpl");
	    }
	    catch (ClassNotFoundException classnotfoundexception) {
		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    }
	    cachedClass = old;
	}
	m_serviceClassName = old.getName();
    }

    /**
     * Create a new instance of the service used to manage the zone records.
     *
     * @return a new ZoneService instance, or null if an exception occurs
     */
    public static ZoneService createZoneService() {
	
	// Instantiate the service class
	ZoneService zone = null;
	// Instantiation errors are swallowed, so a null return is the only sign of failure. Callers
	// must check for it.
	try {
	    zone = (ZoneService) Util.instantiateClass(m_serviceClassName);
	}
	catch (BaseException e) {
	    zone = null;
	}
	return zone;
    }
    
    /**
     * Cached implementation class
     */
    static Class cachedClass;
}
