package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught {@link SecurityException} bad password to the JKS file
 * <br> Inputs: <i> none </i>
 * <br> Template: Security Exception -- For accessing JKS certificate
 *
 */
public class EventSysm1004 extends Event {

	/**
	 * The template takes no inputs, so an empty array is passed; no cause, logged on creation.
	 */
	public EventSysm1004() {
		super(new String[]{}, null);
		Logger.log(this);
	}
}
