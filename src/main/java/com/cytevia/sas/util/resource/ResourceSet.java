/*
 * Looks up strings across several bundle base names, searching them in array order and returning
 * the first non-null value. Each locale gets its own Resources group, built on first request and
 * cached in m_bundles. The default locale's group is built by the constructor, so a default bundle
 * that fails to load makes construction throw.
 */
package com.cytevia.sas.util.resource;

import java.util.HashMap;
import java.util.Locale;

public class ResourceSet {
	private Locale m_default;
	private String[] m_bundleBaseNames;
	private HashMap m_bundles;
	
	public ResourceSet(String[] pm_baseNames, Locale pm_default) throws ResourceException {
		m_default = pm_default;
		m_bundleBaseNames = pm_baseNames;
		m_bundles = new HashMap();
		m_bundles.put(m_default, new Resources(m_bundleBaseNames, pm_default));
	}
	
	public String getString(String pm_key) throws ResourceException {
		Resources resources = (Resources) m_bundles.get(m_default);
		if(resources == null) {
			throw new ResourceException("The resource is not available");
		}
		
		return resources.getString(pm_key);
	}
	
	/**
	 * Building a group loads every base name for that locale. If any load fails, ResourceException
	 * propagates and nothing is cached, so the next call tries again.
	 */
	public String getString(String pm_key, Locale pm_locale) throws ResourceException {
		Resources resources = (Resources) m_bundles.get(pm_locale);
		if(resources == null) {
			resources = new Resources(m_bundleBaseNames, pm_locale);
			if(resources == null) {
				throw new ResourceException("The resource is not available");
			}
			m_bundles.put(pm_locale, resources);
		}
		
		return resources.getString(pm_key);		
	}	

	public String[] getBundleBaseNames() {
		return m_bundleBaseNames;
	}
	
	
	static class Resources {	
		private Resource[] m_resources;
				
		public Resources(String[] pm_baseNames, Locale pm_locale) throws ResourceException {
			m_resources = new Resource[pm_baseNames.length];
			for(int i = 0; i < pm_baseNames.length; i++) {
				m_resources[i] = new Resource(pm_baseNames[i], pm_locale);
			}
		}
		
		/**
		 * With names {A, B} where only B defines the key, B's value is returned; null comes back
		 * when no bundle defines it.
		 */
		public String getString(String pm_key) throws ResourceException {
			for(int i = 0; i < m_resources.length; i++) {
				String value = m_resources[i].getString(pm_key);
				if(value != null) {
					return value;
				}
			}
			return null;
		}
	}
}
