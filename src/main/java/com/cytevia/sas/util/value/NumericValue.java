/*
 * A single value whose reported type is always the shared NUMBER type.
 */
package com.cytevia.sas.util.value;

public class NumericValue extends SingleValue {

public ValueType getType() {  	
	return ValueType.NUMBER;
}


}
