package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught an {@link IOException}  to the property file specifying file locations
 * <br> Inputs: 0: Name of the file causing the problem
 * <br> Template: Unable to load the logger: ({0}) Without that the logger system cannot continue.
 *
 */
public class EventSysm1020 extends Event {


	/**
	 * File name at index 0; only the name is kept, no cause, and construction logs the event.
	 */
	public EventSysm1020(String szName) {
		super(new String[]{szName});
		Logger.log(this);
	}
}
