package com.cytevia.sas.event.audit;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.database.RecordSet;
import com.cytevia.sas.database.SASConnection;
import com.cytevia.sas.event.Category;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.service.AuditServiceFactory;

import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Level;

/**
 * This class is responsible for storing and searching the different events that occurred inside
 * the different components.
 */
public final class AuditService
{
	private static AuditService m_instance = null;

	private AuditService()
	{
	}

	/**
	 * Use to retrieved an instance of the object.
	 */
	public static synchronized AuditService getInstance()
	{
		// Created lazily under the class lock, so only one instance is built.
		if (m_instance == null)
		{
			m_instance = new AuditService();
		}

		return m_instance;
	}

	/**
	 * Launch the search of all the events.
	 */
	public RecordSet search(SASConnection pm_connection) throws SQLException
	{
		// The caller owns the connection and the returned RecordSet. This class only delegates to
		// SearchEvent.
		return SearchEvent.search(pm_connection);
	}

	/**
	 * Launch the search of all the events between the 2 dates specified.
	 */
	public RecordSet search(Date pm_from, Date pm_to, SASConnection pm_connection) throws SQLException
	{
		// The dates bound the creation date, and no other filter applies.
		return SearchEvent.search(pm_from, pm_to, pm_connection);
	}

	/**
	 * Launch the search of all the events with the specified filter between the 2 dates specified.
	 *
	 * @param pm_eventId : the event's id (e.g. SIDE-200000-ACCT-0001). It can be NULL.
	 * @param pm_eventMessage : the event's message to find (like). It can be NULL.
	 * @param pm_moduleName : the module who triggered the event. It can be NULL.
	 */
	public RecordSet search(String pm_eventId, String pm_eventMessage, String pm_moduleName, Date pm_from, Date pm_to, SASConnection pm_connection) throws SQLException
	{
		// A null filter is left out of the query rather than matched against NULL.
		return SearchEvent.search(pm_eventId, pm_eventMessage, pm_moduleName, pm_from, pm_to, pm_connection);
	}

	/**
	 * Launch the search of all the events with the specified filter between the 2 dates specified.
	 *
	 * @param pm_eventId : the event's id (e.g. SIDE-200000-ACCT-0001). It can be NULL.
	 * @param pm_eventMessage : the event's message to find (like). It can be NULL.
	 * @param pm_moduleName : the module who triggered the event. It can be NULL.
	 * @param pm_severity : the severity level. It can be NULL.
	 * @param pm_category : the category (ACCT, ZONE, AASP etc.). It can be NULL.
	 */
	public RecordSet search(String pm_eventId, String pm_eventMessage, String pm_moduleName, Level pm_severity, Category pm_category, Date pm_from, Date pm_to, SASConnection pm_connection) throws SQLException
	{
		return SearchEvent.search(pm_eventId, pm_eventMessage, pm_moduleName, pm_severity, pm_category, pm_from, pm_to, pm_connection);
	}

	/**
	 * Launch the search of more details about a particular event.
	 */
	public RecordSet detail(String pm_eventId, SASConnection pm_connection) throws SQLException
	{
		// The lookup is by the table's row id column, not by the event code.
		return SearchEvent.detail(pm_eventId, pm_connection);
	}

	/**
	 * Store the event through the configured audit service.
	 */
	public synchronized void store(Event pm_event) throws BaseException
	{
		// The factory is asked for the audit service on every store. The synchronized method
		// serializes saves made through this instance.
		AuditServiceFactory.createAuditService().save(pm_event);
	}
}
