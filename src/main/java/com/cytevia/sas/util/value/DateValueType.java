/*
 * Defines the date value type with six date operators; getOperators returns them in this
 * registration order.
 */
package com.cytevia.sas.util.value;

import com.cytevia.sas.util.Operator;

public class DateValueType extends ValueType {

	DateValueType() {
		super("DATE");
		m_operators.add(Operator.FROM_DATE);
		m_operators.add(Operator.TO_DATE);
		m_operators.add(Operator.EQUAL_DATE);
		m_operators.add(Operator.NOT_EQUAL_DATE);
		m_operators.add(Operator.LESS_DATE);
		m_operators.add(Operator.MORE_DATE);
	}
   
}
