package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * Thrown when an errors occurs while executing a operator service task.
 */ 
public class OperatorException extends BaseException {
    
    /**
     * 
     *
     * @param error The event triggering this exception
     */
    public OperatorException(Event error) {
	// Passes the event straight to BaseException; this class adds no state or behaviour of its
	// own.
	super(error);
    }
    
    
    /**
     * 
     *
     * @param error The exception triggering this exception
     */
    public OperatorException(Throwable error) {
	super(error);
    }
    
}
