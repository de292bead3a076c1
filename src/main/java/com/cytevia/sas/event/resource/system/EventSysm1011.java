package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Dangerous grow rate with "explosionary growth" occuring on system growth. Report number and Grow Rate
 * <br> Inputs: 0: Report Description
 * <br>         1: Grow Rate
 * <br>         2: Report number
 * <br> Template: Report: {2} ({0}) has exhibited dangerously rapid growth over capacity ({1}).
 *
 */
public class EventSysm1011 extends Event {

	/**
	 * Index order follows the parameters, so the report number is index 2 though printed first.
	 * Ints become text, e.g. 150 gives "150".
	 */
	public  EventSysm1011(String szDescription, int iGrowRate, int iReportNumber) {
		super(new String[] { szDescription, String.valueOf(iGrowRate),String.valueOf(iReportNumber)});
		Logger.log(this);
	}
}
