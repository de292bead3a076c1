package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught {@link NoSuchMethodException} - or any throwable when trying to instantiate an {@link Object} via its Class
 * <br> Inputs: None
 * <br> Template: Install exception: Cannot find install method. May be due to missing library or incompatible resource.
 *
 */
public class EventSysm1019 extends Event {

	/**
	 * No inputs, only the cause.
	 */
	public EventSysm1019(Throwable cause) {
		super(null,cause);
		Logger.log(this);
	}

}
