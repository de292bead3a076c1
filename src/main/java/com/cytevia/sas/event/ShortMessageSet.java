package com.cytevia.sas.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/*
 * Keeps the short messages of all the events in memory, grouped by event category.
 */
public final class ShortMessageSet
{
	private static ShortMessageSet m_instance = null;
	private HashMap m_shortMessages = null;

	private ShortMessageSet()
	{
	}

	/**
	 * Use to retrieve the unique instance of this object.
	 */
	public static synchronized ShortMessageSet getInstance()
	{
		// Created lazily. The method is synchronized so two threads cannot build separate
		// instances.
		if (m_instance == null)
		{
			m_instance = new ShortMessageSet();
		}

		return m_instance;
	}

	/**
	 * Use to retrieve all the short messages by category.
	 *
	 * @param pm_category : a category. If this parameter is null, all the short messages
	 * are returned.
	 * @return the short messages of the category, or null if the category is unknown.
	 */
	public ShortMessage[] get(Category pm_category)
	{
		if (m_shortMessages == null)
		{
			throw new IllegalStateException("The object is not initialized");
		}

		if (pm_category == null)
		{
			return get();
		}

		// The key must equal the four characters that extractCategory produced in initialize.
		ArrayList list = ((ArrayList)m_shortMessages.get(pm_category.getId()));
		if (list == null)
		{
			return null;
		}

		ShortMessage[] messages = new ShortMessage[list.size()];
		return (ShortMessage[])list.toArray(messages);
	}

	/**
	 * Use to retrieve all the short messages.
	 */
	public ShortMessage[] get()
	{
		if (m_shortMessages == null)
		{
			throw new IllegalStateException("The object is not initialized");
		}

		ArrayList list = new ArrayList();
		Iterator iter = m_shortMessages.values().iterator();
		while (iter.hasNext())
		{
			// The result follows HashMap iteration order across categories, not any sorted order.
			list.addAll((ArrayList)iter.next());
		}

		ShortMessage[] messages = new ShortMessage[list.size()];
		return (ShortMessage[])list.toArray(messages);
	}

	/**
	 * Use to initialize the set of message. The method can only be called once; a call that fails
	 * leaves the set uninitialized.
	 *
	 * @param pm_eventIds : a list of all the events' id.
	 * @throws IllegalArgumentException if an event id is invalid or its definition cannot be loaded.
	 */
	public void initialize(String[] pm_eventIds)
	{
		// A non-null map marks the set as initialized. It is assigned before the loop and set back
		// to null when a run fails part way, so the set is never left half filled.
		if (m_shortMessages != null)
		{
			throw new IllegalStateException("The object is already initialized");
		}

		m_shortMessages = new HashMap();
		int i = 0;

		try
		{
			for (i = 0; i < pm_eventIds.length; ++i)
			{
				ArrayList list = null;

				// create a new list if no list have been found for the current event's category.
				list = (ArrayList)m_shortMessages.get(extractCategory(pm_eventIds[i]));
				// Ids sharing a category are appended to one list in array order, so each list
				// keeps the order of pm_eventIds.
				if (list == null)
				{
					list = new ArrayList();
					m_shortMessages.put(extractCategory(pm_eventIds[i]), list);
				}

				list.add(new ShortMessage(pm_eventIds[i], new EventDefinition(pm_eventIds[i]).getSeverity()));
			}
		}
		catch (Exception e)
		{
			// an invalid event stops the initialization and the set stays uninitialized.
			m_shortMessages = null;
			throw new IllegalArgumentException("The event id (" + pm_eventIds[i] + ") short message cannot be loaded.", e);
		}
	}

	private String extractCategory(String pm_eventId)
	{
		int idLength = pm_eventId.length();
		// The category is the four characters that end four before the end of the id, so an id
		// ending in "ACCT0001" gives "ACCT". An id shorter than eight characters throws, and that
		// stops initialize.
		return pm_eventId.substring(idLength-8, idLength-4);
	}
}
