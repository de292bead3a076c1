package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: General exception when trying to load the Logger Configuration Resource.
 * <br> Inputs: 0: Description of the issue
 * <br> Template: Could not Load the configuration file. ({0}) The file/resource may be corrupt or the first token of a line may be improperly specified.
 *
 */
public class EventSysm1026 extends Event {


	/**
	 * The issue description fills {0}; no cause is attached, and building the event logs it.
	 */
	public EventSysm1026(String szDescription) {
		super(new String[] { szDescription });
		Logger.log(this);
	}
}
