/*
 * A single value that keeps Value's default STRING type and "*" empty marker.
 */
package com.cytevia.sas.util.value;

public class StringValue extends SingleValue {
	
	
	public StringValue() { super(); }
	
}
