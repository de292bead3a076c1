/*
 * Checked exception whose message is taken from the given event; the second constructor also keeps
 * the underlying cause.
 */
package com.cytevia.sas.database;

import com.cytevia.sas.event.Event;

public class SASConnectionException extends Exception
{
	public SASConnectionException(Event pm_event)
	{
		super(pm_event.getMessage());
	}

	public SASConnectionException(Event pm_event,Throwable pm_cause)
	{
		super(pm_event.getMessage(),pm_cause);
	}
}
