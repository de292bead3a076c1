/*
 * Defines the boolean value type, whose only offered operator is boolean equality.
 */
package com.cytevia.sas.util.value;

import com.cytevia.sas.util.Operator;

public class BooleanValueType extends ValueType {
	
	BooleanValueType() {
		super("BOOLEAN");
		m_operators.add(Operator.EQUAL_BOOLEAN);
	}	
	
}
