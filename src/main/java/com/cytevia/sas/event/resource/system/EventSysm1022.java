package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Could not process the properties used in creating a themed logger.
 * <br> Inputs: 0: Description of the problem
 * <br> Template: Could not process the properties used in creating a themed logger. ({0})
 *
 */
public class EventSysm1022 extends Event {

	/**
	 * The problem description fills {0}; no cause is recorded, and building the event logs it.
	 */
	public EventSysm1022(String szDescription) {
		super(new String[] { szDescription});
		Logger.log(this);
	}
}
