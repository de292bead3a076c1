/*
 * Turns a log record that carries an Event into a text block: a header line with the event's time
 * and id, then its formatted cause and stack trace when present.
 */
package com.cytevia.sas.event.logging.handler.exception;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.util.Util;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class ExceptionFormatter extends Formatter {

    public ExceptionFormatter() {
        Console.log("ExceptionFormatter loaded", ExceptionFormatter.class);
    }

    /**
     * The record's first parameter must be an Event. For time T and id 42, the header reads
     * "[Time: T] [Id: 42]" followed by Util.EOL.
     */
    public String format(LogRecord pm_record) {

        // Extracting event
        Event event = (Event) pm_record.getParameters()[0];

        // Creating formatted message
        StringBuffer tmpMessage = new StringBuffer();
        tmpMessage.append("[Time: ");
        tmpMessage.append(event.getTime().getFormattedTime());
        tmpMessage.append(']');
        tmpMessage.append(" [Id: ");
        tmpMessage.append(event.getId());
        tmpMessage.append(']');
        tmpMessage.append(Util.EOL);
        // Each optional section ends with its own Util.EOL, so an event with neither a cause nor a
        // stack trace yields only the header line.
        if (event.getFormattedCause() != null) {
            tmpMessage.append(event.getFormattedCause());
            tmpMessage.append(Util.EOL);
        }
        if (event.isStackTrace()) {
            tmpMessage.append(event.getFormattedStackTrace());
            tmpMessage.append(Util.EOL);
        }

        // Returning Message
        return tmpMessage.toString();
    }
}
