package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught Exception in creating or calling the secondary action
 * <br> Inputs: 0: The classname
 * <br> Template: Error in implementing secondary action: "{0}".
 *
 */
public class EventSysm1030 extends Event {
	/**
	 * Action name at index 0, no cause; constructing the event is what logs it.
	 */
	public EventSysm1030(String szAction) {
		super(new String[] { szAction }, null);
		Logger.log(this);
	}
}
