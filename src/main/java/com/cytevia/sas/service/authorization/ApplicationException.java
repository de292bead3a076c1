package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * This is the application exception.
 */
public class ApplicationException extends BaseException {
	/**
	 * Builds the application exception.
	 *
	 * @param pm_cause	the cause
	 */
	public ApplicationException(Event pm_cause) {
		// The two constructors differ only in the cause type, an Event here or a Throwable below,
		// and both pass it to BaseException.
		super(pm_cause);
	}

	/**
	 * Builds the application exception.
	 *
	 * @param pm_cause	the cause
	 */
	public ApplicationException(Throwable pm_cause) {
		super(pm_cause);
	}
}
