package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Exception parsing the resource - Ran out of themes. This template prompts the logger to not run.
 * <br> Inputs: 0: Name of the theme that was attempting to change
 * <br> Template: Error in the theme name resource. Could not change the theme ({0}).
 *
 */
public class EventSysm1014 extends Event {

	/**
	 * The theme name fills {0}; no cause is kept, and construction alone logs the event.
	 */
	public  EventSysm1014(String szTheme) {
		super(new String[] { szTheme });
		Logger.log(this);
	}
}
