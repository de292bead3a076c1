/*
 * Serializable id and label pair; ListValue matches on the id and shows the label.
 */
package com.cytevia.sas.util.value;

import java.io.Serializable;

public class Item implements Serializable {

	private String m_id;
	private String m_label;
	

	public Item(String pm_id, String pm_label) {
		
		m_id = pm_id;
		
		m_label = pm_label;

	}
	
	public String getId() {
		return m_id;
	}
	
	public String getLabel() {
		return m_label;
	}
	
	
}
