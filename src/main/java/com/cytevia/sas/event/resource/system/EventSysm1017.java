package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught an {@link SQLException} when closing a {@link Statement} or {@link ResultSet}
 * <br> Inputs: 0: Message of the SqlException
 * <br> Template: Unable to close a SQL Statement or a ResultSet. {0}
 *
 */
public class EventSysm1017 extends Event {


	/**
	 * Only the message text is kept, not the exception object, so no cause is attached.
	 */
	public EventSysm1017(String szMessage) {
		super(new String[]{szMessage});
		Logger.log(this);
	}
}
