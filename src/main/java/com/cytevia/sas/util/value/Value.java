/*
 * Base holder for one object, typed as STRING unless a subclass overrides getType; isSingleValue
 * and isListValue test the runtime subclass.
 */
package com.cytevia.sas.util.value;

import java.io.Serializable;

public class Value implements Serializable {
	
	protected Object m_value;
	protected Object m_technicalValue;

	public Value() { }
	
	public void setValue(Object pm_value) {
		
		m_value = pm_value;
		
	}
	
	public Object getValue() {
		
		return m_value;
		
	}
	
	public boolean isSingleValue() {
		
		return this instanceof SingleValue;
		
	}
	
	public boolean isListValue() {
		
		return this instanceof ListValue;		
		
	}	
	
  	public Object getEmptyValue() {
	  
	  	return "*";
	  	
  	}

  	public ValueType getType() {
	  	
	  	return ValueType.STRING;
 
  	}  
    
  	/**
  	 * Among the classes here, only ListValue overrides the two technical accessors; the others
  	 * throw here.
  	 */
  	public Object getTechnicalValue() {
	  	
	  	throw new UnsupportedOperationException("This function is not supported.");
	  	
  	}

    public ValueType getTechnicalType() {
  	
  	  throw new UnsupportedOperationException("This function is not supported.");
  	
    }
    
}
