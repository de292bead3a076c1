/*
 * Holds a choice from a list of Item candidates: setItem looks the id up in the list and stores
 * the matching Item as the current value. After that, getValue yields its label, and
 * getTechnicalValue or getItem yield its id.
 */
package com.cytevia.sas.util.value;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListValue extends Value {
	
	/**
	 * Every element must be an Item; getItem and setItem cast each one, so anything else raises
	 * ClassCastException.
	 */
	protected List m_values = new ArrayList();


	public ListValue() { super(); }
	
	public void setList(List pm_values) {
				
		// Keeps the caller's list object itself, so later changes to that list are seen here.
		m_values = pm_values;
		
	}
	
	public List getList() {
		
		return m_values;
		
	}
	
	public Object getTechnicalValue() {
		
		if (m_value instanceof Item)
			return ((Item)m_value).getId();
    else
			return m_value;
			
	}
	
	public Object getValue() {
		
		if (m_value instanceof Item)
			return ((Item)m_value).getLabel();
		else
			return m_value;
		
	}
	
	public String getItem() {
		
		if (m_value instanceof Item)
			return ((Item)m_value).getId();
		else
			return null;		
		
	}
	
	public Item getItem(String pm_id) {
		
		Iterator iter = m_values.iterator();
		while (iter.hasNext()) {
			
			Item item = (Item)iter.next();			
			if (item.getId().equals(pm_id))
				return item;
			
		}
	
	  // Throws rather than returning null when no candidate's id matches.
	  throw new IllegalArgumentException("Sorry, item not found");
			
	}

 	public void setItem(String pm_id) {
				
 		// A null or empty id clears the selection instead of failing the lookup.
 		if ((pm_id == null) || (pm_id.length()==0))
   		super.setValue(null);
 		else {
	 		Iterator iter = m_values.iterator();
			while (iter.hasNext()) {
					
				Item item = (Item)iter.next();			
				if (pm_id.equals(item.getId())) {
	 		  super.setValue(item);
	 		  return;
	 		}
			}
		
		 throw new IllegalArgumentException("Sorry, item not found");
		}	
		
	}

  public ValueType getTechnicalType() {
  	return ValueType.NUMBER;
  }
  

}
