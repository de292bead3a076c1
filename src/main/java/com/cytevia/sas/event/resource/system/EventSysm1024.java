/*
 * Builds a logged event from a failed procedure: each create factory reads the error message,
 * error code and procedure version from a SecureData or SecureUpdate and hands them to the
 * constructor.
 */
package com.cytevia.sas.event.resource.system;

import com.cytevia.sas.database.SecureData;
import com.cytevia.sas.database.SecureUpdate;
import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Logger;

/**
 * Annotates: Procedure failure occurred.
 * <br> Inputs: 0: Description
 * <br>		  : 1: Error Code
 * <br>		  : 2: Procedure Version
 * <br> Template: Procedure errored.
 *
 */
public class EventSysm1024 extends Event {

	public static EventSysm1024 create(SecureData secureData) {
		String description = secureData.getErrorMessage();
		// String.valueOf turns the error code into text, so code 42 becomes the input "42".
		String code = String.valueOf(secureData.getErrorCode());
		String version = secureData.getProcedureVersion();
		return new EventSysm1024(code, description, version);
	}

	public static EventSysm1024 create(SecureUpdate secureUpdate) {
		String description = secureUpdate.getErrorMessage();
		String code = String.valueOf(secureUpdate.getErrorCode());
		String version = secureUpdate.getProcedureVersion();
		return new EventSysm1024(code, description, version);
	}

	public EventSysm1024(String szCode, String szDescription, String szProcedureVersion) {
		// The constructor takes the code first, but the description goes to index 0 and the code
		// to index 1, matching the template's input numbering.
		super(new String[]{szDescription, szCode, szProcedureVersion}, null ) ;
		Logger.log(this);
	}
}
