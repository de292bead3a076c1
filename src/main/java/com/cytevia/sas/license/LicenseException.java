package com.cytevia.sas.license;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * <p>Title: LicenseException.java</p>
 * <p>Description: The license exception.</p>
 */
public class LicenseException extends BaseException {
	/**
	 * @param pm_event the event.
	 */
	public LicenseException(Event pm_event) {
		super(pm_event);
	}

	/**
	 * @param pm_event the event.
	 * @param pm_cause the cause.
	 */
	public LicenseException(Event pm_event, Throwable pm_cause) {
		super(pm_event, pm_cause);
	}
}
