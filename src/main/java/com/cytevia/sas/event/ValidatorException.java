/*
 * Checked exception thrown by Validator, optionally wrapping the failure's underlying cause.
 */
package com.cytevia.sas.event;

public class ValidatorException extends Exception
{
	public ValidatorException(String pm_message)
	{
		super(pm_message);
	}

	public ValidatorException(String pm_message, Exception pm_exception)
	{
		super(pm_message, pm_exception);
	}
}
