/*
 * Event carrying an array of message strings and a cause, logged through Logger inside its own
 * constructor.
 */
package com.cytevia.clrt.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

public class EventSysm1034 extends Event {
	public EventSysm1034(String[] szErrorMessage,Throwable pm_cause) {
		super(szErrorMessage,pm_cause);
		Logger.log(this);
	}
}
