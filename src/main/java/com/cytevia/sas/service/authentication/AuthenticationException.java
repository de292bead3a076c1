package com.cytevia.sas.service.authentication;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * Thrown when an errors occurs while executing an authentication service task.
 */
public class AuthenticationException extends BaseException {

    
    /**
     * 
     *
     * @param error The event triggering this exception
     */
    public AuthenticationException(Event error) {
	// Callers can report the failure as an event, as a cause, or as both through the two-argument
	// constructor.
	super(error);
    }
    
    
    /**
     * 
     *
     * @param error The exception triggering this exception
     */
    public AuthenticationException(Throwable error) {
	super(error);
    }
    
    
    /**
     * 
     *
     * @param event The event triggering this exception
     * @param exception The exception triggering this exception
     */
    public AuthenticationException(Event event, Throwable exception) {
	// Keeps both the event describing the failure and the underlying exception.
	super(event, exception);
    }
    
}
