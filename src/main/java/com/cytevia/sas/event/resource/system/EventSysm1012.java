package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Grow rate of the the system is slowing indicating a plateau is nearing
 * <br> Inputs: 0: Report Description
 * <br>         1: Grow Rate
 * <br>         2: Report number
 * <br> Template: Report: {2} ('{0}') exhibits decreasing growth over capacity ({1}).
 *
 */
public class EventSysm1012 extends Event {



	/**
	 * Same index layout as the rapid-growth event: description 0, rate 1, report number 2; e.g.
	 * rate -3 becomes "-3".
	 */
	public EventSysm1012(String szDescription, int iRate, int iReportNumber) {
		super(new String[] { szDescription, String.valueOf(iRate),String.valueOf(iReportNumber) });
		Logger.log(this);
	}

}
