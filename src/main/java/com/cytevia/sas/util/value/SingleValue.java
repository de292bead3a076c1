/*
 * Base for scalar values; each kind check tests the runtime subclass, so a StringValue answers
 * true only to isStringValue.
 */
package com.cytevia.sas.util.value;

public class SingleValue extends Value {

	public boolean isNumericValue() {
		
		return this instanceof NumericValue;
		
	}
	
	public boolean isStringValue() {
		
		return this instanceof StringValue;
		
	}
	
  	public boolean isDateValue() {
	  	
	  	return this instanceof DateValue;
 
  	}
  	
}
