/*
 * Checked exception for a missing, malformed or incomplete event definition, optionally wrapping
 * its cause.
 */
package com.cytevia.sas.event;

/**
 * Manages event definition exceptions.
 */
public class EventDefinitionException extends Exception {

	public EventDefinitionException(String pm_message) {
		super(pm_message);
	}

	public EventDefinitionException(String pm_message, Exception e) {
		super(pm_message, e);
	}
}
