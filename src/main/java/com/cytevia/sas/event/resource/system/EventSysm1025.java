package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught an exception related to building a formatted texi file.
 * <br> Inputs: 0: Description of the problem
 * <br> Template: Could not build the formatted text file.
 *
 */
public class EventSysm1025 extends Event {


	/**
	 * oCause must be non-null, since its message becomes input 0; it is also kept as cause.
	 */
	public  EventSysm1025(Throwable oCause) {
		super(new String[] { oCause.getMessage() }, oCause);
		Logger.log(this);
	}


}
