/*
 * Holds a snapshot of the application's state: a Status marker plus an optional message, Event and
 * Throwable, all fixed at construction. One snapshot is kept in a static slot that starts as
 * NOT_INITIALIZED. Code reports a new state by building a fresh ApplicationStatus and passing it
 * to setCurrentStatus, and readers fetch it with getCurrentStatus. Status values carry no data and
 * are told apart only by reference.
 */
package com.cytevia.sas.util;

import com.cytevia.sas.event.Event;

////////////////////////////////////////////////////////////////////////////////
///
/// Defined
///
////////////////////////////////////////////////////////////////////////////////
public class ApplicationStatus
{

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constants
	///
	////////////////////////////////////////////////////////////////////////////////
	public static final Status NOT_INITIALIZED = new Status();
	/**
	 * Outside ApplicationStatus no Status can be created, because its constructor is private, and
	 * this class creates just these four, so they can be compared with ==.
	 */
	public static final Status LICENSE_ERROR = new Status();
	public static final Status RUNNING = new Status();
	public static final Status CRITICAL_ERROR = new Status();

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Fields
	///
	////////////////////////////////////////////////////////////////////////////////
	private static ApplicationStatus m_currentStatus = new ApplicationStatus(NOT_INITIALIZED);

	private Status m_status;
	private String m_errorMessage;
	private Event m_error;
	private Throwable m_cause;

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Constructors
	///
	////////////////////////////////////////////////////////////////////////////////
	public ApplicationStatus( Status pm_status )
	{
		// Each shorter constructor delegates to the four-argument one and passes null for what it
		// omits, so the getters for omitted parts return null.
		this(pm_status, null, null, null);
	}

	public ApplicationStatus( Status pm_status, String pm_message )
	{
		this(pm_status, pm_message, null, null);
	}

	public ApplicationStatus( Status pm_status, String pm_message, Event pm_event )
	{
		this(pm_status, pm_message, pm_event, null);
	}

	public ApplicationStatus( Status pm_status, String pm_message, Throwable pm_cause )
	{
		this(pm_status, pm_message, null, pm_cause);
	}

	public ApplicationStatus( Status pm_status, String pm_message, Event pm_event, Throwable pm_cause )
	{
		m_status = pm_status;
		m_errorMessage = pm_message;
		m_error = pm_event;
		m_cause = pm_cause;
	}

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Getters
	///
	////////////////////////////////////////////////////////////////////////////////
	public Status getStatus()
	{
		return m_status;
	}

	public String getErrorMessage()
	{
		return m_errorMessage;
	}

	public Event getError()
	{
		return m_error;
	}

	public Throwable getCause()
	{
		return m_cause;
	}

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Statics
	///
	////////////////////////////////////////////////////////////////////////////////
	public static void setCurrentStatus( ApplicationStatus pm_status )
	{
		// Replaces the whole shared snapshot. A snapshot's fields never change after construction,
		// so updating any one part means building a new object.
		m_currentStatus = pm_status;
	}

	public static ApplicationStatus getCurrentStatus()
	{
		return m_currentStatus;
	}

	////////////////////////////////////////////////////////////////////////////////
	///
	/// Inner classes
	///
	////////////////////////////////////////////////////////////////////////////////
	public static class Status
	{
		private Status()
		{
		}
	}
}
