package com.cytevia.sas.service.authorization;

import com.cytevia.sas.BaseException;
import com.cytevia.sas.event.Event;

/**
 * This is the module function exception.
 */
public class ModuleFunctionException extends BaseException {
	/**
	 * Builds the module function exception.
	 *
	 * @param pm_cause the underlying cause of the exception
	 */
	public ModuleFunctionException(Event pm_cause) {
		// This constructor takes an Event as the cause, the one below a Throwable. Both delegate
		// entirely to BaseException.
		super(pm_cause);
	}

	/**
	 * Builds the module function exception.
	 *
	 * @param pm_cause the underlying cause of the exception
	 */
	public ModuleFunctionException(Throwable pm_cause) {
		super(pm_cause);
	}
}
