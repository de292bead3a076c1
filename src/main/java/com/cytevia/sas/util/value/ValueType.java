/*
 * Shared catalogue of value kinds: four singleton instances, built by package-private subclass
 * constructors, each listing its allowed Operator objects. Callers ask a type for its operators or
 * resolve one by id. Equality and hashing use only the name, so two instances with the same name
 * compare equal.
 */
package com.cytevia.sas.util.value;

import com.cytevia.sas.util.Operator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class ValueType {

	public static final ValueType STRING = new StringValueType();
	public static final ValueType DATE = new DateValueType();
	public static final ValueType NUMBER = new NumericValueType();
	public static final ValueType BOOLEAN = new BooleanValueType();

	private String m_name;
	/**
	 * Subclasses append to this in their constructors; insertion order is the order getOperators
	 * returns.
	 */
	protected List m_operators = new ArrayList();


	ValueType(String pm_name) {
	
		m_name = pm_name;
		
	}
		  
	/**
	 * pm_value is ignored here and used only by the StringValueType override; each call returns a
	 * new array.
	 */
	public Operator[] getOperators(Value pm_value) {
		
		Operator[] items = new Operator[m_operators.size()];		
		return (Operator[])m_operators.toArray(items);
		
	}
	
	/**
	 * Linear search by operator id; returns null, not an exception, when no registered operator
	 * matches.
	 */
	public Operator getOperator(String pm_operator) {
		
		Iterator iter = m_operators.iterator();
   		while (iter.hasNext()) {
   			
  			Operator oper = (Operator)iter.next();
  			if (oper.getId().equals(pm_operator))
  				return oper;
  			
  		}
  		
  		return null;
  		
	}
	    
    /**
     * Kept consistent with equals, since both use only the name.
     */
    public int hashCode() {
	    	
	    return m_name.hashCode();
	    	
	}
	   
	public boolean equals(Object pm_target) {
			
			//check to see that the target is a ValueType.
			if (!(pm_target instanceof ValueType)) {			  
				return false;
		  }
			
			//At this point we know we have a valid object, so we can compare...  
			return ((ValueType)pm_target).m_name.equals(m_name);
			
	}
  /**
   * Example: STRING gives "com.cytevia.sas.util.value.StringValueType
   * [java.lang.String]". BOOLEAN matches no branch and gives empty brackets.
   */
  public String toString() {
  	
  	StringBuffer sb = new StringBuffer();
  	sb.append(this.getClass().getName());
  	sb.append(" [");
  	
  	if (this.equals(STRING)) {
  	  sb.append(String.class.getName());
  	  
  	}
  	else
  		if (this.equals(DATE)) {
  		  sb.append(Date.class.getName());
  	
    }
    else
    	if (this.equals(NUMBER)) {
    		sb.append(Number.class.getName());
    	}
    	  
  	sb.append(']');
  	return sb.toString();
  	
  }
}
