package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Application failed to initialize a logger.
 * <br> Inputs: 0: The name of the logger
 * <br> Template: Initialization of the logger ({0}) has failed.
 *
 */
public class EventSysm1013 extends Event {

	/**
	 * Logger name at index 0 with no cause; logged as soon as it is built.
	 */
	public EventSysm1013(String szLogger) {
		super(new String[] { szLogger });
		Logger.log(this);
	}
}
