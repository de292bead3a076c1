package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Resource conversion exception
 * <br> Inputs: 0: character that cannot be resolved
 * <br> Template: The resource format cannot be converted to Java. Could not find the character: {0}.Please use a GUI program (ie eclipse) to open the resource and convert to UTF-8. Last resort use 'native2ascii'.
 *
 */
public class EventSysm1009 extends Event {

	/**
	 * Uses the one-argument super constructor, so no cause is recorded; the unresolved character
	 * fills {0} and the event logs itself.
	 */
	public EventSysm1009(String szMeaninglessCharacter) {
		super(new String[] { szMeaninglessCharacter });
		Logger.log(this);
	}
}
