/*
 * Pairs an event id with a severity and resolves its display text on demand, by building the
 * event's full definition and taking its short message.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.util.resource.ResourceException;

import java.util.Locale;
import java.util.logging.Level;

/**
 * Manages the short message definitions.
 */
public class ShortMessage {

	private String m_eventId;
	private Level m_severity;

	public ShortMessage(String pm_eventId, Level pm_severity) {
		m_eventId = pm_eventId;
		m_severity = pm_severity;
	}

	public String getId() {
		return m_eventId;
	}

	public Level getSeverity() {
		return m_severity;
	}

	public String getName() {
		return getName(null);
	}

	/**
	 * Each call reloads the definition; on a ResourceException the trace is printed and null is
	 * returned.
	 */
	public String getName(Locale pm_locale) {
		try {
			if (pm_locale != null) {
				return EventDefinitionResource.getDefinition(m_eventId, pm_locale).getShortMessage();
			}
			return EventDefinitionResource.getDefinition(m_eventId).getShortMessage();
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls getName, so it needs EventDefinitionResource initialized.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("ShortMessage id: ");
		sb.append(m_eventId);
		sb.append(" name: ");
		sb.append(getName());
		return sb.toString();
	}
}
