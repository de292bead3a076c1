package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Could not process the properties used in creating a themed logger. Short version
 * <br> Inputs: 0: Description of the problem
 * <br> Template: Could not process the properties used in creating a themed logger. ({0})
 *
 */
public class EventSysm1023 extends Event {
	/**
	 * cause must not be null, since getMessage is called before logging; a null message leaves
	 * input 0 null.
	 */
	public  EventSysm1023(Throwable cause) {
		super(new String[] { cause.getMessage() }, cause);
		Logger.log(this);
	}
}
