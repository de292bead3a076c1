/*
 * Checked exception for bundle loading failures, optionally carrying the cause.
 */
package com.cytevia.sas.util.resource;

public class ResourceException extends Exception {
	public ResourceException(String pm_message) {
		super(pm_message);
	}
	
	public ResourceException(String pm_message, Exception pm_exception) {
		super(pm_message, pm_exception);
	}
}
