package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Locked connection to the master database befor connecting
 * <br> Inputs: 0: Name of the database
 * <br> Template: Server or database: ({0}) locked to other usage. Cannot connect to the master pool.
 *
 */
public class EventSysm1002 extends Event {

	/**
	 * No exception is attached, so the cause is null; the pool name fills placeholder 0, and
	 * construction logs it.
	 */
	public EventSysm1002(String szPoolName) {
		super(new String[] { szPoolName }, null);
		Logger.log(this);
	}
}
