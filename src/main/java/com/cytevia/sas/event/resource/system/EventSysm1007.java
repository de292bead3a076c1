package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Startup of the program
 * <br> Inputs: 0: a nonsense character
 * <br> Template: ?
 *
 */
public class EventSysm1007 extends Event {

	/**
	 * The single character goes to index 0 unchanged; creating the event logs it.
	 */
	public EventSysm1007(String szChar) {
		super(new String[] { szChar }, null);
		Logger.log(this);
	}
}
