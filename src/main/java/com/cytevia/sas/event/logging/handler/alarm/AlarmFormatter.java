/*
 * Formats each alarm record as one line: "ALARM -> ", the string form of the record's first
 * parameter, then Util.EOL.
 */
package com.cytevia.sas.event.logging.handler.alarm;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.util.Util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Simple formatter for Events that are alarms.
 *
 * @see		Formatter
 */

public class AlarmFormatter extends Formatter {

    public AlarmFormatter() {
    	Console.log("AlarmFormatter loaded", AlarmFormatter.class );
    }

    public String format(LogRecord record) {
    	StringBuffer sb = new StringBuffer();
		sb.append("ALARM -> ");
		// Requires at least one parameter on the record; a missing or empty parameter array throws
		// here.
		sb.append(record.getParameters()[0].toString());
        sb.append(Util.EOL);
        return sb.toString();
    }

}
