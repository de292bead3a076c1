package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.service.impl.scdb.GroupServiceImpl;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class implementing the group service.
 */
public class GroupServiceFactory {
    
    /** Store the name of the class implementing the group service */
    public static final String m_groupServiceClassName = GroupServiceImpl.class.getName();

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
    
}
