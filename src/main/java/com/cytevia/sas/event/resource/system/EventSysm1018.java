package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Caught {@link NoSuchMethodException} when trying to load a constructor for a {@link SecurityManager}
 * <br> Inputs: 0: The classname used in the constructor
 * <br> Template: Application cannot find constructor for: {0}.All versions are expected to provide a null constructor.
 *
 */
public class EventSysm1018 extends Event {


	/**
	 * Records the class name whose no-argument constructor was missing; only the name is kept, no
	 * cause; logged on creation.
	 */
	public EventSysm1018(String szClassName) {
		super(new String[]{szClassName});
		Logger.log(this);
	}

}
