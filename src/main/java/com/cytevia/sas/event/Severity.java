/*
 * Defines the event severities as custom java.util.logging levels and registers each one by name
 * as it is built, so Severity.get can map an attribute value back to its constant. Deserialized
 * copies resolve to the same instances. Display names are looked up as text attributes keyed by
 * the raw level name and fall back to that name.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.util.resource.ResourceException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.logging.Level;

/**
 * Manages the event definitions severity.
 */
public class Severity extends Level {

	/**
	 * Must be declared before the constants: static fields initialize in textual order, and each
	 * constant's constructor writes to this table.
	 */
	private static Hashtable m_knowns = new Hashtable();

	/**
	 * Each value sits just above a standard Level value (SEVERE 1000, WARNING 900, INFO 800,
	 * CONFIG 700, FINE 500), while ERROR 950 and DEBUG 601 fall between standard levels.
	 */
	public final static Severity SEVERE = new Severity("SEVERE", 1001);
	public final static Severity ERROR = new Severity("ERROR", 950);
	public final static Severity WARNING = new Severity("WARNING", 901);
	public final static Severity INFO = new Severity("INFO", 801);
	public final static Severity CONFIG = new Severity("CONFIG", 701);
	public final static Severity DEBUG = new Severity("DEBUG", 601);
	public final static Severity TRACE = new Severity("TRACE", 501);

	protected Severity(String pm_name, int pm_value) {
		super(pm_name, pm_value, null);
		synchronized (Severity.class) {
			m_knowns.put(pm_name, this);
		}
	}

	/**
	 * The lookup is exact and case-sensitive; null or an unknown name returns null.
	 */
	public static synchronized Severity get(String pm_name) {
		if (pm_name != null) {
			Severity level = (Severity)m_knowns.get(pm_name);
			if (level != null) {
				return level;
			}
		}
		return null;
	}

	/**
	 * On deserialization, returns the registered constant with the same name and value so identity
	 * comparisons keep working; an unmatched level is registered under its own name.
	 */
	private Object readResolve() {
		synchronized (Level.class) {
			Enumeration levels = m_knowns.elements();
			Level other;
			while (levels.hasMoreElements()) {
				other = (Level)levels.nextElement();
				if (super.getName().equals(other.getName()) &&
						this.intValue() == other.intValue()) {
					return other;
				}
			}
		}
		m_knowns.put(super.getName(), this);
		return this;
	}

	public String getId() {
		return super.getName();
	}

	public String getName() {
		return getName(null);
	}

	/**
	 * Needs EventDefinitionResource initialized, since its IllegalStateException is not caught; on
	 * a ResourceException the trace is printed and the raw name is returned.
	 */
	public String getName(Locale pm_locale) {
		String name = null;
		try {
			if (pm_locale != null) {
				name = EventDefinitionResource.getTextAttributes(super.getName(), pm_locale);
			} else {
				name = EventDefinitionResource.getTextAttributes(super.getName());
			}
		} catch (ResourceException e) {
			e.printStackTrace();
		}
		return ((name != null) ? name : super.getName());
	}
}
