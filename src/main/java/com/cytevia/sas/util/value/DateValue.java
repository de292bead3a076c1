/*
 * A single value whose reported type is always the shared DATE type.
 */
package com.cytevia.sas.util.value;

public class DateValue extends SingleValue {

	public ValueType getType() {  	
  	return ValueType.DATE;
  }
	
	
}
