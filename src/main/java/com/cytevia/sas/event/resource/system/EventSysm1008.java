package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught an {@link IOException} or {@link FileNotFoundException}
 * <br> Inputs: 0: Name of the file causing the problem
 * <br> Template: Unable to load the file: ({0}) This would be the property file specifying file locations. Without that the system cannot continue.
 *
 */
public class EventSysm1008 extends Event {


	/**
	 * The file name fills {0} and the caught exception rides along as cause; logging happens
	 * inside the constructor.
	 */
	public EventSysm1008(String szName,Throwable cause) {
		super(new String[]{szName},cause);
		Logger.log(this);
	}
}
