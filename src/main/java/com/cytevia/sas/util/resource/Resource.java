/*
 * Wraps one ResourceBundle for a base name and locale, loaded eagerly by the constructor, and
 * returns strings by key, giving null instead of throwing when a key is absent.
 */
package com.cytevia.sas.util.resource;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class Resource {
	private String m_baseName;
	private Locale m_default;
	private ResourceBundle m_bundle;
	/**
	 * Set only after getBundle succeeds; on failure loadBundle throws, so the constructor throws
	 * as well.
	 */
	private boolean m_bundleLoadAttempt;
	
	public Resource(String pm_baseName, Locale pm_default) throws ResourceException {
		m_baseName = pm_baseName;
		m_default = pm_default;
		loadBundle();
	}

	public String getBaseName() {
		return m_baseName;
	}
	
	public Locale getLocale() {
		return m_default;
	}
	
	public String getString(String pm_key) throws ResourceException {
		if(pm_key == null) {
			throw new IllegalArgumentException("The specified key cannot be null");
		}
		// Loading is retried when no earlier attempt succeeded.
		if(!m_bundleLoadAttempt) {
			loadBundle();
		}
		if(m_bundle == null) {
			throw new IllegalArgumentException("The resource bundle cannot be loaded");
		}
		try {
			return m_bundle.getString(pm_key);
		}
		catch(MissingResourceException e) {
			// pm_key is missing
			return null;
		}
	}
	
	/**
	 * getBundle applies its usual fallback from the given locale to the JVM default locale and the
	 * base bundle; any failure is wrapped with the base name and locale.
	 */
	private void loadBundle() throws ResourceException {
		try {
			m_bundle = PropertyResourceBundle.getBundle(m_baseName, m_default);
			m_bundleLoadAttempt = true;
		}
		catch(Exception e) {
			throw new ResourceException(new StringBuffer("Error during the loading of the following bundle (").append(m_baseName).append(") for the default locale (").append(m_default).append(").").toString(), e);
		}
	}
}
