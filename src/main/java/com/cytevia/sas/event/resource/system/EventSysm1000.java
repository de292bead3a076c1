package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught {@link FileNotFoundException}, attempting to access XML resource
 * <br> Inputs:  0: The name of the resource
 * <br> Template: FileNotFound: {0}.
 *
 */
public class EventSysm1000 extends Event {

	/**
	 * Creating this event logs it at once; input 0 is the resource name, t the cause.
	 */
	public EventSysm1000(String szErrorMessage, Throwable t) {
		super(new String[] { szErrorMessage }, t);
		Logger.log(this);
	}
}
