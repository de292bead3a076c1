/*
 * Defines the numeric value type with six comparison operators. getOperator resolves them by id,
 * and getOperators returns them in this order.
 */
package com.cytevia.sas.util.value;

import com.cytevia.sas.util.Operator;

public class NumericValueType extends ValueType {

	NumericValueType() {
		super("NUMERIC");
		m_operators.add(Operator.EQUAL_NUMERIC);
		m_operators.add(Operator.NOT_EQUAL_NUMERIC);
		m_operators.add(Operator.LESS_NUMERIC);
		m_operators.add(Operator.LESS_OR_EQUAL_NUMERIC);
		m_operators.add(Operator.MORE_NUMERIC);
		m_operators.add(Operator.MORE_OR_EQUAL_NUMERIC);
	}
	
}
