/*
 * Connection exception subtype built from an event, whose message becomes the exception message,
 * optionally with a cause.
 */
package com.cytevia.sas.database;

import com.cytevia.sas.event.Event;

public class SASConnectionErrorException extends SASConnectionException
{
	public SASConnectionErrorException(Event pm_event)
	{
		super(pm_event);
	}

	public SASConnectionErrorException(Event pm_event,Throwable pm_cause)
	{
		super(pm_event,pm_cause);
	}
}
