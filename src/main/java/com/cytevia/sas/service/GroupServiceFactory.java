package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class implementing the group service.
 */
public class GroupServiceFactory {
    
    /** Store the name of the class implementing the group service */
    public static final String m_groupServiceClassName;

    /**
     * Resolve the name of the implementation class.
     */
    static {
	// The implementation class is resolved once, when this factory is initialised. If it is
	// missing, NoClassDefFoundError is thrown and the factory itself cannot load.
	Class old = GroupServiceFactory.cachedClass;
	if (old == null) {
	    try {
		old = Class.forName("com.cytevia.sas.service.impl.scdb.GroupServiceImpl");
	    }
	    catch (ClassNotFoundException classnotfoundexception) {
		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    }
	    cachedClass = old;
	}
	m_groupServiceClassName = old.getName();
    }

    /**
     * Create a new instance of the service used to manage the Group records.
     *
     * @return a new GroupService instance, or null if an exception occurs
     */
    public static GroupService createGroupService() {
	
	// Instantiate the service class
	GroupService group = null;
	// Instantiation errors are swallowed, so a null return is the only sign of failure. Callers
	// must check for it.
	try {
	    group = (GroupService) Util.instantiateClass(m_groupServiceClassName);
	}
	catch (BaseException e) {
	    group = null;
	}
	return group;
    }

    /**
     * Cached implementation class
     */
    static Class cachedClass;
    
}
