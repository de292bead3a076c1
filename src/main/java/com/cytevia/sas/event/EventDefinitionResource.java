/*
 * Holds one process-wide pair of resource sets, for event type strings and event text strings,
 * behind static synchronized accessors. initialize must run before any lookup: it builds the
 * instance, logs the loaded bundle names and the default locale, then stores the event ids
 * returned by Validator for the given packages and locales and passes them to the category and
 * short-message sets. Later initialize calls only log a warning. EventDefinition and Severity read
 * their strings through the static getters, and getDefinition builds a fresh EventDefinition on
 * every call.
 */
package com.cytevia.sas.event;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.util.Util;
import com.cytevia.sas.util.resource.ResourceException;
import com.cytevia.sas.util.resource.ResourceSet;
import com.cytevia.sas.util.xml.XmlNode;

import java.util.Locale;

/**
 * Manages the event definitions resources.
 */
public final class EventDefinitionResource {

	/**
	 * Null until initialize runs; every static lookup throws IllegalStateException while it is
	 * null.
	 */
	private static EventDefinitionResource m_instance;
	private String[] m_eventIds;
	private ResourceSet m_typeResources;
	private ResourceSet m_textResources;

	private EventDefinitionResource(String[] pm_typeBaseNames,
																	String[] pm_baseNames,
																	Locale pm_default) throws EventDefinitionException {
		// A ResourceException from loading either set is rethrown as EventDefinitionException with
		// the same message.
		try {
			m_typeResources = new ResourceSet(pm_typeBaseNames, pm_default);
			m_textResources = new ResourceSet(pm_baseNames, pm_default);
			Console.log(getInformation(), this.getClass());
			Console.log(getDefaultLocaleInformation(pm_default), this.getClass());
		} catch (ResourceException e) {
			throw new EventDefinitionException(e.getMessage(), e);
		}
	}

	public static EventDefinitionResource getInstance() {
		return m_instance;
	}

	public static synchronized void initialize(String[] pm_typeBaseNames,
																						 String[] pm_baseNames,
																						 String[] pm_packages,
																						 Locale pm_default,
																						 Locale[] pm_locales) throws ValidatorException, EventDefinitionException {
		// A second call leaves the existing instance and its bundles unchanged, even when the
		// arguments differ.
		if (m_instance != null) {
			Console.log("WARNING - The object is already initialized", EventDefinitionResource.class);
			return;
		}
		m_instance = new EventDefinitionResource(pm_typeBaseNames, pm_baseNames, pm_default);
		m_instance.setEventIds(Validator.getInstance().validate(pm_packages, pm_locales));
	}

	public static synchronized void initialize(XmlNode pm_configuration) throws ValidatorException, EventDefinitionException {
		if (m_instance != null) {
			Console.log("WARNING - The object is already initialized", EventDefinitionResource.class);
			return;
		}
		// The configurator throws IllegalArgumentException for missing or empty tags before
		// anything is created.
		EventDefinitionResourceConfigurator configurator = new EventDefinitionResourceConfigurator(pm_configuration);
		initialize(configurator.getEventTypeBundles(),
							 configurator.getEventTextBundles(),
							 configurator.getPackagesToValidate(),
							 configurator.getDefaultLocale(),
							 configurator.getLocalesToValidate());
	}

	public static synchronized String getTypeAttributes(String pm_key) throws ResourceException {
		if (m_instance == null) {
			throw new IllegalStateException("The object is not initialized");
		}
		return m_instance.m_typeResources.getString(pm_key);
	}

	public static synchronized String getTextAttributes(String pm_key) throws ResourceException {
		if (m_instance == null) {
			throw new IllegalStateException("The object is not initialized");
		}
		return m_instance.m_textResources.getString(pm_key);
	}

	public static synchronized String getTextAttributes(String pm_key, Locale pm_locale) throws ResourceException {
		if (m_instance == null) {
			throw new IllegalStateException("The object is not initialized");
		}
		return m_instance.m_textResources.getString(pm_key, pm_locale);
	}

	public static synchronized EventDefinition getDefinition(String pm_key) throws ResourceException {
		if (m_instance == null) {
			throw new IllegalStateException("The object is not initialized");
		}
		try {
			// Nothing is cached, so each call reparses the attribute strings. Construction calls
			// back into the synchronized getters, which works because Java monitors are reentrant.
			return new EventDefinition(pm_key);
		} catch (EventDefinitionException e) {
			// Malformed or incomplete definitions surface as ResourceException, with the
			// EventDefinitionException as cause.
			throw new ResourceException("The event '" + pm_key + "' is not loaded properly", e);
		}
	}

	public static synchronized EventDefinition getDefinition(String pm_key, Locale pm_locale) throws ResourceException {
		if (m_instance == null) {
			throw new IllegalStateException("The object is not initialized");
		}
		try {
			return new EventDefinition(pm_key, pm_locale);
		} catch (EventDefinitionException e) {
			throw new ResourceException("The event '" + pm_key + "' is not loaded properly", e);
		}
	}

	private void setEventIds(String[] pm_ids) {
		m_eventIds = pm_ids;
		CategorySet.getInstance().initialize(m_eventIds);
		ShortMessageSet.getInstance().initialize(m_eventIds);
	}

	/**
	 * Returns the stored array itself, so changes made by a caller are seen here.
	 */
	public String[] getEventIds() {
		return m_eventIds;
	}

	private String getInformation() {
		StringBuffer sb = new StringBuffer();
		sb.append("The following resource definition bundles are loaded:");
		// Type bundle names are listed first, then text bundle names, each on its own line as a
		// tab and "--> " before the name.
		String[][] bundles = new String[][] { m_typeResources.getBundleBaseNames(), m_textResources.getBundleBaseNames() };
		for (int i = 0; i < bundles.length; i++) {
			for (int j = 0; j < bundles[i].length; j++) {
				sb.append(Util.EOL);
				sb.append("\t");
				sb.append("--> ");
				sb.append(bundles[i][j]);
			}
		}
		return sb.toString();
	}

	private String getDefaultLocaleInformation(Locale pm_default) {
		StringBuffer sb = new StringBuffer();
		sb.append("The default locale is '");
		// A null default locale throws NullPointerException here, during construction.
		sb.append(pm_default.toString());
		sb.append("'");
		return sb.toString();
	}
}
