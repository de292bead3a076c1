/*
 * A list value subclass that adds nothing to ListValue's item lookup.
 */
package com.cytevia.sas.util.value;

public class EntityListValue extends ListValue {

	
	
	public EntityListValue() {
	
		super();

	}	

}
