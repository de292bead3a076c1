package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Unlocking connection to the master database, but don't have a lock
 * <br> Inputs: 0: Name of the database
 * <br> Template: Unlocking of pool ({0}) did not have lock. Db pool will be unlocked but that may cause problems.
 *
 */
public class EventSysm1003 extends Event {

	/**
	 * Pool name at index 0 and no cause, as for the locked-pool event; logged on creation.
	 */
	public EventSysm1003(String szPoolName) {
		super(new String[] { szPoolName }, null);
		Logger.log(this);
	}
}
