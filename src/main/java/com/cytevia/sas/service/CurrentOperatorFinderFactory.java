package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.configuration.Configuration;
import com.cytevia.sas.util.Util;

/**
 * Instantiate the class managing the connected operator.
 */
public class CurrentOperatorFinderFactory {
    
    private final static String NODE_NAME = "services-implementation";
    private final static String FINDER_CLASS = "current-operator-finder-class";
    
    /**
     * The class name is read from configuration once, at class initialisation, so later
     * configuration changes are not seen.
     */
    private static String m_finderClass = Configuration.
	getImplementationClass(FINDER_CLASS, NODE_NAME);
    
    /**
     * Create the current operator finder.
     *
     * @return a new CurrentOperatorFinder instance, or null if an exception occurs
     */
    public static CurrentOperatorFinder create() {
	
	// Instantiate the class
	CurrentOperatorFinder finder = null;
	// Instantiation errors are swallowed and reported only as a null result.
	try {
	    finder = (CurrentOperatorFinder) Util.instantiateClass(m_finderClass);
	}
	catch (BaseException error) {
	    finder = null;
	}
	return finder;
    }

}
