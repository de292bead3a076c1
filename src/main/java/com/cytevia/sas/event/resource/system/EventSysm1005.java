package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Configured time for a resource and time has now expired
 * <br> Inputs: 0: The date/time of expiration
 * <br> Template: System cannot continue execution. 1.Review the Certificates available resources. 2.Aquire new resources or renew the expired ones. The system cannot continue execution because the Certificate has expired since: {0,number,long}
 *
 */
public class EventSysm1005 extends Event {

	/**
	 * The expiry is passed as text that is already formatted, at index 0; the constructor converts
	 * nothing and logs the event.
	 */
	public EventSysm1005(String szExpiredSince) {
		super(new String[] { szExpiredSince }, null);
		Logger.log(this);
	}
}
