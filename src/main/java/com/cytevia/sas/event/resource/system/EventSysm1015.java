package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: A report size exceeds the allocation.
 * <br> Inputs: 0: Maximum allocated storage
 * <br>         1: The size of the report
 * <br>         2: Name of the report
 * <br> Template: The maximum integral storage capacity is {0}. The report indicates a size of: {1}. That size exceeds the database capacity for the report: '{2}'
 *
 */
public class EventSysm1015 extends Event {



	/**
	 * Indices follow the parameters: maximum 0, required 1, name 2. E.g. (1000, 1500, "sales")
	 * yields inputs "1000", "1500", "sales".
	 */
	public  EventSysm1015(int iMaximumStorage, int iRequiredStorage, String szDescription ) {
		super(new String[] { String.valueOf(iMaximumStorage), String.valueOf(iRequiredStorage), szDescription});
		Logger.log(this);
	}

}
