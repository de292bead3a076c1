package com.cytevia.sas.event;

/**
 * The SeveritySet class aggregates the possible severities definitions.
 */
public class SeveritySet {

	/**
	 * Ordered from most to least severe. The shared array itself is returned, so changes by a
	 * caller affect everyone.
	 */
	private static Severity[] m_severities = new Severity[] {
		Severity.SEVERE,
		Severity.ERROR,
		Severity.WARNING,
		Severity.INFO,
		Severity.CONFIG,
		Severity.DEBUG,
		Severity.TRACE
	};

	public static Severity[] getSeverities() {
		return m_severities;
	}
}
