package com.cytevia.sas.event.logging.handler.exception;

import com.cytevia.sas.event.Event;
import com.cytevia.sas.event.logging.Console;

import java.util.logging.Filter;
import java.util.logging.LogRecord;

public class ExceptionFilter implements Filter {

    public ExceptionFilter () {
        Console.log("ExceptionFilter loaded", ExceptionFilter.class);
    }

    /**
     * Precondition: parameter 0 of the record is an Event. Any other record throws here instead of
     * returning false.
     */
    public boolean isLoggable(LogRecord pm_record) {
        Event event = (Event) pm_record.getParameters()[0];

        // If cause id and cause message are NOT null, then this is an exception
        if (event.getCauseId() != null && event.getFormattedCause() != null) {
            return true;
        }
        // A stack trace alone passes the filter, even with no cause id or formatted cause.
        if (event.isStackTrace()) {
            return true;
        }

        // Events without cause or stack trace are not logged by this handler
        return false;
    }
}
