package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Unlocking connection to the master database, but lock belongs to someone else
 * <br> Inputs: 0: Name of the database
 * <br> Template: Unlocking of pool: ({0}) was not locked by us.
 *
 */
public class EventSysm1010 extends Event {

	/**
	 * Pool name at index 0, no cause; constructing this event is what reports it.
	 */
	public EventSysm1010(String szPoolName) {
		super(new String[] { szPoolName });
		Logger.log(this);
	}
}
