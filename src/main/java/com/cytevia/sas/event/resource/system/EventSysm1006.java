package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Application requires two different versions of a resource
 * <br> Inputs: 0: The first of the 2 resources
 * <br>         1: The 2nd of the 2 resources
 * <br><br> Template: There is a resource conflict - Application "{0}" & "{1}" want different version of the resource.
 *
 */
public class EventSysm1006 extends Event {

	/**
	 * Order matters: szApplA fills {0} and szApplB fills {1} in the template; no cause is
	 * attached; logged on creation.
	 */
	public EventSysm1006(String szApplA, String szApplB) {
		super(new String[] { szApplA, szApplB }, null);
		Logger.log(this);
	}
}
