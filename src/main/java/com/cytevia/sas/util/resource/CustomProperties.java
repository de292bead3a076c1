/*
 * Properties that prints a warning tagged with m_fileType whenever put replaces an existing key.
 */
package com.cytevia.sas.util.resource;

import java.util.Properties;

class CustomProperties extends Properties {
	private String m_fileType;
	
	public CustomProperties(String pm_fileType) {
		m_fileType = pm_fileType;
	}
	
	public synchronized Object put(Object pm_key, Object pm_value) {
		Object oldValue = super.put(pm_key, pm_value);
		// A non-null old value means a duplicate key; the new value still replaces it.
		if(oldValue != null) {
			System.out.println(new StringBuffer("[WARNING] [").append(m_fileType).append("] the following key already exists: ").append(pm_key).toString());
		}
		return oldValue;
	}	
}
