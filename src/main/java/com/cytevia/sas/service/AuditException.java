package com.cytevia.sas.service;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * Thrown when an errors occurs while executing an audit service task.
 */ 
public class AuditException extends BaseException {
    
    /**
     * 
     *
     * @param error The event triggering this exception
     */
    public AuditException(Event error) {
	// Passes the event straight to BaseException; this class adds no state or behaviour of its
	// own.
	super(error);
    }
    
    
    /**
     * 
     *
     * @param error The exception triggering this exception
     */
    public AuditException(Throwable error) {
	super(error);
    }
    
}
