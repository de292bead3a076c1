/*
 * Defines the string value type: four match and equality operators for single values, narrowed to
 * equality and inequality for list values.
 */
package com.cytevia.sas.util.value;

import com.cytevia.sas.util.Operator;

public class StringValueType extends ValueType {

	StringValueType() {
		super("STRING");
		m_operators.add(Operator.LIKE_STRING);
		m_operators.add(Operator.NOT_LIKE_STRING);
		m_operators.add(Operator.EQUAL_STRING);
		m_operators.add(Operator.NOT_EQUAL_STRING);
	}
	
	public Operator[] getOperators(Value pm_value) {
		
		// Example: a ListValue gets a fresh array [EQUAL_STRING, NOT_EQUAL_STRING]; a StringValue
		// gets all four in registration order.
		if (pm_value.isListValue()) {
		
			Operator[] items = new Operator[2];
			items[0] = Operator.EQUAL_STRING;
			items[1] = Operator.NOT_EQUAL_STRING;
		
			return items;
		    
		}
		else
			return super.getOperators(pm_value);
		
	}
	
}
