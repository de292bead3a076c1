package com.cytevia.sas.event.missing;

import com.cytevia.sas.event.Event;

/**
 * Test data: a well named event class that the bundles do not define, so validating its package
 * must fail.
 */
public class EventMiss0001 extends Event {

	public EventMiss0001() {
		super(new String[0]);
	}
}
