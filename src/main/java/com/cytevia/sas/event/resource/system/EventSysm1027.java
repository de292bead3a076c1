package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: General exception when trying to load the Logger Configuration Resource.
 * <br> Inputs: 0: Description of the issue
 * <br> Template: Could not Load the data using an {@link XMLDecoder}. ({0})
 *
 */
public class EventSysm1027 extends Event {

	/**
	 * Description at index 0 and the decoding failure as cause; creating the event logs it.
	 */
	public EventSysm1027(String szDescription, Throwable oCause) {
		super(new String[] { szDescription }, oCause );
		Logger.log(this);
	}

}
