package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: General exception when trying to load the Logger Configuration Resource.
 * <br> Inputs: 0: The classname
 * <br> Template: Could not find logger class for: {0}
 *
 */
public class EventSysm1029 extends Event {


	/**
	 * The message text fills {0} as given; cause is explicitly null; the event logs itself.
	 */
	public 	EventSysm1029(String szMessage) {
		super(new String[] { szMessage }, null);
		Logger.log(this);
	}
}
