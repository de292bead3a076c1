package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.ZoneServiceImpl;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class implementing the zone service.
 */
public class ZoneServiceFactory {
    
    /** Store the name of the class implementing the zone service */
    public static final String m_serviceClassName = ZoneServiceImpl.class.getName();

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
}
