package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: General exception when trying to load the Logger Configuration Resource.
 * <br> Inputs: 0: The classname
 * <br> Template: Could not find logger class for: {0}
 *
 */
public class EventSysm1028 extends Event {


	/**
	 * Class name fills {0}; the lookup failure is kept as cause; logged on creation.
	 */
	public 	EventSysm1028(String szClassName, Throwable oCause) {
		super(new String[] { szClassName }, oCause);
		Logger.log(this);
	}
}
