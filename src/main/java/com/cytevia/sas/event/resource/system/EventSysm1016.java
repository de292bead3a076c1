package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught IOException or FileNotFoundException when trying to load a Properties resource
 * <br> Inputs: 0. Name of the resource
 * <br> Template: Could not load the properties file: {0}
 *
 */
public class EventSysm1016 extends Event {


	/**
	 * The resource name fills {0}; the load failure is kept as cause, and the event logs itself.
	 */
	public EventSysm1016(String szName, Throwable cause) {
		super(new String[]{szName},cause);
		Logger.log(this);
	}

}
