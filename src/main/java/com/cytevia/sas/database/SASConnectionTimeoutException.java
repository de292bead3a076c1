package com.cytevia.sas.database;

import com.cytevia.sas.event.Event;

/**
 * Exception representing a timeout when waiting for an available connection.
 */
public class SASConnectionTimeoutException extends SASConnectionException
{
	/**
	 * Constructor with a technical error.
	 * 
	 * @param pm_event Error details.
	 */
	public SASConnectionTimeoutException(Event pm_event)
	{
		// Thrown when a pool is at its maximum size with no free connection.
		super(pm_event);
	}
}
