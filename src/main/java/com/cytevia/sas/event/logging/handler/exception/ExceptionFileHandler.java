/*
 * Rolling-file log handler for exception events, with file handling inherited from
 * AbstractRollingFileHandler; the constructors only add announcements on Console.
 */
package com.cytevia.sas.event.logging.handler.exception;

import com.cytevia.sas.event.logging.Console;
import com.cytevia.sas.event.logging.configuration.HandlerParameterXmlNode;
import com.cytevia.sas.event.logging.handler.AbstractRollingFileHandler;

public class ExceptionFileHandler extends AbstractRollingFileHandler {

    public ExceptionFileHandler() {
        Console.log("ExceptionFileHandler loaded", ExceptionFileHandler.class);
    }

    public ExceptionFileHandler(HandlerParameterXmlNode pm_configuration, String pm_name) {
        super(pm_configuration, pm_name);
        // This runs after super has been built from both the configuration and the name, so the
        // inherited getOutputInformation can describe this handler's output.
        Console.log("ExceptionFileHandler " + getOutputInformation(pm_name), ExceptionFileHandler.class);
        Console.log("ExceptionFileHandler '" + pm_name + "' loaded", ExceptionFileHandler.class);
    }
}
